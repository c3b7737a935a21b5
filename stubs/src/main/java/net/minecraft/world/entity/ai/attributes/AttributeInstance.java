// Stand-in for Minecraft's AttributeInstance, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public AttributeInstance(Attribute attribute) {
        this(attribute, attribute.m_22082_());
    }

    // getAttribute
    public Attribute m_22099_() {
        return attribute;
    }

    // getBaseValue
    public double m_22115_() {
        return baseValue;
    }

    // setBaseValue
    public void m_22100_(double value) {
        baseValue = value;
    }

    // getModifier
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    // addTransientModifier
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    // addPermanentModifier
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    // removeModifier(AttributeModifier)
    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.m_22209_());
    }

    // removeModifier(UUID)
    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    // getValue: base, plus additions, times (1 + multiply_base sum), times each (1 + multiply_total)
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += m.m_22218_();
            }
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                result += value * m.m_22218_();
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                result *= 1.0 + m.m_22218_();
            }
        }
        return attribute.m_6740_(result);
    }

    // save: base value and the permanent modifiers
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Base", net.minecraft.nbt.DoubleTag.m_128500_(baseValue));
        ListTag list = new ListTag();
        for (UUID id : permanent) {
            list.add(modifiers.get(id).m_22219_());
        }
        // The Modifiers list is written even when no modifier is permanent, whereas Minecraft
        // leaves the key out then; the Name key is not written by this method but by
        // AttributeMap's save.
        tag.m_128365_("Modifiers", list);
        return tag;
    }

    // load
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        ListTag list = tag.m_128437_("Modifiers", 10);
        List<AttributeModifier> loaded = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            loaded.add(AttributeModifier.m_22212_(list.m_128728_(i)));
        }
        for (AttributeModifier m : loaded) {
            m_22120_(m.m_22209_());
            m_22125_(m);
        }
    }
}
