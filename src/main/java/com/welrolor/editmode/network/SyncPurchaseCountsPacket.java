/*
 * Sends a window id and a map from widget id to purchase count in one packet. On the client thread
 * the whole map goes to ClientPurchaseCache.updateAll. Encode writes the id, the entry count, then
 * each key and value pair. Decode reads that many pairs back into a new HashMap.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientPurchaseCache;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 一次性同步某窗口所有商品的 purchaseCount（此玩家视角）。 */
public class SyncPurchaseCountsPacket {
    private final String windowId;
    private final Map<String,Integer> counts;
    /**
     * The given map is kept as is, not copied, so changes made to it before encoding are sent.
     */
    public SyncPurchaseCountsPacket(String windowId, Map<String,Integer> counts) {
        this.windowId = windowId; this.counts = counts;
    }
    public static void encode(SyncPurchaseCountsPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.windowId);
        // The size is written first so decode knows how many pairs follow: {"a":2,"b":0} becomes
        // the id, then 2, "a", 2, "b", 0, in whatever order the map iterates.
        buf.m_130130_(p.counts.size());
        for (var e : p.counts.entrySet()) { buf.m_130070_(e.getKey()); buf.m_130130_(e.getValue()); }
    }
    public static SyncPurchaseCountsPacket decode(FriendlyByteBuf buf) {
        String wid = buf.m_130277_();
        int n = buf.m_130242_();
        Map<String,Integer> map = new HashMap<>();
        // With n equal to 0 the loop does not run and an empty map is passed on.
        for (int i = 0; i < n; i++) { String k = buf.m_130277_(); int v = buf.m_130242_(); map.put(k, v); }
        return new SyncPurchaseCountsPacket(wid, map);
    }
    public static void handle(SyncPurchaseCountsPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> ClientPurchaseCache.updateAll(p.windowId, p.counts));
        ctx.setPacketHandled(true);
    }
}
