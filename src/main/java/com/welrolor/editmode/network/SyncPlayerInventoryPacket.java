/*
 * Server-to-client copy of the rules in effect for this one player, as opposed to the global
 * rules. It uses the same JSON round trip as the global sync packet. On the client thread it ends
 * in ClientInventoryCache.updateEffective.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientInventoryCache;
import com.welrolor.editmode.inventory.InventoryRules;
import com.google.gson.JsonParser;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务器 → 客户端：此玩家当前生效的库存规则（单玩家最终计算结果）。
 */
public class SyncPlayerInventoryPacket {

    private final String json;

    public SyncPlayerInventoryPacket(InventoryRules effective) {
        // The string is fixed at construction, so the packet holds the rules as they were when it
        // was built.
        this.json = effective.toJson().toString();
    }

    public SyncPlayerInventoryPacket(FriendlyByteBuf buf) {
        this.json = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(json);
    }

    public static void handle(SyncPlayerInventoryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The root must be a JSON object, or getAsJsonObject throws inside the queued task.
            InventoryRules rules = InventoryRules.fromJson(
                    JsonParser.parseString(msg.json).getAsJsonObject());
            ClientInventoryCache.updateEffective(rules);
        });
        ctx.get().setPacketHandled(true);
    }
}
