// Stand-in for Iron's Spellbooks' AttributeRegistry, written from the mod's calls.
package io.redspace.ironsspellbooks.api.registry;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class AttributeRegistry {
    // "irons_spellbooks:max_mana"; any living entity carries it on demand with a base of 100.
    private static final Attribute MAX_MANA_ATTRIBUTE = Registry.register(BuiltInRegistries.ATTRIBUTE,
            "irons_spellbooks:max_mana",
            new RangedAttribute("attribute.irons_spellbooks.max_mana", 100.0D, 0.0D, 1000000.0D).m_22084_(true));

    public static final Supplier<Attribute> MAX_MANA = () -> MAX_MANA_ATTRIBUTE;

    private AttributeRegistry() {
    }
}
