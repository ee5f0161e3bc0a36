/*
 * Empty client-to-server request with no fields, so encode writes nothing and decode builds a
 * fresh instance; handling passes the sender to NetworkHandler.sendAllParticleTexturesTo.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for every particle texture; each one comes back as SyncParticleTexturePacket chunks. */
public class RequestParticleTexturesPacket {
    public RequestParticleTexturesPacket() {}

    public static void encode(RequestParticleTexturesPacket m, FriendlyByteBuf b) {}

    public static RequestParticleTexturesPacket decode(FriendlyByteBuf b) { return new RequestParticleTexturesPacket(); }

    /**
     * enqueueWork moves the send to the main thread; when getSender gives null the task returns
     * without sending.
     */
    public static void handle(RequestParticleTexturesPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.sendAllParticleTexturesTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
