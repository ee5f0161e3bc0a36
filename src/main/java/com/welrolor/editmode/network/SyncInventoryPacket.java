/*
 * Server-to-client copy of the global inventory rules. They are serialized to JSON when the packet
 * is built and read back by the buffer constructor. On the client thread they are parsed and
 * passed to ClientInventoryCache.updateGlobal.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.client.ClientInventoryCache;
import com.welrolor.editmode.inventory.InventoryRules;
import com.google.gson.JsonParser;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 服务器 → 客户端：全局库存规则。 */
public class SyncInventoryPacket {

    private final String json;

    public SyncInventoryPacket(InventoryRules rules) {
        // Serializing here means encode only writes the stored string, and later edits to rules do
        // not reach this packet.
        this.json = rules.toJson().toString();
    }

    public SyncInventoryPacket(FriendlyByteBuf buf) {
        this.json = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(json);
    }

    public static void handle(SyncInventoryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The root must be a JSON object, or getAsJsonObject throws inside the queued task.
            InventoryRules rules = InventoryRules.fromJson(
                    JsonParser.parseString(msg.json).getAsJsonObject());
            ClientInventoryCache.updateGlobal(rules);
        });
        ctx.get().setPacketHandled(true);
    }
}
