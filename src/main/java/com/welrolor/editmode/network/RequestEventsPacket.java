/*
 * Lets a client ask for every event trigger: the empty request reaches handle, which answers the
 * sender with a SyncEventsPacket built from EventManager.all().
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.event.EventManager;

import java.util.LinkedHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: asks for all event triggers (SyncEventsPacket). */
public class RequestEventsPacket {
    public RequestEventsPacket() {}

    public static void encode(RequestEventsPacket m, FriendlyByteBuf b) {}

    public static RequestEventsPacket decode(FriendlyByteBuf b) { return new RequestEventsPacket(); }

    public static void handle(RequestEventsPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            if (p == null) return;
            // The packet gets its own copy of the map, so entries added to or removed from
            // EventManager later do not change this reply.
            NetworkHandler.sendToPlayer(p, new SyncEventsPacket(new LinkedHashMap<>(EventManager.all())));
        });
        ctx.setPacketHandled(true);
    }
}
