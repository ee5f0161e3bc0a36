// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.network.protocol.game;

import java.util.List;

import com.mojang.datafixers.util.Pair;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Tells clients what an entity wears or holds in the slots listed. */
public class ClientboundSetEquipmentPacket implements net.minecraft.network.protocol.Packet<Object> {
    private final int entityId;
    private final List<Pair<EquipmentSlot, ItemStack>> slots;

    /** (entityId, slots) */
    public ClientboundSetEquipmentPacket(int entityId, List<Pair<EquipmentSlot, ItemStack>> slots) {
        this.entityId = entityId;
        this.slots = List.copyOf(slots);
    }

    @Override
    public String toString() { return "ClientboundSetEquipmentPacket[entity=" + entityId + ", slots=" + slots + "]"; }
}
