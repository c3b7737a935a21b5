/*
 * Sword whose melee hits set targets burning and optionally deal extra damage, and whose use fires
 * a mana-costed soul-flame ray. Attack damage, attack speed and cooldown come from suppliers read
 * on each query, so their values can change without rebuilding the item. On use, m_7203_ checks
 * the cooldown and spends 50 mana, then calls fireSoulFlameBlast. That method takes the block
 * raycast end, picks the nearest living entity crossed before it and hands the impact point to
 * spawnSoulTrail and createSoulExplosion. createSoulExplosion damages nearby entities, triggers a
 * level explosion and scatters soul fire.
 */
package com.obdenix.riteofreturning.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.event.LichRitualEvents;

import java.util.List;
import java.util.Optional;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Sword whose right-click fires a straight soul-flame beam that explodes on impact.
 */
public class SoulFlameBladeItem extends SwordItem {
    /**
     * Supplier values replace the tier numbers in the main-hand attribute map.
     */
    private final DoubleSupplier attackDamageSupplier;
    private final DoubleSupplier attackSpeedSupplier;
    private final IntSupplier cooldownSupplier;

    public SoulFlameBladeItem(Tier tier, DoubleSupplier attackDamageSupplier, DoubleSupplier attackSpeedSupplier,
                              IntSupplier cooldownSupplier, Properties properties) {
        // Zero damage and speed go to super because the m_7167_ override supplies the real
        // main-hand values from the suppliers.
        super(tier, 0, 0.0F, properties);
        this.attackDamageSupplier = attackDamageSupplier;
        this.attackSpeedSupplier = attackSpeedSupplier;
        this.cooldownSupplier = cooldownSupplier;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand gets supplier-driven modifiers; every other slot falls back to the
        // base behaviour.
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_,
                    "Weapon modifier", attackDamageSupplier.getAsDouble(), AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_,
                    "Weapon modifier", attackSpeedSupplier.getAsDouble(), AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Burning is applied on every hit; the extra damage call runs only when the configured
        // amount is above zero.
        target.m_20254_(CommonConfig.soulFlameWeaponMeleeBurnSeconds());
        if (CommonConfig.soulFlameWeaponMeleeSoulDamage() > 0.0f) {
            target.m_6469_(attacker.m_269291_().m_269387_(), CommonConfig.soulFlameWeaponMeleeSoulDamage());
        }
        if (!target.m_9236_().f_46443_ && target.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 18, 0.35D, 0.55D, 0.35D, 0.03D);
            serverLevel.m_8767_(ParticleTypes.f_123746_,
                    target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 12, 0.35D, 0.55D, 0.35D, 0.02D);
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On cooldown the use fails before the swing, mana and cast, so nothing is spent.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_21011_(hand, true);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // A failed mana charge returns before the cooldown is set, so the player can retry at
            // once.
            if (!ManaHelper.consumeMana(serverPlayer, 50.0f)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            LichRitualEvents.playLichCastAnimation(serverPlayer);
            fireSoulFlameBlast(serverLevel, player);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 0.8f, 1.45f);
            // The cooldown starts only after a successful cast.
            player.m_36335_().m_41524_(this, getAbilityCooldownTicks());
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    protected int getAbilityCooldownTicks() {
        // Negative configured cooldowns are clamped to 0 ticks.
        return Math.max(0, cooldownSupplier.getAsInt());
    }

    protected void fireSoulFlameBlast(ServerLevel level, Player player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        // maxEnd lies the configured range along the unit look vector; with range 24 facing +x it
        // sits 24 blocks ahead of start.
        Vec3 maxEnd = start.m_82549_(look.m_82490_(CommonConfig.soulFlameWeaponBlastRange()));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, maxEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss lets the beam run the full range, otherwise it stops at the block. Seeding
        // nearestDistanceSqr with the squared distance to that end means only entities in front of
        // the block can be chosen.
        Vec3 end = blockHit.m_6662_() == HitResult.Type.MISS ? maxEnd : blockHit.m_82450_();
        double nearestDistanceSqr = start.m_82557_(end);
        LivingEntity hitEntity = null;
        Vec3 entityImpact = null;

        // The player's box is expanded along the full ray and inflated by 1.5, which bounds every
        // entity the ray could touch.
        AABB searchBox = player.m_20191_()
                .m_82369_(look.m_82490_(CommonConfig.soulFlameWeaponBlastRange()))
                .m_82400_(1.5D);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox,
                entity -> entity != player && entity.m_6084_() && !entity.m_5833_());
        for (LivingEntity candidate : candidates) {
            // Each candidate box is padded by 0.55 and clipped against the whole segment, and
            // squared distances avoid square roots. With a block at 10 blocks the seed is 100; an
            // entity entered at 6 (36) wins, and one at 8 (64) no longer beats 36.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.55D).m_82371_(start, maxEnd);
            if (clip.isPresent()) {
                Vec3 hit = clip.get();
                double distanceSqr = start.m_82557_(hit);
                if (distanceSqr < nearestDistanceSqr) {
                    nearestDistanceSqr = distanceSqr;
                    hitEntity = candidate;
                    entityImpact = hit;
                }
            }
        }

        // With no entity crossed, the impact is the block hit or the ray's far end.
        Vec3 impact = entityImpact != null ? entityImpact : end;
        spawnSoulTrail(level, start, impact);
        createSoulExplosion(level, player, impact, hitEntity);
    }

    private void spawnSoulTrail(ServerLevel level, Vec3 start, Vec3 impact) {
        Vec3 delta = impact.m_82546_(start);
        double length = delta.m_82553_();
        // A near-zero length would make the direction normalisation meaningless, so no trail is
        // drawn.
        if (length <= 0.001D) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        // Two points per block, with at least 8 steps: a 10-block beam gives 20 steps and 21
        // points, and a 2-block beam still gets 8 steps. Larger sparks appear on every even point.
        int steps = Math.max(8, (int) (length * 2.0D));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(direction.m_82490_((length * i) / steps));
            level.m_8767_(ParticleTypes.f_123746_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.04D, 0.04D, 0.04D, 0.004D);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123745_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.002D);
            }
        }
    }

    private void createSoulExplosion(ServerLevel level, Player player, Vec3 impact, LivingEntity directHit) {
        level.m_8767_(ParticleTypes.f_123745_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 70, 0.7D, 0.7D, 0.7D, 0.08D);
        level.m_8767_(ParticleTypes.f_123746_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 45, 0.85D, 0.75D, 0.85D, 0.05D);

        // power 2 gives radius 5; power 0.5 gives 1.25, which is raised to the floor of 2.
        double radius = Math.max(2.0D, CommonConfig.soulFlameWeaponExplosionPower() * 2.5D);
        AABB area = new AABB(
                impact.f_82479_ - radius, impact.f_82480_ - radius, impact.f_82481_ - radius,
                impact.f_82479_ + radius, impact.f_82480_ + radius, impact.f_82481_ + radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                entity -> entity != player && entity.m_6084_() && !entity.m_5833_());
        for (LivingEntity target : targets) {
            // The query box is a cube, so its corners exceed the sphere and those entities are
            // skipped. The direct hit always takes damage even if its position lies past the
            // radius. Distance is floored at 0.25 but is used only in this check.
            double distance = Math.max(0.25D, target.m_20182_().m_82554_(impact));
            if (target != directHit && distance > radius) {
                continue;
            }
            target.m_6469_(player.m_269291_().m_269425_(), CommonConfig.soulFlameWeaponExplosionDamage());
            target.m_20254_(CommonConfig.soulFlameWeaponBurnSeconds());
            if (CommonConfig.soulFlameWeaponSlownessSeconds() > 0) {
                // Seconds become ticks at 20 per second, so 3 seconds gives 60 ticks.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                        CommonConfig.soulFlameWeaponSlownessSeconds() * 20,
                        CommonConfig.soulFlameWeaponSlownessAmplifier(), false, true, true));
            }
        }

        // The explosion runs after the direct damage and effects, with the player as its source.
        level.m_254849_(player, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                CommonConfig.soulFlameWeaponExplosionPower(), Level.ExplosionInteraction.MOB);
        placeSoulFireBurst(level, BlockPos.m_274446_(impact));
    }

    private void placeSoulFireBurst(ServerLevel level, BlockPos center) {
        // Covers the 3×3×3 cube around the impact; each position is skipped when its random float
        // exceeds 0.55, and soul fire is placed only where the level check on firePos passes.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            if (level.f_46441_.m_188501_() > 0.55f) {
                continue;
            }
            BlockPos firePos = pos.m_7949_();
            if (level.m_46859_(firePos)) {
                level.m_7731_(firePos, Blocks.f_50084_.m_49966_(), 3);
            }
        }
    }
}
