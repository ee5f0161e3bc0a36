// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the level; a player touching it picks it up once its pickup delay is over. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        item = stack;
    }
    /** getItem() / setItem() */
    public ItemStack m_32055_() { return item; }
    @Override public net.minecraft.network.chat.Component m_7755_() { return m_8077_() ? super.m_7755_() : item.m_41786_(); }

    /** tick(): the pickup delay runs down */
    @Override public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) pickupDelay--;
    }
    /** setPickUpDelay(ticks) */
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    /**
     * playerTouch(player): on the server, once the pickup delay is over, EntityItemPickupEvent (cancellable); then the
     * stack goes into the player's inventory, and the entity is removed when all of it went in.
     */
    public void m_6123_(Player player) {
        if (level.m_5776_() || pickupDelay > 0) return;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.player.EntityItemPickupEvent(player, this))) return;
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) m_146870_();
    }
}
