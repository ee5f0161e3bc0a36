/*
 * Empty client-to-server request that has ServerSoundManager.sendAllSoundsTo send the sound list
 * to the player who asked.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.server.ServerSoundManager;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the sound list (SyncSoundsPacket). */
public class RequestSoundsPacket {
    public RequestSoundsPacket() {}

    public static void encode(RequestSoundsPacket m, FriendlyByteBuf b) {}

    public static RequestSoundsPacket decode(FriendlyByteBuf b) { return new RequestSoundsPacket(); }

    /**
     * The send is deferred through enqueueWork to the main thread and dropped when getSender is
     * null; the packet is marked handled immediately either way.
     */
    public static void handle(RequestSoundsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            ServerSoundManager.sendAllSoundsTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
