/*
 * Empty client-to-server request; handling hands the sender to ServerSoundManager.sendAllPointsTo,
 * so only the requester gets the sound points.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all sound points (SyncSoundPointsPacket). */
public class RequestSoundPointsPacket {
    public RequestSoundPointsPacket() {}

    public static void encode(RequestSoundPointsPacket m, FriendlyByteBuf b) {}

    public static RequestSoundPointsPacket decode(FriendlyByteBuf b) { return new RequestSoundPointsPacket(); }

    /**
     * Work is queued with enqueueWork to run on the main thread; a null getSender result ends the
     * task without a reply, and setPacketHandled is set regardless.
     */
    public static void handle(RequestSoundPointsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            ServerSoundManager.sendAllPointsTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
