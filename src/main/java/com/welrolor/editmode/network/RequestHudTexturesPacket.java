/*
 * Empty client-to-server request; handling it hands the sender to
 * NetworkHandler.sendAllTexturesTo, which does all the sending.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for every HUD texture; each one comes back as SyncHudTexturePacket chunks. */
public class RequestHudTexturesPacket {
    public RequestHudTexturesPacket() {}

    public static void encode(RequestHudTexturesPacket m, FriendlyByteBuf b) {}

    public static RequestHudTexturesPacket decode(FriendlyByteBuf b) { return new RequestHudTexturesPacket(); }

    /**
     * The work is queued onto the main thread by enqueueWork; a null sender ends it without a
     * reply, while setPacketHandled still marks the packet handled.
     */
    public static void handle(RequestHudTexturesPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.sendAllTexturesTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
