// Stand-in for the host (Minecraft): not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

/** The attributes (with base values) an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values)); }

    /** builder() */
    public static Builder m_22244_() { return new Builder(); }
    /** Fills an entity's attribute map with fresh instances. */
    public void standinFill(Map<Attribute, AttributeInstance> into) {
        values.forEach((a, v) -> into.put(a, new AttributeInstance(a, v)));
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();
        /** add(attribute) with its default value */
        public Builder m_22266_(Attribute a) { values.put(a, a.m_22082_()); return this; }
        /** add(attribute, base) */
        public Builder m_22268_(Attribute a, double base) { values.put(a, base); return this; }
        /** build() */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
