/*
 * Spider subclass offering shared helpers: a render scale relative to a fixed reference height, an
 * attribute builder taking five values, a spawn-position check, and a test of whether a player is
 * facing a target. Its spawn finalizer only delegates to Spider.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SpiderStalkerEntity extends Spider {
    /**
     * Reference height against which the spider's render scale is measured.
     */
    public static final double REFERENCE_OCTOPOD_HEIGHT = 1.10D;

    public SpiderStalkerEntity(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    public double getReferenceSpiderScale() {
        // Divides m_20206_() by 1.10 and floors the result at 0.25: 2.2 gives 2.0, while 0.2 gives
        // about 0.18 and is raised to 0.25.
        return Math.max(0.25D, this.m_20206_() / REFERENCE_OCTOPOD_HEIGHT);
    }

    public boolean shouldUseReferenceCloak() {
        return true;
    }

    protected static AttributeSupplier.Builder createAttributes(
            double maxHealth,
            double movementSpeed,
            double attackDamage,
            double armor,
            double followRange
    ) {
        // Starts from Monster.m_33035_() and sets five attributes in parameter order, so callers
        // must pass values in that same order.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, maxHealth)
                .m_22268_(Attributes.f_22279_, movementSpeed)
                .m_22268_(Attributes.f_22281_, attackDamage)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22277_, followRange);
    }

    public static boolean hasSolidSpawnFloor(ServerLevelAccessor level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // All four checks must pass: difficulty is not PEACEFUL, the block below pos passes
        // m_60783_ on its UP face, and both pos and the block from m_7494_ pass m_60795_. The &&
        // chain stops at the first failure.
        return level.m_46791_() != Difficulty.PEACEFUL
                && level.m_8055_(below).m_60783_(level, below, Direction.UP)
                && level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_();
    }

    protected static boolean isPlayerLookingAt(Player player, LivingEntity target) {
        // Aim at the target's mid-height; the angle tolerance is wider at close range.
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(eyePos);
        double distSq = toTarget.m_82556_();

        // A target offset shorter than 0.01 counts as seen, without the angle or m_142582_ checks.
        if (distSq < 0.0001D) {
            return true;
        }

        Vec3 look = player.m_20252_(1.0F).m_82541_();
        double dot = look.m_82526_(toTarget.m_82541_());
        double distance = Math.sqrt(distSq);
        // If both vectors are unit length, these are cosines of about 47° and 39°, so a player at
        // distance 5 may look further off-centre than one at distance 10; m_142582_ runs only once
        // the angle test passes.
        double requiredDot = distance < 8.0D ? 0.68D : 0.78D;
        return dot >= requiredDot && player.m_142582_(target);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnType,
            @Nullable SpawnGroupData groupData,
            @Nullable CompoundTag tag
    ) {
        return super.m_6518_(level, difficulty, spawnType, groupData, tag);
    }
}
