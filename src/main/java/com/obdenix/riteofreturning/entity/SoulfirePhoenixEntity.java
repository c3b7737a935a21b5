/*
 * Makes a phantom-based flying boss that spawns rarely in warped forests, shows a boss bar, and
 * fights the nearest player on each server AI tick. Each tick it syncs the bar, heals if it stands
 * in soul-type blocks, and picks a target. With a target it circles it and runs three attacks on
 * separate randomized countdowns: a fan of eight fireballs, a dive that hits and scatters fire
 * blocks, and a cry that pushes away everything nearby. Below a quarter health an aura shortens
 * the barrage wait. The first lethal hit is cancelled once, and that flag is saved to NBT.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SoulfirePhoenixEntity extends Phantom {
    /**
     * Progress follows the health ratio each AI tick; players are added and removed as they start
     * and stop tracking the entity.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("Soulfire Phoenix"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Tick countdowns until each attack's first use; they only count down while a live target
     * exists, because the AI step returns earlier when there is none.
     */
    private int featherBarrageCooldown = 50;
    private int diveCooldown = 80;
    private int phoenixCryCooldown = 160;
    /**
     * Set by the one-time rebirth in the damage override and saved as PhoenixRebirthed, so a
     * reload cannot grant a second rebirth.
     */
    private boolean rebirthed = false;

    public SoulfirePhoenixEntity(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 45;
        this.m_6593_(Component.m_237113_("Soulfire Phoenix"));
        this.m_20340_(true);
        this.bossEvent.m_7003_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 250.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22280_, 0.34D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.55D);
    }

    /**
     * Spawning needs all three checks: warped forest at the position, difficulty not peaceful, and
     * a roll with one chance in 90.
     */
    public static boolean canSpawn(
            EntityType<SoulfirePhoenixEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        return SoulFireWarpedForestSpawnRules.isWarpedForest(level, pos)
                && level.m_46791_() != Difficulty.PEACEFUL
                && random.m_188503_(90) == 0;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Runs before the server-side check, so the bar is refreshed on every AI tick.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.35D, this.m_20189_(), 4, 0.35D, 0.25D, 0.35D, 0.015D);
        level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 2, 0.25D, 0.20D, 0.25D, 0.01D);

        healFromSoulfire(level);

        // Target refresh must come before reading the target, or a dead or spectating target would
        // be attacked for one more tick.
        this.updateTarget();
        LivingEntity target = this.m_5448_();

        // Returning here freezes all three countdowns and skips the low-health aura while the
        // phoenix idles.
        if (target == null || !target.m_6084_()) {
            this.circleIdle();
            return;
        }

        this.circleTarget(target);

        // With 250 max health this triggers at 62.5 health or below.
        if (this.m_21223_() <= this.m_21233_() * 0.25F) {
            this.burningRebirthAura(level);
        }

        // Post-decrement fires when the stored value was already 0, so a countdown of 50 fires on
        // the 51st targeted tick; the new wait is 70 to 104 ticks.
        if (this.featherBarrageCooldown-- <= 0) {
            this.featherBarrageCooldown = 70 + this.f_19796_.m_188503_(35);
            this.soulFeatherBarrage(level, target);
        }

        // Dive reset is 110 to 154 ticks, and the cry reset further down is 220 to 299 ticks.
        if (this.diveCooldown-- <= 0) {
            this.diveCooldown = 110 + this.f_19796_.m_188503_(45);
            this.soulfireDive(level, target);
        }

        if (this.phoenixCryCooldown-- <= 0) {
            this.phoenixCryCooldown = 220 + this.f_19796_.m_188503_(80);
            this.phoenixCry(level);
        }
    }

    /**
     * A live, non-spectating target is kept; otherwise the nearest player within 56 blocks is
     * chosen. If none qualifies, the old target is left in place and the AI step falls back to
     * idling.
     */
    private void updateTarget() {
        LivingEntity target = this.m_5448_();

        if (target != null && target.m_6084_() && !target.m_5833_()) {
            return;
        }

        Player nearest = this.m_9236_().m_45930_(this, 56.0D);
        if (nearest != null && nearest.m_6084_() && !nearest.m_5833_()) {
            this.m_6710_(nearest);
        }
    }

    private void circleIdle() {
        // The tick count mod 120 times 0.052 gives 0 to about 6.19 radians, roughly one loop per
        // 120 ticks. The offsets are taken from the phoenix's own position, so it drifts instead
        // of orbiting a fixed point.
        double angle = (this.f_19797_ % 120) * 0.052D;
        Vec3 wanted = this.m_20182_().m_82520_(
                Math.cos(angle) * 0.6D,
                Math.sin(angle * 0.5D) * 0.15D,
                Math.sin(angle) * 0.6D
        );
        this.moveToward(wanted, 0.08D);
    }

    private void circleTarget(LivingEntity target) {
        // Ticks mod 160 times 0.039 cover about one full circle. The goal sits on an 8-block ring
        // around the target, 4 to 6 blocks above its feet.
        double angle = (this.f_19797_ % 160) * 0.039D;

        Vec3 wanted = target.m_20182_().m_82520_(
                Math.cos(angle) * 8.0D,
                5.0D + Math.sin(angle * 2.0D),
                Math.sin(angle) * 8.0D
        );

        this.moveToward(wanted, 0.16D);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    private void soulFeatherBarrage(ServerLevel level, LivingEntity target) {
        // Unit vector from the phoenix's eyes to the target's eyes; each shot is tilted off this
        // line.
        Vec3 base = target.m_146892_().m_82546_(this.m_146892_()).m_82541_();

        for (int i = 0; i < 8; i++) {
            // For i from 0 to 7 the spread runs from -0.2625 to 0.2625 in steps of 0.075. It is
            // added to x and subtracted from z, with alternating ±0.035 vertical, and then
            // renormalized so each shot stays a unit direction.
            double spread = (i - 3.5D) * 0.075D;
            Vec3 direction = base.m_82520_(spread, (i % 2 == 0 ? 0.035D : -0.035D), -spread).m_82541_();

            SmallFireball fireball = new SmallFireball(level, this, direction.f_82479_, direction.f_82480_, direction.f_82481_);
            // Spawned 1.2 blocks out along the shot direction and 0.45 up, so the fireball starts
            // outside the phoenix's own hitbox.
            fireball.m_6034_(this.m_20185_() + direction.f_82479_ * 1.2D, this.m_20186_() + 0.45D, this.m_20189_() + direction.f_82481_ * 1.2D);
            fireball.m_20256_(direction.m_82490_(0.75D));
            level.m_7967_(fireball);
            level.m_8767_(ParticleTypes.f_123745_, fireball.m_20185_(), fireball.m_20186_(), fireball.m_20189_(), 12, 0.12D, 0.12D, 0.12D, 0.015D);
        }
    }

    private void soulfireDive(ServerLevel level, LivingEntity target) {
        // Aims at the target's mid-height, not its feet.
        Vec3 direction = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(this.m_20182_()).m_82541_();
        this.m_20256_(direction.m_82490_(1.45D));
        this.f_19864_ = true;

        // The dive carries the phoenix to within 2 blocks of the target, stopping short at any
        // block in the way.
        this.m_6478_(MoverType.SELF, direction.m_82490_(Math.max(0.0D, this.m_20270_(target) - 2.0D)));

        // Squared distance 16 means within 4 blocks. The move above normally leaves a 2-block gap,
        // so a hit fails only when blocks stopped the dive early.
        if (this.m_20280_(target) <= 16.0D) {
            // 16 damage, 5 seconds of fire and a push along the dive direction with a 0.35 upward
            // kick.
            target.m_6469_(this.m_269291_().m_269333_(this), 16.0F);
            target.m_20254_(5);
            target.m_5997_(direction.f_82479_ * 1.2D, 0.35D, direction.f_82481_ * 1.2D);
            target.f_19864_ = true;
        }

        BlockPos center = this.m_20183_();

        for (int i = 0; i < 8; i++) {
            // Eight random tries at offsets of -2 to 2 on x and z at the phoenix's own height.
            // Repeats and failed placement checks can leave fewer than eight blocks.
            BlockPos pos = center.m_7918_(this.f_19796_.m_188503_(5) - 2, 0, this.f_19796_.m_188503_(5) - 2);

            if (level.m_46859_(pos) && Blocks.f_50084_.m_49966_().m_60710_(level, pos)) {
                level.m_7731_(pos, Blocks.f_50084_.m_49966_(), 3);
            }
        }

        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 80, 0.8D, 0.5D, 0.8D, 0.08D);
    }

    private void phoenixCry(ServerLevel level) {
        // Box is the phoenix's bounding box grown 8 blocks on every side; the phoenix itself is
        // excluded below.
        AABB area = this.m_20191_().m_82400_(8.0D);

        for (LivingEntity livingTarget : level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != this)) {
            // Unit vector pointing away from the phoenix, scaled to 1.1, plus 0.25 upward.
            Vec3 push = livingTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.1D).m_82520_(0.0D, 0.25D, 0.0D);
            livingTarget.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
            livingTarget.f_19864_ = true;

            // Mobs whose type id starts with soul_fire or soulfire get one effect for 180 ticks;
            // all others get a different effect for 160 ticks.
            if (isSoulfireMob(livingTarget)) {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 180, 0, false, true, true));
            } else {
                livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 0, false, true, true));
            }
        }

        level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(), 120, 2.5D, 1.0D, 2.5D, 0.08D);
    }

    private void burningRebirthAura(ServerLevel level) {
        // Reapplied on every low-health tick, so the 60-tick effect never runs out while health
        // stays at or under a quarter.
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1, false, true, true));

        if (this.f_19797_ % 20 == 0) {
            level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_(), 90, 1.4D, 0.9D, 1.4D, 0.06D);

            // Every 20 ticks the barrage wait is capped at 30, so at low health a barrage comes at
            // least about every 31 targeted ticks.
            if (this.featherBarrageCooldown > 30) {
                this.featherBarrageCooldown = 30;
            }
        }
    }

    /**
     * Checked once per 20 ticks and only when below max health. It runs before targeting, so it
     * heals while idle too.
     */
    private void healFromSoulfire(ServerLevel level) {
        if (this.f_19797_ % 20 != 0) return;
        if (this.m_21223_() >= this.m_21233_()) return;

        BlockPos pos = this.m_20183_();

        // Only the block at the phoenix's own position counts; each check heals 5.
        if (level.m_8055_(pos).m_60713_(Blocks.f_50084_)
                || level.m_8055_(pos).m_60713_(ModBlocks.ETERNAL_SOUL_FIRE.get())
                || level.m_8055_(pos).m_60713_(ModBlocks.SOUL_LAVA.get())) {

            this.m_5634_(5.0F);
            level.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_(), 30, 0.5D, 0.6D, 0.5D, 0.03D);
        }
    }

    private boolean isSoulfireMob(LivingEntity livingTarget) {
        // Compares only the path of the entity type's registry id, ignoring the namespace; a path
        // like soulfire_x matches.
        return BuiltInRegistries.f_256780_.m_7981_(livingTarget.m_6095_()).m_135815_().startsWith("soul_fire")
                || BuiltInRegistries.f_256780_.m_7981_(livingTarget.m_6095_()).m_135815_().startsWith("soulfire");
    }

    private void moveToward(Vec3 wanted, double speed) {
        Vec3 diff = wanted.m_82546_(this.m_20182_());
        // Skips goals closer than about 0.03 blocks, since normalizing a near-zero vector is
        // unstable.
        if (diff.m_82556_() < 0.001D) return;

        Vec3 direction = diff.m_82541_();
        // Keeps 65% of the current velocity and adds the push. Repeated pushes settle near speed /
        // 0.35, about 0.46 for circling at 0.16.
        Vec3 movement = this.m_20184_().m_82490_(0.65D).m_82549_(direction.m_82490_(speed));
        this.m_20256_(movement);
        this.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, 1.15D);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Rebirth needs a server-side call, no prior rebirth, damage at least the current health,
        // and a source outside the checked damage-type tag. The check uses the raw amount, before
        // any reduction. Example: at 20 health a 25-damage hit sets health to 100 of 250.
        if (!this.m_9236_().f_46443_ && !this.rebirthed && amount >= this.m_21223_() && !source.m_269533_(DamageTypeTags.f_268738_)) {
            this.rebirthed = true;
            this.m_21153_(this.m_21233_() * 0.40F);
            this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 3, false, true, true));
            this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 2, false, true, true));

            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(), 180, 1.6D, 1.2D, 1.6D, 0.1D);
                level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2.0F, Level.ExplosionInteraction.MOB);
            }

            // Returning false cancels the hit entirely, so the lethal damage is never applied.
            return false;
        }

        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // A missing key reads back as false, so entities saved before this flag existed can still
        // be reborn.
        tag.m_128379_("PhoenixRebirthed", this.rebirthed);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.rebirthed = tag.m_128471_("PhoenixRebirthed");
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    protected void m_7472_(DamageSource damageSource, int looting, boolean recentlyHit) {
        super.m_7472_(damageSource, looting, recentlyHit);
        // Always adds one Phoenix Heart on top of whatever the parent drops.
        this.m_19983_(new ItemStack(ModItems.PHOENIX_HEART.get(), 1));
    }
}
