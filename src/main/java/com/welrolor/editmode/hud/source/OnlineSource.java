/*
 * Returns the count from the server's player list m_11309_ call, ignoring both the argument and
 * the player, so it works with no player.
 */
package com.welrolor.editmode.hud.source;

import com.welrolor.editmode.hud.HudDataSource;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** 在线玩家数量: {online} */
public class OnlineSource implements HudDataSource {
    @Override public String id() { return "online"; }
    @Override public String resolve(String arg, ServerPlayer player, MinecraftServer server) {
        return String.valueOf(server.m_6846_().m_11309_());
    }
}
