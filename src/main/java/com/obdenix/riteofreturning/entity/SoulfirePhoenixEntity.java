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

/**
 * Boss built on the vanilla phantom: all movement and attacks run from customServerAiStep, and a
 * single rebirth in hurt() turns its first otherwise-lethal hit into a heal to 40%.
 */
public class SoulfirePhoenixEntity extends Phantom {
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.literal("Soulfire Phoenix"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Tick counters for the three attacks; each counts down once per server AI tick while a target
     * exists and is re-rolled after it fires.
     */
    private int featherBarrageCooldown = 50;
    private int diveCooldown = 80;
    private int phoenixCryCooldown = 160;
    /**
     * Saved to NBT so a reload cannot grant a second rebirth.
     */
    private boolean rebirthed = false;

    public SoulfirePhoenixEntity(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.xpReward = 45;
        this.setCustomName(Component.literal("Soulfire Phoenix"));
        this.setCustomNameVisible(true);
        this.bossEvent.setDarkenScreen(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 250.0D)
                .add(Attributes.ATTACK_DAMAGE, 12.0D)
                .add(Attributes.ARMOR, 8.0D)
                .add(Attributes.FLYING_SPEED, 0.34D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.55D);
    }

    public static boolean canSpawn(
            EntityType<SoulfirePhoenixEntity> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        // Roughly one in 90 otherwise-valid spawn checks succeed, and only in warped forest
        // outside peaceful.
        return SoulFireWarpedForestSpawnRules.isWarpedForest(level, pos)
                && level.getDifficulty() != Difficulty.PEACEFUL
                && random.nextInt(90) == 0;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // Progress is a 0..1 fraction, e.g. 100 of 250 health shows 0.4 on the bar.
        this.bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

        // Everything below needs a ServerLevel for particles, block placement and entity queries.
        if (!(this.level() instanceof ServerLevel level)) return;

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 0.35D, this.getZ(), 4, 0.35D, 0.25D, 0.35D, 0.015D);
        level.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 0.25D, this.getZ(), 2, 0.25D, 0.20D, 0.25D, 0.01D);

        healFromSoulfire(level);

        this.updateTarget();
        LivingEntity target = this.getTarget();

        // Without a live target the cooldowns are frozen, so an attack fires soon after a new
        // target is acquired if its counter was already low.
        if (target == null || !target.isAlive()) {
            this.circleIdle();
            return;
        }

        this.circleTarget(target);

        // Below a quarter of max health (62.5 with the base 250) the aura runs every tick.
        if (this.getHealth() <= this.getMaxHealth() * 0.25F) {
            this.burningRebirthAura(level);
        }

        // Post-decrement: the attack fires when the counter reads 0 or less, then it is reset to
        // 70..104 ticks.
        if (this.featherBarrageCooldown-- <= 0) {
            this.featherBarrageCooldown = 70 + this.random.nextInt(35);
            this.soulFeatherBarrage(level, target);
        }

        if (this.diveCooldown-- <= 0) {
            this.diveCooldown = 110 + this.random.nextInt(45);
            this.soulfireDive(level, target);
        }

        if (this.phoenixCryCooldown-- <= 0) {
            this.phoenixCryCooldown = 220 + this.random.nextInt(80);
            this.phoenixCry(level);
        }
    }

    /**
     * Keeps the current target while it is alive and not spectating; otherwise picks the nearest
     * player within 56 blocks, leaving the old target in place if none qualifies.
     */
    private void updateTarget() {
        LivingEntity target = this.getTarget();

        if (target != null && target.isAlive() && !target.isSpectator()) {
            return;
        }

        Player nearest = this.level().getNearestPlayer(this, 56.0D);
        if (nearest != null && nearest.isAlive() && !nearest.isSpectator()) {
            this.setTarget(nearest);
        }
    }

    private void circleIdle() {
        // tickCount modulo 120 times 0.052 gives angles of about 0 to 6.19 rad, close to one full
        // turn per 120 ticks.
        double angle = (this.tickCount % 120) * 0.052D;
        Vec3 wanted = this.position().add(
                Math.cos(angle) * 0.6D,
                Math.sin(angle * 0.5D) * 0.15D,
                Math.sin(angle) * 0.6D
        );
        this.moveToward(wanted, 0.08D);
    }

    private void circleTarget(LivingEntity target) {
        // 160 ticks times 0.039 is about 6.2 rad, so one orbit of radius 8, hovering 4 to 6 blocks
        // above the target, takes roughly 8 seconds.
        double angle = (this.tickCount % 160) * 0.039D;

        Vec3 wanted = target.position().add(
                Math.cos(angle) * 8.0D,
                5.0D + Math.sin(angle * 2.0D),
                Math.sin(angle) * 8.0D
        );

        this.moveToward(wanted, 0.16D);
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
    }

    private void soulFeatherBarrage(ServerLevel level, LivingEntity target) {
        Vec3 base = target.getEyePosition().subtract(this.getEyePosition()).normalize();

        for (int i = 0; i < 8; i++) {
            // Eight shots with offsets from -0.2625 to +0.2625 fan out symmetrically around the
            // aim; odd and even shots alternate slightly up and down.
            double spread = (i - 3.5D) * 0.075D;
            Vec3 direction = base.add(spread, (i % 2 == 0 ? 0.035D : -0.035D), -spread).normalize();

            SmallFireball fireball = new SmallFireball(level, this, direction.x, direction.y, direction.z);
            fireball.setPos(this.getX() + direction.x * 1.2D, this.getY() + 0.45D, this.getZ() + direction.z * 1.2D);
            fireball.setDeltaMovement(direction.scale(0.75D));
            level.addFreshEntity(fireball);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, fireball.getX(), fireball.getY(), fireball.getZ(), 12, 0.12D, 0.12D, 0.12D, 0.015D);
        }
    }

    private void soulfireDive(ServerLevel level, LivingEntity target) {
        // Aims at the target's mid-height rather than its feet.
        Vec3 direction = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D).subtract(this.position()).normalize();
        this.setDeltaMovement(direction.scale(1.45D));
        // Marks the velocity change so it is sent to clients this tick.
        this.hurtMarked = true;

        // Contact hit only within 4 blocks (16 is the squared distance); the launch above happens
        // either way.
        if (this.distanceToSqr(target) <= 16.0D) {
            target.hurt(this.damageSources().mobAttack(this), 16.0F);
            target.setSecondsOnFire(5);
            target.push(direction.x * 1.2D, 0.35D, direction.z * 1.2D);
            target.hurtMarked = true;
        }

        BlockPos center = this.blockPosition();

        for (int i = 0; i < 8; i++) {
            // Up to eight tries in a 5x5 square at the phoenix's own block height; duplicate or
            // blocked spots are simply skipped.
            BlockPos pos = center.offset(this.random.nextInt(5) - 2, 0, this.random.nextInt(5) - 2);

            if (level.isEmptyBlock(pos) && Blocks.SOUL_FIRE.defaultBlockState().canSurvive(level, pos)) {
                level.setBlock(pos, Blocks.SOUL_FIRE.defaultBlockState(), 3);
            }
        }

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY(), this.getZ(), 80, 0.8D, 0.5D, 0.8D, 0.08D);
    }

    private void phoenixCry(ServerLevel level) {
        // Affects every living entity within 8 blocks of the bounding box, except the phoenix
        // itself.
        AABB area = this.getBoundingBox().inflate(8.0D);

        for (LivingEntity livingTarget : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity.isAlive() && entity != this)) {
            Vec3 push = livingTarget.position().subtract(this.position()).normalize().scale(1.1D).add(0.0D, 0.25D, 0.0D);
            livingTarget.push(push.x, push.y, push.z);
            livingTarget.hurtMarked = true;

            // Soulfire mobs get strength while everything else, players included, gets weakness.
            if (isSoulfireMob(livingTarget)) {
                livingTarget.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 180, 0, false, true, true));
            } else {
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160, 0, false, true, true));
            }
        }

        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 0.8D, this.getZ(), 120, 2.5D, 1.0D, 2.5D, 0.08D);
    }

    private void burningRebirthAura(ServerLevel level) {
        this.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1, false, true, true));

        if (this.tickCount % 20 == 0) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 0.6D, this.getZ(), 90, 1.4D, 0.9D, 1.4D, 0.06D);

            // Once per second during low health, caps the barrage countdown so the attack comes at
            // least every 30 ticks.
            if (this.featherBarrageCooldown > 30) {
                this.featherBarrageCooldown = 30;
            }
        }
    }

    private void healFromSoulfire(ServerLevel level) {
        // Checked once per second; 5 health per second while standing in soul fire, eternal soul
        // fire or soul lava.
        if (this.tickCount % 20 != 0) return;
        if (this.getHealth() >= this.getMaxHealth()) return;

        BlockPos pos = this.blockPosition();

        if (level.getBlockState(pos).is(Blocks.SOUL_FIRE)
                || level.getBlockState(pos).is(ModBlocks.ETERNAL_SOUL_FIRE.get())
                || level.getBlockState(pos).is(ModBlocks.SOUL_LAVA.get())) {

            this.heal(5.0F);
            level.sendParticles(ParticleTypes.SOUL, this.getX(), this.getY() + 0.6D, this.getZ(), 30, 0.5D, 0.6D, 0.5D, 0.03D);
        }
    }

    private boolean isSoulfireMob(LivingEntity livingTarget) {
        // Matches only on the registry path prefix, so any namespace's type whose path begins with
        // soul_fire or soulfire counts.
        return BuiltInRegistries.ENTITY_TYPE.getKey(livingTarget.getType()).getPath().startsWith("soul_fire")
                || BuiltInRegistries.ENTITY_TYPE.getKey(livingTarget.getType()).getPath().startsWith("soulfire");
    }

    private void moveToward(Vec3 wanted, double speed) {
        Vec3 diff = wanted.subtract(this.position());
        // Skips a near-zero difference because normalizing it would give no usable direction.
        if (diff.lengthSqr() < 0.001D) return;

        Vec3 direction = diff.normalize();
        // Keeps 65% of the previous velocity and adds a fixed push toward the goal, smoothing
        // turns.
        Vec3 movement = this.getDeltaMovement().scale(0.65D).add(direction.scale(speed));
        this.setDeltaMovement(movement);
        this.getMoveControl().setWantedPosition(wanted.x, wanted.y, wanted.z, 1.15D);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Triggers once, server side, when the hit would be lethal; damage types that bypass
        // invulnerability, such as the void or kill command, still kill it.
        if (!this.level().isClientSide && !this.rebirthed && amount >= this.getHealth() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            this.rebirthed = true;
            // 40% of max health, 100 with the base 250.
            this.setHealth(this.getMaxHealth() * 0.40F);
            this.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 3, false, true, true));
            this.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 2, false, true, true));

            if (this.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, this.getX(), this.getY() + 0.8D, this.getZ(), 180, 1.6D, 1.2D, 1.6D, 0.1D);
                level.explode(this, this.getX(), this.getY(), this.getZ(), 2.0F, Level.ExplosionInteraction.MOB);
            }

            // Returning false cancels the lethal damage entirely.
            return false;
        }

        return super.hurt(source, amount);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PhoenixRebirthed", this.rebirthed);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.rebirthed = tag.getBoolean("PhoenixRebirthed");
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The boss bar is shown exactly to players tracking this entity.
        this.bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    @Override
    protected void dropCustomDeathLoot(DamageSource damageSource, int looting, boolean recentlyHit) {
        super.dropCustomDeathLoot(damageSource, looting, recentlyHit);
        // One phoenix heart is always dropped on top of normal loot.
        this.spawnAtLocation(new ItemStack(ModItems.PHOENIX_HEART.get(), 1));
    }
}
