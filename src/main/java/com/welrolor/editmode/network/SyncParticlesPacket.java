/*
 * Replaces the client's whole particle effect table in one packet. The map is written as a single
 * Gson JSON string of up to 256*1024 characters, and decode turns it back into an ordered map.
 * handle stores the map with ClientParticleCache.setAll, then calls rebuildAll if the Screen read
 * from f_91080_ is a ParticlesScreen.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientParticleCache;
import com.welrolor.editmode.client.ParticlesScreen;
import com.welrolor.editmode.particle.ParticleEffect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncParticlesPacket {
    private static final Gson GSON = new Gson();
    /**
     * Built once so that decode parses into a LinkedHashMap, which keeps the sender's key order.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, ParticleEffect>>(){}.getType();

    public final Map<String, ParticleEffect> effects;
    public SyncParticlesPacket(Map<String, ParticleEffect> effects){ this.effects = effects; }

    public static void encode(SyncParticlesPacket msg, FriendlyByteBuf buf){
        String json = GSON.toJson(msg.effects);
        buf.m_130072_(json, 256 * 1024);
    }
    public static SyncParticlesPacket decode(FriendlyByteBuf buf){
        String json = buf.m_130136_(256 * 1024);
        Map<String, ParticleEffect> map = GSON.fromJson(json, MAP_TYPE);
        // A "null" JSON string decodes to null; an empty map takes its place so setAll never
        // receives null.
        if (map == null) map = new LinkedHashMap<>();
        return new SyncParticlesPacket(map);
    }

    public static void handle(SyncParticlesPacket msg, Supplier<NetworkEvent.Context> ctxSup){
        var ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // The cache is filled before rebuildAll, so the screen rebuilds from the new
                // effects.
                ClientParticleCache.setAll(msg.effects);
                if (Minecraft.m_91087_().f_91080_ instanceof ParticlesScreen s) s.rebuildAll();
        }));
        ctx.setPacketHandled(true);
    }
}
