/*
 * Sends the server's full set of HUD elements to the client as one JSON object keyed by string, so
 * each packet carries the whole set. The client passes it to ClientHudCache and then refreshes
 * HudEditorScreen if that is the current screen.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientHudCache;
import com.welrolor.editmode.client.HudEditorScreen;
import com.welrolor.editmode.hud.HudElement;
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
 * Полный снимок HUD-элементов: сервер → клиент.
 */
public class SyncHudPacket {

    public final Map<String, HudElement> elements;
    private static final Gson GSON = new Gson();

    public SyncHudPacket(Map<String, HudElement> elements) {
        this.elements = elements;
    }

    public static void encode(SyncHudPacket msg, FriendlyByteBuf buf) {
        // The 256 * 1024 cap must match the one used in decode.
        buf.m_130072_(GSON.toJson(msg.elements), 256 * 1024);
    }

    public static SyncHudPacket decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(256 * 1024);
        Map<String, HudElement> map = GSON.fromJson(json,
                new TypeToken<LinkedHashMap<String, HudElement>>(){}.getType());
        // Empty JSON text parses to null, so an empty map is passed on instead.
        if (map == null) map = new LinkedHashMap<>();
        return new SyncHudPacket(map);
    }

    public static void handle(SyncHudPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client only, through DistExecutor. The cache is updated before any open HudEditorScreen
        // is refreshed.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientHudCache.update(msg.elements);
            Minecraft mc = Minecraft.m_91087_();
            Screen screen = mc.f_91080_;
            if (screen instanceof HudEditorScreen s) {
                s.refresh();
            }
        }));
        ctx.setPacketHandled(true);
    }
}
