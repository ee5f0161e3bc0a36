/*
 * Holds one zone's settings as plain public fields that Gson fills and writes: two opposite block
 * corners in any order, a dimension id string, a run mode, an optional condition, a player filter
 * and event-to-script bindings. The helper methods sort the corners into min and max, derive a box
 * and a center from them, and test whether a player stands in that box in the same dimension.
 */
package com.welrolor.editmode.zone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Zone {
    public String name;
    public String dimension = "minecraft:overworld";
    public int x1, y1, z1;
    public int x2, y2, z2;
    public String mode = "per_player";          // "per_player" — от игрока, иначе от сервера
    public String condition = "";
    public String playerFilter = "any";         // "any", "team:<teamId>", "tag:<tagName>"
    public Map<String, String> bindings = new HashMap<>(); // "enter", "exit", "inside"
    public int insideInterval = 20;             // тиков между запусками "inside"

    public Zone() {}

    public Zone(String name) { this.name = name; }

    public BlockPos min() {
        return new BlockPos(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
    }

    public BlockPos max() {
        return new BlockPos(Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
    }

    public AABB toAABB() {
        BlockPos mn = min();
        BlockPos mx = max();
        // Adds 1 to each max coordinate so the box covers the whole last block: corners (0,0,0)
        // and (2,1,0) give a box from 0,0,0 to 3,2,1.
        return new AABB(mn.m_123341_(), mn.m_123342_(), mn.m_123343_(), mx.m_123341_() + 1, mx.m_123342_() + 1, mx.m_123343_() + 1);
    }

    public BlockPos center() {
        BlockPos mn = min();
        BlockPos mx = max();
        // Integer division truncates toward zero, so a min x of -3 and a max x of 0 give a center
        // x of -1.
        return new BlockPos(
                (mn.m_123341_() + mx.m_123341_()) / 2,
                (mn.m_123342_() + mx.m_123342_()) / 2,
                (mn.m_123343_() + mx.m_123343_()) / 2
        );
    }

    public boolean contains(ServerPlayer player) {
        // The player's dimension id is compared as text, so the dimension field must hold the full
        // namespaced id or no player is ever inside.
        if (!player.m_9236_().m_46472_().m_135782_().toString().equals(dimension)) return false;
        return toAABB().m_82390_(player.m_20182_());
    }

    public ResourceKey<Level> dimensionKey() {
        return ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.m_135820_(dimension));
    }

    public String getBinding(String event) {
        return bindings.get(event);
    }
}
