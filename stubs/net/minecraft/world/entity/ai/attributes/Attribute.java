// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.ai.attributes;

/** A named number an entity can have (health, speed...) with its default and bounds. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }
    /** getDefaultValue() */
    public double m_22082_() { return defaultValue; }
    /** sanitizeValue(v): clamp to the bounds */
    public double m_6740_(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
    @Override public String toString() { return descriptionId; }
}
