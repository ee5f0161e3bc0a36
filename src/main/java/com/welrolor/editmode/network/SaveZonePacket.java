/*
 * Carries one zone from a client to the server as JSON. The server keeps the bindings of any
 * existing zone with the same name, stores the zone, persists the zones and sends the updated list
 * out. encode and decode mirror each other with the same string limit, and handle does its work on
 * the server thread.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.zone.Zone;
import com.welrolor.editmode.zone.ZoneManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Сохранить зону (только OP). Сервер рассылает всем обновлённый список.
 */
public class SaveZonePacket {
    public final Zone zone;
    private static final Gson GSON = new Gson();

    public SaveZonePacket(Zone zone) {
        this.zone = zone;
    }

    public static void encode(SaveZonePacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(GSON.toJson(msg.zone), 256 * 1024);
    }

    public static SaveZonePacket decode(FriendlyByteBuf buf) {
        return new SaveZonePacket(GSON.fromJson(buf.m_130136_(256 * 1024), Zone.class));
    }

    public static void handle(SaveZonePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !player.m_20310_(2)) return;
            // привязки берём из уже существующей зоны с тем же именем:
                var old = ZoneManager.get(msg.zone.name);
                if (old != null) {
                    msg.zone.bindings = new HashMap<>(old.bindings);
                }
            // The zone is put before save and broadcast, so both run with it already in place.
            ZoneManager.put(msg.zone);
            ZoneManager.save(player.f_8924_);
            NetworkHandler.broadcastZones(player.f_8924_);
        });
        ctx.setPacketHandled(true);
    }
}
