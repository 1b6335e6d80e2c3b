// Stand-in for the game's AttributeSupplier: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public Map<Attribute, Double> values() {
        return values;
    }

    public boolean m_22258_(Attribute attribute) {
        return values.containsKey(attribute);
    }

    public double m_22245_(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) {
            values.put(attribute, attribute.m_22082_());
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /**
         * The builder stays usable after this; the game freezes it and throws on later changes.
         */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
