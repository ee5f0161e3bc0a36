package com.welrolor.editmode.client;

import net.minecraft.core.BlockPos;

/**
 * The wand selection corners last sent by the server (SyncSelectionPacket); null while unset.
 * ZoneRenderer draws them.
 */
public class ClientSelectionCache {
    private static BlockPos pos1;
    private static BlockPos pos2;

    public static void set(BlockPos p1, BlockPos p2) { pos1 = p1; pos2 = p2; }

    public static BlockPos getPos1() { return pos1; }
    public static BlockPos getPos2() { return pos2; }
}
