// Stand-in for Minecraft's LargeFireball, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

// Deals 6 damage to what it hits and explodes with its explosion power.
public class LargeFireball extends Fireball {
    // The vanilla type, registered under its vanilla id when the class loads.
    public static final EntityType<LargeFireball> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, "minecraft:fireball",
            new EntityType<LargeFireball>(LargeFireball::new, MobCategory.MISC, EntityDimensions.m_20395_(1.0F, 1.0F), false, 4, "fireball"));

    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int explosionPower) {
        super(TYPE, shooter, dx, dy, dz, level);
        this.explosionPower = explosionPower;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) return;
        Entity owner = this.m_19749_();
        result.m_82443_().m_6469_(this.m_269291_().m_269453_(this, owner == null ? this : owner), 6.0F);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_().f_46443_) return;
        // Vanilla passes a fire flag taken from the mob-griefing rule, but this overload always
        // explodes without setting fire.
        this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), explosionPower,
                Level.ExplosionInteraction.MOB);
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128344_("ExplosionPower", (byte) explosionPower);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ExplosionPower")) explosionPower = tag.m_128445_("ExplosionPower");
    }
}
