/*
 * Lets a client ask for the custom windows: the request has no payload, and handle, on the
 * server's main thread, passes the sending player to WindowNet.syncTo.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server, sent at login: asks for the custom windows (SyncCustomWindowsPacket). */
public class RequestCustomWindowsPacket {
    public RequestCustomWindowsPacket() {}

    public static void encode(RequestCustomWindowsPacket m, FriendlyByteBuf b) {}

    public static RequestCustomWindowsPacket decode(FriendlyByteBuf b) { return new RequestCustomWindowsPacket(); }

    public static void handle(RequestCustomWindowsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Without a sending player there is no one to sync to, so the request is dropped.
            if (p == null) return;
            WindowNet.syncTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
