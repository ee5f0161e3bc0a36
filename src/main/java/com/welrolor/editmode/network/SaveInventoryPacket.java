/*
 * Client-to-server message that replaces the global inventory rules. The sending constructor
 * serializes the rules to a JSON string once. The buffer constructor reads that string back on
 * receipt, paired with the instance encode. The handler checks the sender, parses the rules,
 * stores them with setGlobal, saves, broadcasts to clients and logs who saved them.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.inventory.InventoryManager;
import com.welrolor.editmode.inventory.InventoryRules;
import com.google.gson.JsonParser;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 写入全局默认规则。 */
public class SaveInventoryPacket {

    private final String json;

    public SaveInventoryPacket(InventoryRules rules) {
        // The string is fixed here, so later edits to rules do not change this packet.
        this.json = rules.toJson().toString();
    }

    public SaveInventoryPacket(FriendlyByteBuf buf) {
        this.json = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(json);
    }

    public static void handle(SaveInventoryPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read before enqueueWork and captured by the lambda; the null check happens
        // inside the task.
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender == null) return;
            if (!sender.m_20310_(2)) return;
            try {
                // Parsing comes first, so malformed JSON or a non-object root fails before
                // setGlobal and nothing is stored.
                InventoryRules rules = InventoryRules.fromJson(
                        JsonParser.parseString(msg.json).getAsJsonObject());
                InventoryManager.setGlobal(rules);
                InventoryManager.save(sender.f_8924_);
                NetworkHandler.broadcastInventory(sender.f_8924_);
                // The log records the sender's name and the number of blockedSlots, e.g.
                // "(blocked: 3)" for three slots.
                EditMode.LOGGER.info("[Edit-Mode] Inventory rules saved by {} (blocked: {})",
                        sender.m_7755_().getString(), rules.blockedSlots.size());
            } catch (Exception e) {
                // Only the exception message is logged, not the stack.
                EditMode.LOGGER.error("[Edit-Mode] Bad SaveInventoryPacket: {}", e.getMessage());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
