/*
 * Sends game rule flags, keyed by string, from server to client without JSON: a count followed by
 * one string and one boolean per rule. The client hands the map to ClientGameRulesCache and then
 * refreshes GameRulesScreen if it is open. Log lines at the start and end of decode and on receipt
 * let a maintainer follow the packet through.
 */
package com.welrolor.editmode.network;

import com.welrolor.editmode.EditMode;
import com.welrolor.editmode.client.ClientGameRulesCache;
import com.welrolor.editmode.client.GameRulesScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncGameRulesPacket {
    private final Map<String, Boolean> rules;

    public SyncGameRulesPacket(Map<String, Boolean> rules) {
        this.rules = rules;
    }

    public static void encode(SyncGameRulesPacket msg, FriendlyByteBuf buf) {
        // The count is a four-byte int, followed by each key and value in map iteration order.
        // decode reads exactly this many pairs, so the count and the entries must stay in step.
        buf.writeInt(msg.rules.size());
        for (Map.Entry<String, Boolean> e : msg.rules.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.writeBoolean(e.getValue());
        }
    }

    public static SyncGameRulesPacket decode(FriendlyByteBuf buf) {
        // Logs the readable byte count before anything is read.
        EditMode.LOGGER.info("[NET-DECODE] SyncGameRulesPacket START, bytes={}", buf.readableBytes());
        int size = buf.readInt();
        // A HashMap is used, so the sender's entry order is not kept; a repeated key would keep
        // its last value.
        Map<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = buf.m_130277_();
            boolean value = buf.readBoolean();
            map.put(id, value);
        }
        EditMode.LOGGER.info("[NET-DECODE] SyncGameRulesPacket END, entries={}", map.size());
        return new SyncGameRulesPacket(map);
    }

    public static void handle(SyncGameRulesPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        ctx.enqueueWork(() -> {
            // This log runs on whichever side receives the packet, while the cache and screen
            // steps below run only on the client.
            EditMode.LOGGER.info("[Edit-Mode] Snapshot received, size={}", msg.rules.size());

            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientGameRulesCache.update(msg.rules);

                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof GameRulesScreen scr) {
                    scr.refreshRules();
                }
            });
        });

        ctx.setPacketHandled(true);
    }
}
