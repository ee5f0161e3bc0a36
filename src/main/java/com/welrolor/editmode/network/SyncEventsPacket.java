/*
 * Sends the full map of event triggers, keyed by string, from server to client as JSON. The client
 * stores it in ClientEventCache and then refreshes EventsScreen if that screen is open. Decoding
 * reads a size-capped string, parses it with Gson into a LinkedHashMap so entry order is kept, and
 * falls back to an empty map in place of null.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientEventCache;
import com.welrolor.editmode.client.EventsScreen;
import com.welrolor.editmode.event.EventTrigger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Синк карты триггеров: сервер → клиент.
 */
public class SyncEventsPacket {
    public final Map<String, EventTrigger> triggers;

    private static final Gson GSON = new Gson();

    public SyncEventsPacket(Map<String, EventTrigger> triggers) {
        this.triggers = triggers;
    }

    public static void encode(SyncEventsPacket msg, FriendlyByteBuf buf) {
        // The same 256 * 1024 cap is passed in decode, and both must change together.
        buf.m_130072_(GSON.toJson(msg.triggers), 256 * 1024);
    }

    public static SyncEventsPacket decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(256 * 1024);
        Map<String, EventTrigger> map = GSON.fromJson(json,
                new TypeToken<LinkedHashMap<String, EventTrigger>>(){}.getType());
        // Empty JSON text parses to null, so an empty map stands in and the cache update never
        // receives null.
        if (map == null) map = new LinkedHashMap<>();
        return new SyncEventsPacket(map);
    }

    public static void handle(SyncEventsPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs only on the client dist, since it touches client classes. The cache is updated
        // before any open EventsScreen is refreshed.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientEventCache.update(msg.triggers);
            Minecraft mc = Minecraft.m_91087_();
            Screen screen = mc.f_91080_;
            if (screen instanceof EventsScreen s) s.refresh();
        }));
        ctx.setPacketHandled(true);
    }
}
