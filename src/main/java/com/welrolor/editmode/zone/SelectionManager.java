/*
 * Keeps two corner positions per player in two static maps keyed by the player's UUID, so a
 * selection is complete only once both corners are set; entries stay until clear removes both for
 * that UUID.
 */
package com.welrolor.editmode.zone;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class SelectionManager {
    private static final Map<UUID, BlockPos> POS1 = new HashMap<>();
    private static final Map<UUID, BlockPos> POS2 = new HashMap<>();

    public static void setPos1(ServerPlayer player, BlockPos pos) { POS1.put(player.m_20148_(), pos); }
    public static void setPos2(ServerPlayer player, BlockPos pos) { POS2.put(player.m_20148_(), pos); }
    public static BlockPos getPos1(UUID uuid) { return POS1.get(uuid); }
    public static BlockPos getPos2(UUID uuid) { return POS2.get(uuid); }

    /**
     * True only when both corners are stored for this UUID, whichever was set first.
     */
    public static boolean hasBoth(UUID uuid) {
        return POS1.containsKey(uuid) && POS2.containsKey(uuid);
    }

    public static void clear(UUID uuid) {
        POS1.remove(uuid);
        POS2.remove(uuid);
    }
}
