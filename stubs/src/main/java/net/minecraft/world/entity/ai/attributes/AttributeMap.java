// Stand-in for Minecraft's AttributeMap, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    // getInstance: from the supplier's base value, or the attribute's default when the supplier
    // lacks it (the stand-in lets any entity carry any attribute, as Forge's added ones do)
    public AttributeInstance m_22146_(Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        return instances.computeIfAbsent(attribute, a -> {
            AttributeInstance made = supplier == null ? null : supplier.m_22250_(a);
            return made != null ? made : new AttributeInstance(a);
        });
    }

    // getValue
    public double m_22181_(Attribute attribute) {
        return m_22146_(attribute).m_22135_();
    }

    // save
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            ResourceLocation key = BuiltInRegistries.ATTRIBUTE.m_7981_(instance.m_22099_());
            if (key != null) {
                CompoundTag tag = instance.m_22136_();
                tag.m_128359_("Name", key.toString());
                list.add(tag);
            }
        }
        return list;
    }

    // load
    public void m_22168_(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            // An invalid Name throws from this constructor; the game uses tryParse and skips such
            // entries.
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.get(new ResourceLocation(tag.m_128461_("Name")));
            if (attribute != null) {
                m_22146_(attribute).m_22113_(tag);
            }
        }
    }
}
