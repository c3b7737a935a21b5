// Stand-in for Minecraft's StateHolder, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

// An immutable map of property values; equal values of one owner give the same object.
public abstract class StateHolder<O, S extends StateHolder<O, S>> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>> boolean m_61138_(Property<T> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_);
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.stateFor(next);
    }

    // cycle: the next allowed value of the property
    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        List<T> possible = List.copyOf(property.m_6908_());
        int i = possible.indexOf(m_61143_(property));
        return m_61124_(property, possible.get((i + 1) % possible.size()));
    }

    @Override
    public boolean equals(Object o) {
        // Compares owner and values here, while Minecraft's StateHolder keeps identity equality
        // because it holds one object per value set.
        return this == o || (o instanceof StateHolder<?, ?> other && other.f_61112_ == f_61112_ && other.values.equals(values));
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(f_61112_) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                // Writes the raw value, where Minecraft writes the name the property's m_6940_
                // gives for it.
                sb.append(e.getKey().m_61708_()).append('=').append(e.getValue());
                first = false;
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
