/*
 * A shrunken cave spider that never attacks and reacts to players depending on whether
 * PlayerCurseState marks them as a spirit. Each m_8107_ call reapplies the Pehkui scale and the
 * m_6842_ flag. On the server it then emits ambient dust and does one of two things. If a spirit
 * player is within 30 blocks, it paths toward and watches that player, shows lure particles and a
 * throttled bond prompt. Otherwise, on every eighth f_19797_ value, it flees the nearest visible
 * non-spirit player. A spirit player right-clicking with the main hand binds through
 * ShadowSymbioteState and removes the spider.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

public class ShadowSymbioteEntity extends CaveSpider {

    private static final DustParticleOptions SYMBIOTE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.003f, 0.002f, 0.010f), 0.65f);
    private static final DustParticleOptions SPIRIT_LURE_PARTICLE =
            new DustParticleOptions(new Vector3f(0.020f, 0.014f, 0.055f), 0.90f);

    /**
     * Ranges are stored squared (30 × 30 = 900) so they compare directly with m_20280_ results
     * without a square root.
     */
    private static final double SPIRIT_ATTRACTION_RANGE_SQR = 30.0D * 30.0D;
    private static final double SPIRIT_PARTICLE_RANGE_SQR = 12.0D * 12.0D;
    private static final double SPIRIT_BOND_PROMPT_RANGE_SQR = 8.0D * 8.0D;
    /**
     * Key in the player's persistent data holding the m_46467_ value from which the next bond
     * prompt may show; kept on the player, so all symbiotes near one player share a single
     * cooldown.
     */
    private static final String SPIRIT_BOND_PROMPT_READY_TICK = "RorSymbioteBondPromptReadyTick";

    public ShadowSymbioteEntity(EntityType<? extends CaveSpider> type, Level level) {
        super(type, level);
        this.m_20242_(false);
        this.m_6842_(true);
        // Scale is set here and set again in every m_8107_ call, so it holds even if something
        // else changes it.
        this.applyPehkuiScale();
    }

    private void applyPehkuiScale() {
        // Base scale 0.32 makes the spider about a third of normal size; motion scale 1.15 speeds
        // its movement by 15%.
        applyScale(ScaleTypes.BASE, 0.32f);
        applyScale(ScaleTypes.MOTION, 1.15f);
    }

    private void applyScale(ScaleType type, float value) {
        ScaleData scaleData = type.getScaleData(this);
        // Writes only when the current or target scale is off by more than 0.001, so repeated
        // calls leave an already-scaled entity unchanged; persistence is set on every call
        // regardless.
        if (Math.abs(scaleData.getScale() - value) > 0.001f
                || Math.abs(scaleData.getTargetScale() - value) > 0.001f) {
            scaleData.setScale(value);
            scaleData.setTargetScale(value);
        }
        scaleData.setPersistence(true);
    }

    @Override
    protected void m_8099_() {
        // No attack or targeting goals are registered, so any movement toward or away from players
        // comes from the navigation calls in tickSpiritAttraction and runAwayFrom.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new RandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    public static AttributeSupplier.Builder m_33815_() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.38D)
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    public static boolean canSpawn(EntityType<ShadowSymbioteEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // Allowed only where m_46803_ at the position is 0 or less, on top of the standard Monster
        // check.
        return level.m_46803_(pos) <= 0
                && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_6842_(true);
        this.applyPehkuiScale();
        // Particles and navigation below need a ServerLevel; in any other level the call ends
        // after the scale refresh.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Player spiritPlayer = this.findNearestSpiritPlayer();
        boolean hasSpirit = spiritPlayer != null;

        if (this.f_19797_ % 3 == 0) {
            serverLevel.m_8767_(SYMBIOTE_PARTICLE,
                    this.m_20185_(), this.m_20186_() + 0.24D, this.m_20189_(),
                    1, 0.08D, 0.05D, 0.08D, 0.0D);
        }

        // A spirit in range suppresses the fear behaviour completely, even toward non-spirit
        // players standing nearby.
        if (hasSpirit) {
            this.tickSpiritAttraction(serverLevel, spiritPlayer);
        } else if (this.f_19797_ % 8 == 0) {
            this.tickWildFear();
        }
    }

    private Player findNearestSpiritPlayer() {
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        // Keeps the closest spirit player with squared distance at most 900; returns null when no
        // player qualifies.
        for (Player candidate : this.m_9236_().m_6907_()) {
            if (!PlayerCurseState.isSpirit(candidate)) continue;
            double distance = this.m_20280_(candidate);
            if (distance < nearestDistance && distance <= SPIRIT_ATTRACTION_RANGE_SQR) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private void tickSpiritAttraction(ServerLevel serverLevel, Player spiritPlayer) {
        double distance = this.m_20280_(spiritPlayer);
        // The prompt check comes first on every call and throttles itself through the stored
        // cooldown.
        this.maybePromptSpiritBond(serverLevel, spiritPlayer, distance);

        // Re-paths only when f_19797_ is a multiple of 5 and the squared distance exceeds 3 (about
        // 1.7 blocks), so the spider stops pressing in once it is close; speed is 1.25 within 12
        // blocks, 1.05 beyond.
        if (this.f_19797_ % 5 == 0 && distance > 3.0D) {
            this.m_21573_().m_5624_(spiritPlayer,
                    distance <= SPIRIT_PARTICLE_RANGE_SQR ? 1.25D : 1.05D);
        }
        this.m_21563_().m_24960_(spiritPlayer, 30.0F, 30.0F);

        // Closer spirits get a denser, wider burst: 5 particles with spread 0.18 within squared
        // distance 144, otherwise 2 with 0.12.
        int lureParticles = distance <= SPIRIT_PARTICLE_RANGE_SQR ? 5 : 2;
        double spread = distance <= SPIRIT_PARTICLE_RANGE_SQR ? 0.18D : 0.12D;
        serverLevel.m_8767_(SPIRIT_LURE_PARTICLE,
                this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(),
                lureParticles, spread, 0.08D, spread, 0.0D);

        // Within 12 blocks, on multiples of 4, three particles are placed along the line from the
        // spider toward the player's mid-height.
        if (distance <= SPIRIT_PARTICLE_RANGE_SQR && this.f_19797_ % 4 == 0) {
            Vec3 from = this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
            Vec3 toPlayer = spiritPlayer.m_20182_()
                    .m_82520_(0.0D, spiritPlayer.m_20206_() * 0.5D, 0.0D);
            Vec3 delta = toPlayer.m_82546_(from);
            double lengthSqr = delta.m_82556_();
            // Skips the trail when both points nearly coincide, since normalising a near-zero
            // vector gives no usable direction.
            if (lengthSqr > 0.001D) {
                Vec3 direction = delta.m_82541_();
                for (int i = 0; i < 3; i++) {
                    // The offset is 0.4 plus a random factor times the gap, capped at 2.5 blocks;
                    // for a 6-block gap it falls between 0.4 and 2.9.
                    double offset = 0.4D + this.f_19796_.m_188500_() * Math.min(2.5D, delta.m_82553_());
                    Vec3 pos = this.m_20182_().m_82520_(0.0D, 0.30D, 0.0D)
                            .m_82549_(direction.m_82490_(offset));
                    serverLevel.m_8767_(SPIRIT_LURE_PARTICLE,
                            pos.f_82479_, pos.f_82480_, pos.f_82481_,
                            1, 0.03D, 0.03D, 0.03D, 0.0D);
                }
            }
        }
    }

    private void maybePromptSpiritBond(ServerLevel serverLevel, Player spiritPlayer, double distanceSqr) {
        // Only within 8 blocks (squared 64) and only for a ServerPlayer, which holds the
        // persistent data the cooldown is stored in.
        if (distanceSqr > SPIRIT_BOND_PROMPT_RANGE_SQR) return;
        if (!(spiritPlayer instanceof ServerPlayer serverPlayer)) return;

        long now = serverLevel.m_46467_();
        long readyTick = serverPlayer.getPersistentData().m_128454_(SPIRIT_BOND_PROMPT_READY_TICK);
        if (readyTick > now) return;

        // The next prompt is allowed 160 m_46467_ units later: shown at 1000, it stays suppressed
        // until 1160.
        serverPlayer.getPersistentData().m_128356_(SPIRIT_BOND_PROMPT_READY_TICK, now + 160L);
        serverPlayer.m_5661_(Component.m_237113_("This symbiote wants to bond with you, right click to accept it"), true);
    }

    private void tickWildFear() {
        Player precisePlayer = null;
        double precisePlayerDistance = Double.MAX_VALUE;

        // Only non-spirit players with a clear line of sight and squared distance under 256 (16
        // blocks) count, and the closest one is fled from.
        for (Player candidate : this.m_9236_().m_6907_()) {
            if (PlayerCurseState.isSpirit(candidate)) continue;
            if (!this.hasDirectShot(candidate)) continue;
            double distance = this.m_20280_(candidate);
            if (distance < precisePlayerDistance && distance < 256.0D) {
                precisePlayer = candidate;
                precisePlayerDistance = distance;
            }
        }

        if (precisePlayer != null) {
            this.runAwayFrom(precisePlayer);
        }
    }

    private void runAwayFrom(LivingEntity target) {
        Vec3 away = this.m_20182_().m_82546_(target.m_20182_());
        // When the spider stands exactly on the target's position, a random horizontal direction
        // replaces the zero vector so normalising still works.
        if (away.m_82556_() < 0.001D) {
            away = new Vec3(this.f_19796_.m_188500_() - 0.5D, 0.0D, this.f_19796_.m_188500_() - 0.5D);
        }
        // The destination is 9 blocks straight away from the target, reached at speed 1.45.
        Vec3 dest = this.m_20182_().m_82549_(away.m_82541_().m_82490_(9.0D));
        this.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.45D);
    }

    private boolean hasDirectShot(LivingEntity target) {
        // The ray runs from 60% of the spider's height to the target's mid-height; only block
        // colliders stop it and fluids are ignored, so MISS means an unblocked view.
        Vec3 from = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.6D, 0.0D);
        Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        HitResult result = this.m_9236_().m_45547_(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
        ));
        return result.m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return false;
    }

    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only spirit players using the main hand can bond. Binding and removal happen only on the
        // server, while both sides return m_19078_ of the client flag.
        if (PlayerCurseState.isSpirit(player) && hand == InteractionHand.MAIN_HAND) {
            if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
                ShadowSymbioteState.bind(serverPlayer);
                this.m_146870_();
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }
}
