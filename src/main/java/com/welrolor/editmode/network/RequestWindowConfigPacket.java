/*
 * Empty client-to-server request whose handling calls NetworkHandler.sendWindowConfigTo for the
 * requesting player.
 */
package com.welrolor.editmode.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for the skill window config (SyncWindowConfigPacket). */
public class RequestWindowConfigPacket {
    public RequestWindowConfigPacket() {}

    public static void encode(RequestWindowConfigPacket m, FriendlyByteBuf b) {}

    public static RequestWindowConfigPacket decode(FriendlyByteBuf b) { return new RequestWindowConfigPacket(); }

    /**
     * The call is queued by enqueueWork to run on the main thread, and it is skipped when
     * getSender returns null; setPacketHandled(true) follows right away.
     */
    public static void handle(RequestWindowConfigPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            NetworkHandler.sendWindowConfigTo(p);
        });
        ctx.setPacketHandled(true);
    }
}
