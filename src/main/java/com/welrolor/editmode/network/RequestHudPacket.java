/*
 * Empty client-to-server request answered with one SyncHudPacket built from HudManager.all() and
 * sent only to the requesting player.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.hud.HudManager;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all HUD elements (SyncHudPacket). */
public class RequestHudPacket {
    public RequestHudPacket() {}

    public static void encode(RequestHudPacket m, FriendlyByteBuf b) {}

    public static RequestHudPacket decode(FriendlyByteBuf b) { return new RequestHudPacket(); }

    public static void handle(RequestHudPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // getSender is null when no server player sent the packet, and then nothing is
            // answered.
            if (p == null) return;
            // The packet gets its own LinkedHashMap copy, in the iteration order HudManager.all()
            // has when the queued task runs.
            NetworkHandler.sendToPlayer(p, new SyncHudPacket(new LinkedHashMap<>(HudManager.all())));
        });
        ctx.setPacketHandled(true);
    }
}
