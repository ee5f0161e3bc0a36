// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.item;

/** An item worn in one armor slot. */
public class ArmorItem extends Item {
    private final Type type;

    /** STUB-ONLY */
    protected ArmorItem() { this(Type.CHESTPLATE, new Properties()); }
    public ArmorItem(Properties p) { this(Type.CHESTPLATE, p); }
    public ArmorItem(Type type, Properties p) { super(p.m_41487_(1)); this.type = type; }

    /** getType() */
    public Type m_266204_() { return type; }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
