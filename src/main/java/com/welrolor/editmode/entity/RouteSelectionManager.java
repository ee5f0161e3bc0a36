/*
 * Holds one selected NPC id per player, keyed by m_20148_ in a static map, and sends each change
 * to that player alone as a RouteSelectionPacket. A null or empty id removes the entry, as clear
 * does, and both send an empty string, so the packet never carries null.
 */
package com.welrolor.editmode.entity;

import com.welrolor.editmode.network.NetworkHandler;
import com.welrolor.editmode.network.RouteSelectionPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Server-side store for which NPC route each player has selected; changes are synced to the client. */
public class RouteSelectionManager {
    private static final Map<UUID, String> SELECTED = new HashMap<>();

    public static void select(ServerPlayer p, String npcId) {
        if (npcId == null || npcId.isEmpty()) SELECTED.remove(p.m_20148_());
        else SELECTED.put(p.m_20148_(), npcId);
        send(p, npcId == null ? "" : npcId);
    }

    public static String getSelected(ServerPlayer p) {
        // Returns null when the player has no entry, and nothing is sent.
        return SELECTED.get(p.m_20148_());
    }

    public static void clear(ServerPlayer p) {
        SELECTED.remove(p.m_20148_());
        send(p, "");
    }

    private static void send(ServerPlayer p, String npcId) {
        NetworkHandler.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> p),
                new RouteSelectionPacket(npcId));
    }
}
