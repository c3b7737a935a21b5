// Stand-in for Minecraft's ParticleTypes, written from the mod's calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

// Distinct particle types registered under their ids; drawing them is a no-op in the stand-in.
public final class ParticleTypes {
    // FLAME
    public static final SimpleParticleType f_123744_ = simple("flame");
    // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123745_ = simple("soul_fire_flame");
    // SOUL
    public static final SimpleParticleType f_123746_ = simple("soul");
    // HAPPY_VILLAGER
    public static final SimpleParticleType f_123748_ = simple("happy_villager");
    // COMPOSTER
    public static final SimpleParticleType f_123749_ = simple("composter");
    // HEART
    public static final SimpleParticleType f_123750_ = simple("heart");
    // LARGE_SMOKE
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    // PORTAL
    public static final SimpleParticleType f_123760_ = simple("portal");
    // SMOKE
    public static final SimpleParticleType f_123762_ = simple("smoke");
    // SWEEP_ATTACK
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    // TOTEM_OF_UNDYING
    public static final SimpleParticleType f_123767_ = simple("totem_of_undying");
    // SPLASH
    public static final SimpleParticleType f_123769_ = simple("splash");
    // REVERSE_PORTAL
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    // BUBBLE
    public static final SimpleParticleType f_123795_ = simple("bubble");
    // DAMAGE_INDICATOR
    public static final SimpleParticleType f_123798_ = simple("damage_indicator");
    // FALLING_WATER
    public static final SimpleParticleType f_123804_ = simple("falling_water");
    // ENCHANT
    public static final SimpleParticleType f_123809_ = simple("enchant");
    // END_ROD
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    // SNOWFLAKE
    public static final SimpleParticleType f_175821_ = simple("snowflake");
    // ELECTRIC_SPARK
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
    // SCULK_SOUL
    public static final SimpleParticleType f_235898_ = simple("sculk_soul");

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String id) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(false));
    }
}
