// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the level. */
public class ItemEntity extends net.minecraft.world.entity.Entity {
    private ItemStack item = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        item = stack;
    }
    /** getItem() / setItem() */
    public ItemStack m_32055_() { return item; }
    @Override public net.minecraft.network.chat.Component m_7755_() { return m_8077_() ? super.m_7755_() : item.m_41786_(); }
}
