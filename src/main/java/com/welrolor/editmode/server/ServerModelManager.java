/*
 * Pushes the full model set to clients through SyncModelsPacket, either to one player or to every
 * ServerPlayer the server lists; a null server makes the broadcast do nothing.
 */
package com.welrolor.editmode.server;

import com.welrolor.editmode.network.SyncModelsPacket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerModelManager {

    public static void sendAllTo(ServerPlayer player) {
        SyncModelsPacket.sendAllTo(player);
    }

    public static void broadcastAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sendAllTo(sp);
        }
    }
}
