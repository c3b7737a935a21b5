package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModBiomes;
import com.obdenix.riteofreturning.registry.ModEffects;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A Phantom-based boss that drives its own combat loop on each server AI step. It keeps a purple
 * progress boss bar, picks a target, circles it, and fires three attacks, each on its own
 * cooldown. Entities whose registry id is in the riteofreturning namespace and starts with
 * "shadow" count as allies: they are left out of attacks, buffed every 40 ticks and refused by
 * m_6779_. Once m_21223_ falls to half of m_21233_, a one-time shield phase summons three
 * ShadowVexEntity guards and quarters incoming damage. The shield's state is saved to the entity
 * tag, so the phase survives a reload.
 */
public class ShadowAngelDragonEntity extends Phantom {
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("Shadow Angel Dragon"),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Ticks left before each attack fires. The three attack counters reset to a base value plus a
     * random extra after firing. teleportCooldown is lowered only by hits accepted in m_6469_, and
     * voidStep resets it to 90.
     */
    private int haloBeamCooldown = 70;
    private int wingSlashCooldown = 90;
    private int judgmentFallCooldown = 180;
    private int teleportCooldown = 70;

    /**
     * Set once when the shield starts, so the phase never triggers again. haloShieldTicks counts
     * down from 260, and any positive value means incoming damage is quartered.
     */
    private boolean haloShieldTriggered = false;
    private int haloShieldTicks = 0;

    public ShadowAngelDragonEntity(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 70;
        this.m_6593_(Component.m_237113_("Shadow Angel Dragon"));
        this.m_20340_(true);
        this.bossEvent.m_7003_(true);
    }

    /**
     * Extends the base builder from Monster.m_33035_ and overrides seven attribute values for
     * registration.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 350.0D)
                .m_22268_(Attributes.f_22281_, 14.0D)
                .m_22268_(Attributes.f_22284_, 14.0D)
                .m_22268_(Attributes.f_22280_, 0.30D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 72.0D)
                .m_22268_(Attributes.f_22278_, 0.85D);
    }

    /**
     * Spawn predicate with four conditions: not Peaceful, in the shadow swamp biome, m_45524_ at
     * pos of 7 or less, and a 1-in-1200 roll. The biome is matched by holder key or, failing that,
     * by comparing resource locations. The conditions short-circuit, so the random roll is used
     * only when the earlier checks pass.
     */
    public static boolean canSpawn(EntityType<ShadowAngelDragonEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Holder<Biome> biome = level.m_204166_(pos);

        return level.m_46791_() != Difficulty.PEACEFUL
                && (biome.m_203565_(ModBiomes.SHADOW_SWAMP)
                || biome.m_203543_()
                .map(key -> key.m_135782_().equals(ModBiomes.SHADOW_SWAMP.m_135782_()))
                .orElse(false))
                && level.m_45524_(pos, 0) <= 7
                && random.m_188503_(1200) == 0;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Bar progress is refreshed before the server check, so it updates on every call. For
        // example, m_21223_ of 175 over m_21233_ of 350 gives 0.5.
        bossEvent.m_142711_(this.m_21223_() / this.m_21233_());

        // Everything below needs a ServerLevel; on any other level the method stops after the bar
        // update.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // Ambient angel trail particles
        serverLevel.m_8767_(ParticleTypes.f_123789_,
                this.m_20185_(), this.m_20186_() + 0.7D, this.m_20189_(),
                3, 0.45D, 0.4D, 0.45D, 0.01D);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                this.m_20185_(), this.m_20186_() + 0.55D, this.m_20189_(),
                2, 0.4D, 0.3D, 0.4D, 0.01D);

        // The target refresh, ally buffs and shield bookkeeping run on every call, whether or not
        // a live target exists.
        updateTarget();

        shadowBlessing(serverLevel);
        tickBrokenHaloShield(serverLevel);

        LivingEntity target = this.m_5448_();

        // All three attack cooldowns sit inside this branch, so they only count down while the
        // target is alive.
        if (target != null && target.m_6084_()) {
            hoverOverTarget(target);

            // This is a post-decrement, so the old value is compared. Starting from 70, the beam
            // fires on the 71st tick with a live target; the next wait is 105 to 154 ticks.
            if (haloBeamCooldown-- <= 0) {
                haloBeamCooldown = 105 + f_19796_.m_188503_(50);
                fallenHaloBeam(serverLevel, target);
            }

            // The next wait after a wing slash is 130 to 189 ticks.
            if (wingSlashCooldown-- <= 0) {
                wingSlashCooldown = 130 + f_19796_.m_188503_(60);
                angelWingSlash(serverLevel, target);
            }

            // The next wait after a judgment fall is 220 to 299 ticks.
            if (judgmentFallCooldown-- <= 0) {
                judgmentFallCooldown = 220 + f_19796_.m_188503_(80);
                judgmentFall(serverLevel, target);
            }
        } else {
            drift();
        }
    }

    /**
     * Keeps the current target while it is alive and not an ally. Otherwise it adopts the nearest
     * player within 64.0, but only if that player is alive and m_5833_ is false. If nobody
     * qualifies, the old target stays set, even a dead or ally one.
     */
    private void updateTarget() {
        LivingEntity target = this.m_5448_();

        if (target != null && target.m_6084_() && !isShadowMob(target)) {
            return;
        }

        Player nearest = this.m_9236_().m_45930_(this, 64.0D);

        if (nearest != null && nearest.m_6084_() && !nearest.m_5833_()) {
            this.m_6710_(nearest);
        }
    }

    /**
     * Idle wander. f_19797_ mod 160 times 0.039 gives a phase from 0 to 6.201, almost one full
     * turn. The offset traces a loop of radius 0.45 with a 0.12 vertical bob.
     */
    private void drift() {
        double time = (this.f_19797_ % 160) * 0.039D;

        Vec3 wander = this.m_20182_().m_82520_(
                Math.cos(time) * 0.45D,
                Math.sin(time) * 0.12D,
                Math.sin(time) * 0.45D
        );

        moveToward(wander, 0.06D);
    }

    /**
     * Orbits the target at radius 10, 5 to 7 blocks above it. The phase is f_19797_ mod 200 times
     * 0.031, reaching 6.169 at 199, so each lap restarts with a small jump. Doubling the phase for
     * height makes the dragon bob twice per lap.
     */
    private void hoverOverTarget(LivingEntity target) {
        double time = (this.f_19797_ % 200) * 0.031D;

        Vec3 wantedPos = target.m_20182_().m_82520_(
                Math.cos(time) * 10.0D,
                6.0D + Math.sin(time * 2.0D),
                Math.sin(time) * 10.0D
        );

        moveToward(wantedPos, 0.14D);
        this.m_21563_().m_24960_(target, 35.0F, 35.0F);
    }

    /**
     * Draws a density-4 particle line between the two m_146892_ points, then calls m_6469_ on the
     * target with 22.0. It then applies three effects lasting 180, 200 and 160 ticks; only the
     * second uses amplifier 1.
     */
    private void fallenHaloBeam(ServerLevel level, LivingEntity target) {
        Vec3 start = this.m_146892_();
        Vec3 end = target.m_146892_();

        drawShadowLine(level, start, end, 4);

        target.m_6469_(level.m_269111_().m_269425_(), 22.0F);

        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 180, 0, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 1, false, true, true));
        target.m_7292_(new MobEffectInstance(ModEffects.LICHS_CURSE.get(), 160, 0, false, true, true));
    }

    /**
     * Cone attack against every living non-ally within 10 of this mob's box. An entity is hit when
     * its unit direction from the dragon has a dot product above 0.25 with the direction to the
     * target, which is within about 75.5 degrees.
     */
    private void angelWingSlash(ServerLevel level, LivingEntity target) {
        Vec3 forward = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();

        AABB box = this.m_20191_().m_82400_(10.0D);

        List<LivingEntity> players = level.m_6443_(LivingEntity.class, box,
                entity -> entity.m_6084_() && entity != this && !isShadowMob(entity));

        for (LivingEntity living : players) {
            Vec3 to = living.m_20182_().m_82546_(this.m_20182_());

            // Skips entities within 0.1 blocks of the dragon, whose direction cannot be
            // normalised.
            if (to.m_82556_() <= 0.01D) continue;

            if (to.m_82541_().m_82526_(forward) > 0.25D) {
                living.m_6469_(level.m_269111_().m_269425_(), 14.0F);

                // Knockback of 1.1 along the direction away from the dragon, plus 0.25 upward.
                Vec3 push = to.m_82541_().m_82490_(1.1D).m_82520_(0.0D, 0.25D, 0.0D);
                living.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
                living.f_19864_ = true;
            }
        }

        // The particle burst is centred 4 blocks ahead, toward the target.
        Vec3 center = this.m_20182_().m_82549_(forward.m_82490_(4.0D));

        level.m_8767_(ParticleTypes.f_123789_,
                center.f_82479_, center.f_82480_ + 0.5D, center.f_82481_,
                90,
                2.5D, 0.7D, 2.5D,
                0.04D
        );
    }

    /**
     * Records the target's position first, then moves the dragon 8 blocks above it with a downward
     * velocity of 1.4. Damage of 18.0 and a 120-tick effect land on this same tick, not when the
     * dragon arrives. The attack ends with particles and an m_254849_ call of strength 2.0 using
     * MOB interaction.
     */
    private void judgmentFall(ServerLevel level, LivingEntity target) {
        Vec3 impact = target.m_20182_();

        this.m_6021_(impact.f_82479_, impact.f_82480_ + 8.0D, impact.f_82481_);
        this.m_20334_(0.0D, -1.4D, 0.0D);

        // A zero-size box grown by 5 on every side gives a 10x10x10 area centred on the impact
        // point.
        AABB area = new AABB(impact, impact).m_82400_(5.0D);

        List<LivingEntity> players = level.m_6443_(LivingEntity.class, area,
                entity -> entity.m_6084_() && entity != this && !isShadowMob(entity));

        for (LivingEntity living : players) {
            living.m_6469_(level.m_269111_().m_269425_(), 18.0F);
            living.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0, false, true, true));
        }

        level.m_8767_(ParticleTypes.f_123762_,
                impact.f_82479_, impact.f_82480_ + 0.2D, impact.f_82481_,
                150,
                2.5D, 0.6D, 2.5D,
                0.08D
        );

        level.m_254849_(this,
                impact.f_82479_, impact.f_82480_ + 0.1D, impact.f_82481_,
                2.0F, Level.ExplosionInteraction.MOB
        );
    }

    /**
     * Runs only when f_19797_ is a multiple of 40. Allies within 18 get three 120-tick effects, so
     * they are renewed well before expiring while they stay in range.
     */
    private void shadowBlessing(ServerLevel level) {
        if (this.f_19797_ % 40 != 0) return;

        AABB box = this.m_20191_().m_82400_(18.0D);

        List<LivingEntity> mobs = level.m_6443_(LivingEntity.class, box,
                entity -> entity.m_6084_() && isShadowMob(entity));

        for (LivingEntity living : mobs) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 120, 0, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 0, false, true, true));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 0, false, true, true));
        }
    }

    private void tickBrokenHaloShield(ServerLevel level) {
        // Triggers when m_21223_ reaches half of m_21233_ or less, for example 175 of 350;
        // haloShieldTriggered keeps it to a single start.
        if (!haloShieldTriggered && this.m_21223_() <= this.m_21233_() * 0.50F) {
            haloShieldTriggered = true;
            haloShieldTicks = 260;

            summonShieldAngels(level);

            level.m_8767_(ParticleTypes.f_123789_,
                    this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                    180,
                    1.5D, 1.0D, 1.5D,
                    0.06D
            );
        }

        // While active, each call spends one tick and renews a 40-tick, amplifier-2 effect on the
        // dragon. The shield ends early once no named guard is found within 24.
        if (haloShieldTicks > 0) {
            haloShieldTicks--;

            this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 2, false, true, true));

            if (!hasShieldAngels(level) || haloShieldTicks <= 0) {
                // Forcing the count to zero stops the damage reduction and makes the closing
                // particles play only once. If no vex could be created, this happens on the very
                // first tick.
                haloShieldTicks = 0;

                level.m_8767_(ParticleTypes.f_123746_,
                        this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                        80,
                        1.0D, 0.8D, 1.0D,
                        0.05D
                );
            }
        }
    }

    /**
     * Places up to three vexes at 120-degree steps on a 2.6-block circle, half a block up. Each is
     * named "Shadow Angel", the text hasShieldAngels matches, and is set on the target if that
     * target is alive.
     */
    private void summonShieldAngels(ServerLevel level) {
        LivingEntity target = this.m_5448_();

        for (int i = 0; i < 3; i++) {
            ShadowVexEntity vex = ModEntities.SHADOW_VEX.get().m_20615_(level);

            // m_20615_ can return null; that slot is then skipped, leaving fewer guards.
            if (vex != null) {
                double angle = (Math.PI * 2.0D / 3.0D) * i;
                double x = this.m_20185_() + Math.cos(angle) * 2.6D;
                double z = this.m_20189_() + Math.sin(angle) * 2.6D;
                double y = this.m_20186_() + 0.5D;

                vex.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);

                vex.m_6593_(Component.m_237113_("Shadow Angel"));
                vex.m_21530_();

                if (target != null && target.m_6084_()) {
                    vex.m_6710_(target);
                }

                level.m_7967_(vex);

                level.m_8767_(ParticleTypes.f_123789_,
                        x, y, z,
                        30,
                        0.35D, 0.35D, 0.35D,
                        0.03D
                );
            }
        }
    }

    /**
     * Guards are recognised only by being alive, having m_8077_ true, and having the exact text
     * "Shadow Angel" from m_7770_. Any such vex in range counts, including ones this dragon did
     * not summon.
     */
    private boolean hasShieldAngels(ServerLevel level) {
        AABB box = this.m_20191_().m_82400_(24.0D);

        List<ShadowVexEntity> vexes = level.m_6443_(ShadowVexEntity.class, box,
                vex -> vex.m_6084_()
                        && vex.m_8077_()
                        && "Shadow Angel".equals(vex.m_7770_().getString()));

        return !vexes.isEmpty();
    }

    /**
     * Only acts when teleportCooldown is zero or below and the target is alive. The destination is
     * 4 blocks opposite the target's m_20154_ direction and 3 up, with particles at both ends.
     */
    private void voidStep(ServerLevel level) {
        if (teleportCooldown > 0) return;

        LivingEntity target = this.m_5448_();

        if (target == null || !target.m_6084_()) return;

        // The cooldown counts accepted hits, not ticks, because only m_6469_ lowers it. Starting
        // from 70, the first blink can happen after 70 hits.
        teleportCooldown = 90;

        Vec3 behind = target.m_20182_()
                .m_82546_(target.m_20154_().m_82541_().m_82490_(4.0D))
                .m_82520_(0.0D, 3.0D, 0.0D);

        level.m_8767_(ParticleTypes.f_123762_,
                this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                80, 0.8D, 0.8D, 0.8D, 0.05D);

        this.m_6021_(behind.f_82479_, behind.f_82480_, behind.f_82481_);

        level.m_8767_(ParticleTypes.f_123789_,
                this.m_20185_(), this.m_20186_() + 0.8D, this.m_20189_(),
                80, 0.8D, 0.8D, 0.8D, 0.05D);
    }

    /**
     * Samples steps + 1 evenly spaced points, both ends included, where steps is length times
     * density but at least 8. For example, 12 blocks at density 4 gives 49 points, while a 1-block
     * line still gets 9. Every third point adds a second particle type.
     */
    private void drawShadowLine(ServerLevel level, Vec3 start, Vec3 end, int density) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();

        // Near-zero lengths are dropped because they have no direction to follow.
        if (length <= 0.001D) return;

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(8, (int) (length * density));

        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / (double) steps;
            Vec3 point = start.m_82549_(direction.m_82490_(length * progress));

            level.m_8767_(ParticleTypes.f_123789_,
                    point.f_82479_, point.f_82480_, point.f_82481_,
                    2,
                    0.025D, 0.025D, 0.025D,
                    0.0D);

            if (i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123762_,
                        point.f_82479_, point.f_82480_, point.f_82481_,
                        1,
                        0.015D, 0.015D, 0.015D,
                        0.0D);
            }
        }
    }

    /**
     * Damps current motion to 62% and adds speed along the unit direction to the goal. If the
     * direction holds, velocity settles near speed / 0.38: about 0.37 for 0.14 and 0.16 for 0.06.
     * Goals closer than about 0.03 blocks are ignored.
     */
    private void moveToward(Vec3 wanted, double speed) {
        Vec3 diff = wanted.m_82546_(this.m_20182_());

        if (diff.m_82556_() < 0.001D) return;

        Vec3 direction = diff.m_82541_();
        this.m_20256_(this.m_20184_().m_82490_(0.62D).m_82549_(direction.m_82490_(speed)));
        this.m_21566_().m_6849_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, 1.15D);
    }

    /**
     * Checks the registry id of m_6095_. A null entity or a missing key counts as a non-ally.
     */
    private boolean isShadowMob(LivingEntity living) {
        if (living == null) return false;

        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(living.m_6095_());

        return key != null
                && "riteofreturning".equals(key.m_135827_())
                && key.m_135815_().startsWith("shadow");
    }

    /**
     * Ally targets are refused before the superclass rule is consulted.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        if (isShadowMob(target)) {
            return false;
        }

        return super.m_6779_(target);
    }

    /**
     * While the shield is active, damage is quartered before the superclass sees it; for example,
     * 20 becomes 5. On the server, each accepted hit lowers teleportCooldown and has a 1-in-3
     * chance to try voidStep.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (haloShieldTicks > 0) {
            amount *= 0.25F;
        }

        boolean damaged = super.m_6469_(source, amount);

        if (damaged && !this.m_9236_().f_46443_) {
            teleportCooldown--;

            if (f_19796_.m_188503_(3) == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
                voidStep(serverLevel);
            }
        }

        return damaged;
    }

    /**
     * Saves the shield state so a reloaded dragon does not summon again or lose its remaining
     * shield time. The attack cooldowns are not saved and restart from their field defaults.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("HaloShieldTriggered", haloShieldTriggered);
        tag.m_128405_("HaloShieldTicks", haloShieldTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // If the keys are absent, CompoundTag returns false and 0, so an untagged dragon starts
        // with no shield used.
        super.m_7378_(tag);
        haloShieldTriggered = tag.m_128471_("HaloShieldTriggered");
        haloShieldTicks = tag.m_128451_("HaloShieldTicks");
    }

    /**
     * Players passed to m_6457_ are added to the boss bar, and those passed to m_6452_ are
     * removed.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    /**
     * Adds one ANGEL_DRAGON_HEART after the superclass drops, whatever the looting or recentlyHit
     * values.
     */
    @Override
    protected void m_7472_(DamageSource damageSource, int looting, boolean recentlyHit) {
        super.m_7472_(damageSource, looting, recentlyHit);

        this.m_19983_(new ItemStack(ModItems.ANGEL_DRAGON_HEART.get(), 1));
    }
}
