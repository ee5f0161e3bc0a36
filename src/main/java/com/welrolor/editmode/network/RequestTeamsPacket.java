/*
 * Empty client-to-server request; NetworkHandler.sendTeamsTo does the whole reply to the sender.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all teams and the sender's own team (SyncTeamsPacket). */
public class RequestTeamsPacket {
    public RequestTeamsPacket() {}

    public static void encode(RequestTeamsPacket m, FriendlyByteBuf b) {}

    public static RequestTeamsPacket decode(FriendlyByteBuf b) { return new RequestTeamsPacket(); }

    /**
     * Handled on the main thread via enqueueWork; a null sender means no reply, but
     * setPacketHandled(true) is still called immediately.
     */
    public static void handle(RequestTeamsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.sendTeamsTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
