// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

/** A count of one item, with an optional NBT tag. Empty when the item is air or the count is 0 or less. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(net.minecraft.world.level.ItemLike item) { this(item, 1); }
    public ItemStack(net.minecraft.world.level.ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty() */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** getItem(): air for the empty stack */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** getCount() */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount(int) */
    public void m_41764_(int n) { if (this != f_41583_) count = n; }
    /** grow(int) */
    public void m_41769_(int n) { m_41764_(count + n); }
    /** shrink(int) */
    public void m_41774_(int n) { m_41769_(-n); }
    /** copy() */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    /** split(int): up to n items move off this stack into the returned one */
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack c = m_41777_();
        c.m_41764_(k);
        m_41774_(k);
        return c;
    }
    /** getMaxStackSize() */
    public int m_41741_() { return m_41720_().m_41459_(); }
    /** getTag() (nullable) */
    public CompoundTag m_41783_() { return tag; }
    /** setTag(tag) */
    public void m_41751_(CompoundTag t) { if (this != f_41583_) tag = t; }
    /** getHoverName(): display.Name from the tag if set, else the item's name */
    public Component m_41786_() {
        if (tag != null && tag.m_128441_("display")) {
            CompoundTag d = tag.m_128469_("display");
            if (d.m_128441_("Name")) return Component.m_237113_(d.m_128461_("Name"));
        }
        return Component.m_237115_(m_41720_().m_5524_());
    }
    /** is(Item) */
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    /** is(TagKey<Item>) */
    public boolean m_204117_(TagKey<Item> t) { return ((net.minecraft.core.MappedRegistry<Item>) BuiltInRegistries.f_257033_).standinIsInTag(m_41720_(), t); }
    /** isSameItem(a, b) */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }
    /** isSameItemSameTags(a, b) */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }
    /** matches(a, b): same item, count and tags */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
