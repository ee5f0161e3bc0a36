/*
 * Empty client-to-server request answered with one SyncZonesPacket carrying a LinkedHashMap copy
 * of ZoneManager.all(), sent only to the sender.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.zone.ZoneManager;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all zones (SyncZonesPacket). */
public class RequestZonesPacket {
    public RequestZonesPacket() {}

    public static void encode(RequestZonesPacket m, FriendlyByteBuf b) {}

    public static RequestZonesPacket decode(FriendlyByteBuf b) { return new RequestZonesPacket(); }

    public static void handle(RequestZonesPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // The copy is taken when the queued task runs, not when the packet arrives, and it
            // keeps the iteration order of ZoneManager.all().
            NetworkHandler.sendToPlayer(p, new SyncZonesPacket(new LinkedHashMap<>(ZoneManager.all())));
        });
        ctx.setPacketHandled(true);
    }
}
