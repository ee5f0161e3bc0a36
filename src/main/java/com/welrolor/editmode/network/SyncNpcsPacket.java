/*
 * Sends NPC definitions to a player's client, each serialised to JSON with Gson and keyed by id.
 * sendAllTo sends one packet per NPC and marks only the first with clearFirst. The client
 * therefore replaces its NPC cache with the first entry and merges each later one into it. With no
 * NPCs, a single clearing packet with an empty map is sent, so the client still ends up empty.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.model.ClientNpcCache;
import com.welrolor.editmode.entity.NpcData;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SyncNpcsPacket {
    private static final Gson GSON = new Gson();
    /**
     * When true, the handler calls ClientNpcCache.replaceAll; otherwise it calls mergeAll.
     */
    public final boolean clearFirst;
    public final Map<String,String> jsonById;

    public SyncNpcsPacket(boolean clearFirst, Map<String,String> jsonById){
        this.clearFirst=clearFirst; this.jsonById=jsonById;
    }

    public static void encode(SyncNpcsPacket p, FriendlyByteBuf b){
        b.writeBoolean(p.clearFirst);
        b.m_130130_(p.jsonById.size());
        for (var e : p.jsonById.entrySet()){
            b.m_130072_(e.getKey(), 256);
            // Ids are limited to 256 characters and each NPC's JSON to 65536; decode applies the
            // same limits in the same order.
            b.m_130072_(e.getValue(), 65536);
        }
    }

    public static SyncNpcsPacket decode(FriendlyByteBuf b){
        boolean clear = b.readBoolean();
        int n = b.m_130242_();
        Map<String,String> map = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String id = b.m_130136_(256);
            String json = b.m_130136_(65536);
            map.put(id, json);
        }
        return new SyncNpcsPacket(clear, map);
    }

    public static void handle(SyncNpcsPacket p, Supplier<NetworkEvent.Context> sup){
        var ctx = sup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Map<String, NpcData> m = new LinkedHashMap<>();
            for (var e : p.jsonById.entrySet()){
                // An entry whose JSON fails to parse is dropped, and the cache receives the other
                // entries without it.
                try { m.put(e.getKey(), GSON.fromJson(e.getValue(), NpcData.class)); } catch (Exception ignored){}
            }
            if (p.clearFirst) ClientNpcCache.replaceAll(m);
            else ClientNpcCache.mergeAll(m);
        }));
        ctx.setPacketHandled(true);
    }

    public static void sendAllTo(ServerPlayer player, Map<String,NpcData> all){
        boolean first = true;
        for (var e : all.entrySet()){
            Map<String,String> one = new LinkedHashMap<>();
            one.put(e.getKey(), GSON.toJson(e.getValue()));
            // Example: NPCs A, B and C produce the packets (true, {A}), (false, {B}) and (false,
            // {C}).
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(()->player), new SyncNpcsPacket(first, one));
            first = false;
        }
        // first is still true only when the map had no entries.
        if (first){
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(()->player), new SyncNpcsPacket(true, new LinkedHashMap<>()));
        }
    }
}
