/*
 * Sends the full zone map to the client as one JSON string, capped at 262144 on both sides. On the
 * client, handle replaces ClientZoneCache through update and then refreshes ZonesScreen if that
 * screen is open. decode rebuilds the map as a LinkedHashMap and substitutes an empty map when
 * Gson returns null.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientZoneCache;
import com.welrolor.editmode.zone.Zone;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Пакет: сервер → клиент — полный кэш зон в JSON. */
public class SyncZonesPacket {

    public final Map<String, Zone> zones;

    public SyncZonesPacket(Map<String, Zone> zones) { this.zones = zones; }

    private static final Gson GSON = new Gson();

    public static void encode(SyncZonesPacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(GSON.toJson(msg.zones), 262144);
    }

    public static SyncZonesPacket decode(FriendlyByteBuf buf) {
        // The LinkedHashMap type keeps zones in the order of their JSON keys, which is the order
        // the sender's map produced them in.
        Map<String, Zone> map = GSON.fromJson(buf.m_130136_(262144),
                new TypeToken<LinkedHashMap<String, Zone>>() {}.getType());
        // This keeps a null out of ClientZoneCache.update.
        if (map == null) map = new LinkedHashMap<>();
        return new SyncZonesPacket(map);
    }

    public static void handle(SyncZonesPacket msg, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientZoneCache.update(msg.zones);
            Minecraft mc = Minecraft.m_91087_();
            net.minecraft.client.gui.screens.Screen screen = mc.f_91080_;
            // Refresh happens after the cache update. Other open screens are not touched.
            if (screen instanceof com.welrolor.editmode.client.ZonesScreen s) s.refresh();
        }));
        ctx.setPacketHandled(true);
    }
}
