// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity: a base value (no modifiers in the stand-in). */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) { this.attribute = attribute; this.base = attribute.m_6740_(base); }
    /** setBaseValue(double) */
    public void m_22100_(double v) { base = attribute.m_6740_(v); }
    /** getBaseValue() */
    public double m_22115_() { return base; }
    /** getValue() */
    public double m_22135_() { return base; }
}
