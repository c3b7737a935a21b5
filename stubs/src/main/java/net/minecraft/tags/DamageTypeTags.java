// Stand-in for Minecraft's DamageTypeTags, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only three of vanilla's damage type tags are defined in this stub.
 */
public final class DamageTypeTags {
    // IS_FIRE
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    // BYPASSES_ARMOR
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor");
    // BYPASSES_INVULNERABILITY
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String id) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation(id));
    }
}
