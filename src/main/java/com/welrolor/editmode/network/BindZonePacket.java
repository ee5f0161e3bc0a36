/*
 * Carries a client's request to attach a script to an event of a named zone, or to detach it, and
 * applies it on the server. decode reads the three strings in the order encode writes them. handle
 * queues the change through enqueueWork, then saves the zones and broadcasts them.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.zone.Zone;
import com.welrolor.editmode.zone.ZoneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class BindZonePacket {
    public final String zoneName;
    public final String event;
    public final String scriptName; // "" чтобы удалить

    public BindZonePacket(String zoneName, String event, String scriptName) {
        this.zoneName = zoneName;
        this.event = event;
        // A null script name is stored as empty, so handle can call isEmpty without a null check.
        this.scriptName = scriptName == null ? "" : scriptName;
    }

    public static void encode(BindZonePacket m, FriendlyByteBuf b) {
        b.m_130070_(m.zoneName);
        b.m_130070_(m.event);
        b.m_130070_(m.scriptName);
    }

    public static BindZonePacket decode(FriendlyByteBuf b) {
        // Java evaluates these arguments left to right, so the fields come back in the order
        // encode wrote them.
        return new BindZonePacket(b.m_130277_(), b.m_130277_(), b.m_130277_());
    }

    public static void handle(BindZonePacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A sender that is missing or fails m_20310_(2) is ignored without any reply.
            if (player == null || !player.m_20310_(2)) return;

            Zone z = ZoneManager.get(m.zoneName);
            // An unknown zone name ends the work with nothing saved or broadcast.
            if (z == null) return;

            if (m.scriptName.isEmpty()) {
                z.bindings.remove(m.event);
            } else {
                z.bindings.put(m.event, m.scriptName);
            }

            // The zones are saved after the binding map changes and before the broadcast, so
            // clients receive what was just saved.
            ZoneManager.save(player.f_8924_);
            NetworkHandler.broadcastZones(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
