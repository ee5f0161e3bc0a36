/*
 * Carries a zone name from a client. For a sender that passes m_20310_(2), the server removes that
 * zone, saves the zones and broadcasts them through NetworkHandler.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.zone.ZoneManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteZonePacket {
    public final String name;

    public DeleteZonePacket(String name) {
        this.name = name;
    }

    public static void encode(DeleteZonePacket m, FriendlyByteBuf b) {
        b.m_130070_(m.name);
    }

    public static DeleteZonePacket decode(FriendlyByteBuf b) {
        return new DeleteZonePacket(b.m_130277_());
    }

    public static void handle(DeleteZonePacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!player.m_20310_(2)) return;

            // Removing the zone also discards its event-to-script bindings, since BindZonePacket
            // stores them on the Zone object itself.
            ZoneManager.remove(m.name);
            ZoneManager.save(player.f_8924_);
            NetworkHandler.broadcastZones(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
