/*
 * A larger spider stalker with its own goal set: it floats, melee-charges, strolls and looks
 * around, and it retaliates against attackers and hunts almost any living entity. Its target
 * filter and m_7307_ keep goliaths from fighting each other and spare player-owned skitter
 * stalkers. canSpawn adds floor, level and chance checks.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class GoliathStalkerEntity extends SpiderStalkerEntity {
    public GoliathStalkerEntity(EntityType<? extends Spider> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    /**
     * Replaces the inherited goals rather than extending them, since super.m_8099_ is not called.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.28D, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        // Considers any LivingEntity that passes isGoliathTarget, with interval 10 and sight
        // required, so players, animals and other mobs all qualify.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(
                this, LivingEntity.class, 10, true, false, this::isGoliathTarget));
    }

    public static AttributeSupplier.Builder m_33815_() {
        return createAttributes(150.0D, 0.34D, 15.0D, 3.0D, 40.0D);
    }

    public static boolean canSpawn(EntityType<GoliathStalkerEntity> type, ServerLevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        if (!hasSolidSpawnFloor(level, pos)) {
            return false;
        }
        if (!level.m_6018_().m_46462_()) {
            return false;
        }
        if (!Monster.m_219009_(level, pos, random)) {
            return false;
        }
        // Natural spawns pass one time in two; other spawn types always pass.
        return spawnType != MobSpawnType.NATURAL || random.m_188503_(2) == 0;
    }

    /**
     * Accepts any living entity except itself, another goliath, or a skitter stalker owned by any
     * player.
     */
    private boolean isGoliathTarget(LivingEntity target) {
        if (target == null || target == this || !target.m_6084_()) {
            return false;
        }

        if (target instanceof GoliathStalkerEntity) {
            return false;
        }

        if (target instanceof SkitterStalkerEntity skitter && skitter.isOwnedByAnyPlayer()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return isGoliathTarget(target) && super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Other goliaths count as allied, which matches their exclusion from targeting.
        return entity instanceof GoliathStalkerEntity || super.m_7307_(entity);
    }
}
