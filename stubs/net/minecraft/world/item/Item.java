// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** An item kind; its id is its key in BuiltInRegistries.f_257033_ (the item registry). */
public class Item implements net.minecraft.world.level.ItemLike {
    private final int maxStackSize;
    private String descriptionId;

    /** STUB-ONLY */
    protected Item() { this(new Properties()); }
    public Item(Properties p) { this.maxStackSize = p.maxStackSize; }

    @Override public Item m_5456_() { return this; }

    /** getDescriptionId(): "item.<namespace>.<path>" */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = standinId();
            if (id == null) return "item.unregistered";
            descriptionId = "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }
    /** getMaxStackSize() */
    public int m_41459_() { return maxStackSize; }

    /** The registry id: mod items (Forge registry) and vanilla ones. */
    private ResourceLocation standinId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id != null ? id : net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(this);
    }

    @Override public String toString() {
        ResourceLocation id = standinId();
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        /** stacksTo(int) */
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
    }
}
