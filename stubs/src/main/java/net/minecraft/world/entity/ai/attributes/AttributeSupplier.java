// Stand-in for Minecraft's AttributeSupplier, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    // createInstance: a fresh instance with this supplier's base value, or null when absent
    public AttributeInstance m_22250_(Attribute attribute) {
        Double value = values.get(attribute);
        return value == null ? null : new AttributeInstance(attribute, value);
    }

    // builder
    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        // add(attribute, value)
        public Builder m_22268_(Attribute attribute, double value) {
            // Adding after build is allowed here; the game's builder throws once built.
            values.put(attribute, value);
            return this;
        }

        // add(attribute) with its default value
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        // build
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
