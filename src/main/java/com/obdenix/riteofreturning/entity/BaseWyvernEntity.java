/*
 * Defines a hostile wyvern whose particles, beam damage, cooldowns and drops all depend on the
 * Variant each subclass returns from getVariant. On a ServerLevel, each m_8107_ call emits ambient
 * dust and counts down breathCooldown. When f_19797_ is a multiple of 20, it tries a breath beam
 * at the current target that draws a particle line and damages living entities in a box around it.
 * m_7472_ adds variant drops with looting-scaled chances, and static helpers supply attributes and
 * a spawn rule that refuses peaceful difficulty.
 */
package com.obdenix.riteofreturning.entity;

import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public abstract class BaseWyvernEntity extends Monster {
    /**
     * Lowered by one per server-side m_8107_ call; while above zero the beam is skipped.
     */
    private int breathCooldown;

    /**
     * Each constant pairs an id with a dust particle (RGB colour vector, then scale), used for
     * both ambient and beam particles.
     */
    public enum Variant {
        SOULFIRE("soulfire", new DustParticleOptions(new Vector3f(0.05F, 0.55F, 1.00F), 1.25F)),
        SHADOW("shadow", new DustParticleOptions(new Vector3f(0.005F, 0.004F, 0.018F), 1.25F)),
        CRYSTAL("crystal", new DustParticleOptions(new Vector3f(0.55F, 0.95F, 1.00F), 1.15F)),
        ANCIENT("ancient", new DustParticleOptions(new Vector3f(0.95F, 0.18F, 0.08F), 1.35F));

        private final String id;
        private final DustParticleOptions dust;

        Variant(String id, DustParticleOptions dust) {
            this.id = id;
            this.dust = dust;
        }

        public String id() {
            return id;
        }

        public DustParticleOptions dust() {
            return dust;
        }
    }

    protected BaseWyvernEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // getVariant() runs inside this constructor before subclass fields are set, so overrides
        // must return a value needing no instance state.
        this.f_21364_ = getVariant() == Variant.ANCIENT ? 80 : 18;
    }

    public abstract Variant getVariant();

    @Override
    protected void m_8099_() {
        // Lower priority numbers take precedence, so melee at 2 outranks strolling and looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.95));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Sets four attributes from the arguments plus two fixed values, 0.35 and 48.0, shared by
     * every wyvern.
     */
    public static AttributeSupplier.Builder createAttributes(double health, double damage, double speed, double armor) {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, damage)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22278_, 0.35)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    public static boolean canSpawn(EntityType<? extends BaseWyvernEntity> type,
                                   ServerLevelAccessor level,
                                   MobSpawnType spawnType,
                                   BlockPos pos,
                                   RandomSource random) {
        // Peaceful difficulty rejects the spawn before Monster.m_219013_ is consulted.
        return level.m_46791_() != Difficulty.PEACEFUL
                && Monster.m_219013_(type, level, spawnType, pos, random);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Particles, cooldown and beam happen only on a ServerLevel; elsewhere breathCooldown
        // never changes.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // SHADOW emits one dust particle on multiples of 3, the others on multiples of 5.
        if (this.f_19797_ % (getVariant() == Variant.SHADOW ? 3 : 5) == 0) {
            serverLevel.m_8767_(getVariant().dust(),
                    m_20185_(),
                    m_20186_() + m_20206_() * 0.55,
                    m_20189_(),
                    1,
                    0.45,
                    0.35,
                    0.45,
                    0.0);
        }

        if (breathCooldown > 0) {
            breathCooldown--;
        }

        // The cooldown drops every call but is checked only every 20; if f_19797_ rises by one per
        // call, a 120 cooldown reaches 0 for the sixth attempt after firing, and 80 for the
        // fourth.
        if (this.f_19797_ % 20 == 0) {
            tryVariantAbility(serverLevel);
        }
    }

    private void tryVariantAbility(ServerLevel level) {
        LivingEntity target = m_5448_();
        // 324.0 is an 18-block range, squared
        if (target == null || !target.m_6084_() || m_20280_(target) > 324.0 || breathCooldown > 0) {
            return;
        }

        breathCooldown = getVariant() == Variant.ANCIENT ? 80 : 120;

        // Runs from 0.62 of this entity's m_20206_() above m_20182_() to 0.55 of the target's.
        Vec3 start = m_20182_().m_82520_(0.0, m_20206_() * 0.62, 0.0);
        Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        Vec3 delta = end.m_82546_(start);
        double length = Math.max(0.001, delta.m_82553_());
        Vec3 direction = delta.m_82541_();

        // Four steps per unit of length, at least 8; the inclusive loop draws steps + 1 points
        // from t = 0 to t = 1, so length 10 gives 41 points and length 1.5 is raised to 8 steps.
        int steps = Math.max(8, (int) (length * 4.0));
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 point = start.m_82549_(direction.m_82490_(length * t));
            level.m_8767_(getVariant().dust(), point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.035, 0.035, 0.035, 0.0);
            // SOULFIRE and CRYSTAL add an extra particle at i = 0, 3, 6 and so on.
            if (getVariant() == Variant.SOULFIRE && i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
            if (getVariant() == Variant.CRYSTAL && i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }

        // The box has start and end as corners, passed through m_82400_(1.25), so a diagonal beam
        // can reach entities off the line; this entity and any for which m_7307_ holds are
        // excluded.
        AABB hitArea = new AABB(start, end).m_82400_(1.25);
        for (LivingEntity hit : level.m_6443_(LivingEntity.class, hitArea, e -> e != this && e.m_6084_() && !m_7307_(e))) {
            // SOULFIRE and SHADOW fall through to 10; only SOULFIRE also calls m_20254_(6).
            float damage = getVariant() == Variant.ANCIENT ? 18.0F : getVariant() == Variant.CRYSTAL ? 12.0F : 10.0F;
            hit.m_6469_(m_269291_().m_269425_(), damage);

            if (getVariant() == Variant.SOULFIRE) {
                hit.m_20254_(6);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);

        // The scale has no roll; each later drop compares a fresh f_19796_.m_188501_() draw with a
        // base chance plus a looting bonus, e.g. looting 3 gives 0.89 for the fang and 0.63 for
        // the membrane.
        dropItemForVariant(commonScaleItem());

        if (this.f_19796_.m_188501_() < (0.65F + looting * 0.08F)) {
            dropItemForVariant(commonFangItem());
        }

        if (this.f_19796_.m_188501_() < (0.45F + looting * 0.06F)) {
            dropItemForVariant(commonMembraneItem());
        }

        // For ANCIENT the || short-circuits, so the heart always drops and no draw is taken.
        if (getVariant() == Variant.ANCIENT || this.f_19796_.m_188501_() < (0.12F + looting * 0.03F)) {
            dropItemForVariant(heartItem());
        }
    }

    /**
     * Null items are skipped rather than passed to m_19998_.
     */
    private void dropItemForVariant(Item item) {
        if (item != null) {
            this.m_19998_(item);
        }
    }

    /**
     * This switch and heartItem list all four variants with no default, so a new Variant constant
     * will not compile until cases are added there.
     */
    private Item commonScaleItem() {
        return switch (getVariant()) {
            case SOULFIRE -> ModItems.SOULFIRE_WYVERN_SCALE.get();
            case SHADOW -> ModItems.SHADOW_WYVERN_SCALE.get();
            case CRYSTAL -> ModItems.CRYSTAL_WYVERN_SCALE.get();
            case ANCIENT -> ModItems.ANCIENT_WYVERN_SCALE.get();
        };
    }

    private Item commonFangItem() {
        return switch (getVariant()) {
            case SHADOW -> ModItems.HOLLOW_FANG.get();
            case CRYSTAL -> ModItems.CRYSTAL_FANG.get();
            // SOULFIRE and ANCIENT share this fang.
            default -> ModItems.WYVERN_FANG.get();
        };
    }

    private Item commonMembraneItem() {
        return switch (getVariant()) {
            case SOULFIRE -> ModItems.BURNING_WING_MEMBRANE.get();
            case SHADOW -> ModItems.DARK_WING_MEMBRANE.get();
            case ANCIENT -> ModItems.ANCIENT_MEMBRANE.get();
            // Only CRYSTAL reaches this default.
            default -> ModItems.WING_MEMBRANE.get();
        };
    }

    private Item heartItem() {
        return switch (getVariant()) {
            case SOULFIRE -> ModItems.SOULFIRE_WYVERN_HEART.get();
            case SHADOW -> ModItems.SHADOW_WYVERN_CORE.get();
            case CRYSTAL -> ModItems.CRYSTAL_WYVERN_HEART.get();
            case ANCIENT -> ModItems.ANCIENT_WYVERN_HEART.get();
        };
    }
}
