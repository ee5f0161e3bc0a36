/*
 * Sends a SkillWindowConfig to the client as a single JSON string, capped at 262144 in both encode
 * and decode. On the client, handle stores the config in ClientWindowCache and then refreshes
 * SkillWindowEditScreen if that screen is open. The cache update and the refresh run together on
 * the main thread through the work queue.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientWindowCache;
import com.welrolor.editmode.client.SkillWindowEditScreen;
import com.welrolor.editmode.skill.window.SkillWindowConfig;
import com.google.gson.Gson;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: актуальный {@link SkillWindowConfig}. */
public class SyncWindowConfigPacket {

    public final SkillWindowConfig config;

    public SyncWindowConfigPacket(SkillWindowConfig config) { this.config = config; }

    private static final Gson GSON = new Gson();
    public static void encode(SyncWindowConfigPacket m, FriendlyByteBuf b) {
        b.m_130072_(GSON.toJson(m.config), 262144);
    }
    public static SyncWindowConfigPacket decode(FriendlyByteBuf b) {
        // Gson rebuilds the config from the JSON text, and whatever fromJson returns is what
        // handle later puts in the cache.
        return new SyncWindowConfigPacket(GSON.fromJson(b.m_130136_(262144), SkillWindowConfig.class));
    }
    public static void handle(SyncWindowConfigPacket m, Supplier<NetworkEvent.Context> sup) {
        NetworkEvent.Context ctx = sup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The cache is set before the screen check, so a refreshed screen reads the new
            // config.
            ClientWindowCache.set(m.config);
            Minecraft mc = Minecraft.m_91087_();
            net.minecraft.client.gui.screens.Screen screen = mc.f_91080_;
            if (screen instanceof SkillWindowEditScreen s) s.refresh();
        }));
        ctx.setPacketHandled(true);
    }
}
