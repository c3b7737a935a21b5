// Stand-in for Minecraft's ArmorStand, written from the mod's calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

// A stand that can be small, invisible, or a marker (no hitbox, cannot be hit).
public class ArmorStand extends LivingEntity {
    // The vanilla type, registered under its vanilla id when the class loads.
    public static final EntityType<ArmorStand> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, "minecraft:armor_stand",
            new EntityType<ArmorStand>(ArmorStand::new, MobCategory.MISC, EntityDimensions.m_20395_(0.5F, 1.975F), false, 10, "armor_stand"));

    /**
     * Only stored; Minecraft's small stand also gets a half-size hitbox.
     */
    private boolean small;
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(TYPE, level);
        this.m_6034_(x, y, z);
    }

    // Markers cannot be hurt and are not pushed around.
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        return !marker && !this.m_20147_() && super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Invisible", this.m_20145_());
        tag.m_128379_("Small", small);
        tag.m_128379_("Marker", marker);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_6842_(tag.m_128471_("Invisible"));
        this.small = tag.m_128471_("Small");
        this.marker = tag.m_128471_("Marker");
        if (marker) this.m_20242_(true);
    }
}
