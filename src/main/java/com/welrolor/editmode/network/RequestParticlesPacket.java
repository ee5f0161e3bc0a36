/*
 * Empty client-to-server request that makes NetworkHandler.sendParticlesTo send the particle
 * effects to the requesting player only.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all particle effects (SyncParticlesPacket). */
public class RequestParticlesPacket {
    public RequestParticlesPacket() {}

    public static void encode(RequestParticlesPacket m, FriendlyByteBuf b) {}

    public static RequestParticlesPacket decode(FriendlyByteBuf b) { return new RequestParticlesPacket(); }

    /**
     * The reply runs later on the main thread through enqueueWork and is skipped if getSender
     * returns null; setPacketHandled(true) is called straight away.
     */
    public static void handle(RequestParticlesPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.sendParticlesTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
