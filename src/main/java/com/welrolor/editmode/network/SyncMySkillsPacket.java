/*
 * Carries the player's skill levels and point count from the server to the client skill cache. The
 * levels travel as one JSON string, followed by the points as a fixed int and the name of the
 * points source. Decode reads them back in that order, and handle passes all three to
 * ClientSkillCache.updateProgress on the client.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientSkillCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMySkillsPacket {
    public final Map<String,Integer> levels;
    public final int points;
    public final String pointsSource;

    public SyncMySkillsPacket(Map<String,Integer> levels, int points, String src) {
        this.levels = levels; this.points = points; this.pointsSource = src;
    }

    public static void encode(SyncMySkillsPacket m, FriendlyByteBuf b){
        b.m_130070_(GSON.toJson(m.levels));
        b.writeInt(m.points);
        // A null source is sent as "xp", so decode never yields null here.
        b.m_130070_(m.pointsSource == null ? "xp" : m.pointsSource);
    }
    public static SyncMySkillsPacket decode(FriendlyByteBuf b){
        Type type = new TypeToken<LinkedHashMap<String,Integer>>(){}.getType();
        Map<String,Integer> lv = GSON.fromJson(b.m_130277_(), type);
        // Gson returns null for a "null" or empty JSON string; an empty map takes its place so the
        // handler always gets a map.
        if (lv == null) lv = new LinkedHashMap<>();
        int pts = b.readInt();
        String src = b.m_130277_();
        return new SyncMySkillsPacket(lv, pts, src);
    }
    public static void handle(SyncMySkillsPacket m, Supplier<NetworkEvent.Context> sup){
        var ctx = sup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientSkillCache.updateProgress(m.levels, m.points, m.pointsSource)
        ));
        ctx.setPacketHandled(true);
    }

    /**
     * Although declared after the methods, it is initialised when the class loads, before any
     * encode or decode runs.
     */
    private static final Gson GSON = new Gson();
}
