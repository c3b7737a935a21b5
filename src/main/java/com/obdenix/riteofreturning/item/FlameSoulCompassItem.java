/*
 * Stores a compass target in the stack's NBT in one of two modes: the nearest active Lich ritual
 * or the nearest Crystal Heart Holder. Right-clicking flips the mode and recomputes the target at
 * once. Inventory ticks re-run updateTarget so the stored dimension and coordinates follow the
 * holder. Ritual mode does not point at the ritual itself but at a random spot 48 to 400 blocks
 * away, cached per ritual through the RITUAL_SOURCE tags and a per-stack seed. The public getters
 * let other code read the target without knowing the tag layout.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.event.CrystalHeartMeteorEvents;
import com.obdenix.riteofreturning.event.LichRitualEvents;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class FlameSoulCompassItem extends Item {
    public static final int MODE_LICH_RITUAL = 0;
    public static final int MODE_METEOR = 1;

    /**
     * Counts game ticks. The tooltip's "2 seconds" is hard-coded text, so changing this value also
     * means editing that string.
     */
    private static final int MODE_SWITCH_COOLDOWN_TICKS = 40;
    /**
     * Upper bound of the ritual offset distance. The lower bound of 48 is hard-coded in
     * getStableRitualAreaTarget, and the tooltip text repeats 400.
     */
    private static final int RITUAL_APPROX_RADIUS = 400;

    public static final String MODE_TAG = "RorCompassMode";
    public static final String TARGET_DIM_TAG = "RorCompassTargetDimension";
    public static final String TARGET_X_TAG = "RorCompassTargetX";
    public static final String TARGET_Y_TAG = "RorCompassTargetY";
    public static final String TARGET_Z_TAG = "RorCompassTargetZ";
    public static final String HAS_TARGET_TAG = "RorCompassHasTarget";
    /**
     * These record which ritual center the cached area target was derived from. They are removed
     * by clearTarget.
     */
    private static final String RITUAL_SOURCE_X_TAG = "RorCompassRitualSourceX";
    private static final String RITUAL_SOURCE_Y_TAG = "RorCompassRitualSourceY";
    private static final String RITUAL_SOURCE_Z_TAG = "RorCompassRitualSourceZ";
    /**
     * Per-stack seed. It is created on the first ritual lookup and is never removed by
     * clearTarget, so one stack keeps the same offset for the same ritual.
     */
    private static final String COMPASS_SEED_TAG = "RorCompassSeed";

    public FlameSoulCompassItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        return m_7203_(context.m_43725_(), player, context.m_43724_()).m_19089_();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // While the cooldown is active, the use fails without toggling the mode or touching the
        // target.
        if (serverPlayer.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // The target is recomputed immediately after the flip, so the chat message reports whether
        // the new mode found anything.
        int nextMode = getMode(stack) == MODE_LICH_RITUAL ? MODE_METEOR : MODE_LICH_RITUAL;
        setMode(stack, nextMode);
        boolean hasTarget = updateTarget(stack, serverLevel, serverPlayer.m_20183_());
        syncCompassStack(serverPlayer);
        // The cooldown is applied after every successful toggle, whether or not a target was
        // found.
        serverPlayer.m_36335_().m_41524_(this, MODE_SWITCH_COOLDOWN_TICKS);
        if (hasTarget) {
            serverPlayer.m_5661_(Component.m_237113_("Flame Soul Compass mode: " + getModeDisplayName(nextMode)).m_130940_(ChatFormatting.AQUA), true);
        } else {
            serverPlayer.m_5661_(Component.m_237113_("Flame Soul Compass mode: " + getModeDisplayName(nextMode) + " - no target found.").m_130940_(ChatFormatting.GRAY), true);
        }
        return InteractionResultHolder.m_19092_(stack, false);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean selected) {
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return;
        }
        long gameTime = level.m_46467_();
        // A selected stack updates every tick. Other stacks update once every 20 ticks, staggered
        // by slot: slot 23 gives floorMod 3, so it runs when gameTime % 20 == 3. floorMod keeps
        // negative slot ids within 0..19.
        boolean shouldTick = selected || gameTime % 20L == Math.floorMod(slotId, 20);
        if (!shouldTick) {
            return;
        }
        updateTarget(stack, serverLevel, player.m_20183_());
        // A selected stack recomputes its target every tick but syncs only on every fifth tick. An
        // unselected stack syncs on each of its staggered ticks.
        if (selected && gameTime % 5L == 0L) {
            syncCompassStack(player);
        } else if (!selected) {
            syncCompassStack(player);
        }
    }

    /**
     * Any stored value other than MODE_METEOR reads as MODE_LICH_RITUAL, so unexpected data falls
     * back to ritual mode. setMode normalises values the same way.
     */
    public static int getMode(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        return tag.m_128451_(MODE_TAG) == MODE_METEOR ? MODE_METEOR : MODE_LICH_RITUAL;
    }

    private static void setMode(ItemStack stack, int mode) {
        stack.m_41784_().m_128405_(MODE_TAG, mode == MODE_METEOR ? MODE_METEOR : MODE_LICH_RITUAL);
    }

    /**
     * When a target is found, it is written and the method returns true. Otherwise every target
     * and source key is cleared and the method returns false.
     */
    private static boolean updateTarget(ItemStack stack, ServerLevel level, BlockPos pos) {
        int mode = getMode(stack);
        BlockPos target = null;
        if (mode == MODE_LICH_RITUAL) {
            BlockPos ritualCenter = LichRitualEvents.findNearestActiveLichRitual(level, pos);
            if (ritualCenter != null) {
                target = getStableRitualAreaTarget(stack, level, ritualCenter);
            }
        } else {
            // Meteor mode clears first, which also drops the ritual source tags. A later switch
            // back to ritual mode therefore draws a fresh area target instead of reusing the old
            // one.
            clearTarget(stack);
            target = CrystalHeartMeteorEvents.findNearestCrystalHeartHolder(level, pos);
        }
        if (target == null) {
            clearTarget(stack);
            return false;
        }
        setTarget(stack, level, target);
        return true;
    }

    private static BlockPos getStableRitualAreaTarget(ItemStack stack, ServerLevel level, BlockPos ritualCenter) {
        CompoundTag tag = stack.m_41784_();
        long seed = getOrCreateCompassSeed(tag);
        BlockPos previousSource = null;
        if (tag.m_128441_(RITUAL_SOURCE_X_TAG) && tag.m_128441_(RITUAL_SOURCE_Y_TAG) && tag.m_128441_(RITUAL_SOURCE_Z_TAG)) {
            previousSource = new BlockPos(tag.m_128451_(RITUAL_SOURCE_X_TAG), tag.m_128451_(RITUAL_SOURCE_Y_TAG), tag.m_128451_(RITUAL_SOURCE_Z_TAG));
        }
        // The cached target is reused only when it was derived from this exact ritual center and a
        // target is still stored. A different or moved ritual yields a new point.
        if (previousSource != null && previousSource.equals(ritualCenter) && tag.m_128471_(HAS_TARGET_TAG)) {
            return new BlockPos(tag.m_128451_(TARGET_X_TAG), tag.m_128451_(TARGET_Y_TAG), tag.m_128451_(TARGET_Z_TAG));
        }
        // The seed mixes the stack seed, the center's packed long and the dimension name's hash.
        // The same stack, ritual and dimension always give the same point, while different stacks
        // scatter.
        Random random = new Random(seed ^ ritualCenter.m_121878_() ^ level.m_46472_().m_135782_().toString().hashCode());
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // nextInt(353) gives 0..352, so the distance falls within 48..400. For example, angle 0
        // with distance 100 from a center at x 1000, z -200 gives x 1100, z -200.
        int distance = 48 + random.nextInt(Math.max(1, RITUAL_APPROX_RADIUS - 48 + 1));
        int x = ritualCenter.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
        int z = ritualCenter.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
        // Y is taken from the WORLD_SURFACE heightmap at the target column, not from the ritual's
        // height.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        // Only the source is recorded here. The target coordinates and HAS_TARGET_TAG are written
        // afterwards by setTarget in updateTarget, and the cache check needs both.
        tag.m_128405_(RITUAL_SOURCE_X_TAG, ritualCenter.m_123341_());
        tag.m_128405_(RITUAL_SOURCE_Y_TAG, ritualCenter.m_123342_());
        tag.m_128405_(RITUAL_SOURCE_Z_TAG, ritualCenter.m_123343_());
        return new BlockPos(x, y, z);
    }

    /**
     * Runs after mode or target writes. It calls m_6596_ on the inventory and m_38946_ on both
     * menu fields f_36095_ and f_36096_.
     */
    private static void syncCompassStack(ServerPlayer player) {
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();
    }

    private static long getOrCreateCompassSeed(CompoundTag tag) {
        // The seed is drawn once from an unseeded Random, then read back on every later call.
        if (!tag.m_128441_(COMPASS_SEED_TAG)) {
            tag.m_128356_(COMPASS_SEED_TAG, new Random().nextLong());
        }
        return tag.m_128454_(COMPASS_SEED_TAG);
    }

    private static void setTarget(ItemStack stack, ServerLevel level, BlockPos pos) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(HAS_TARGET_TAG, true);
        // The dimension stored is that of the level passed in, which is the level the holder is in
        // when the target is computed.
        tag.m_128359_(TARGET_DIM_TAG, level.m_46472_().m_135782_().toString());
        tag.m_128405_(TARGET_X_TAG, pos.m_123341_());
        tag.m_128405_(TARGET_Y_TAG, pos.m_123342_());
        tag.m_128405_(TARGET_Z_TAG, pos.m_123343_());
    }

    private static void clearTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_(HAS_TARGET_TAG, false);
        tag.m_128473_(TARGET_DIM_TAG);
        tag.m_128473_(TARGET_X_TAG);
        tag.m_128473_(TARGET_Y_TAG);
        tag.m_128473_(TARGET_Z_TAG);
        tag.m_128473_(RITUAL_SOURCE_X_TAG);
        tag.m_128473_(RITUAL_SOURCE_Y_TAG);
        tag.m_128473_(RITUAL_SOURCE_Z_TAG);
    }

    /**
     * The readers tolerate a null tag and gate on HAS_TARGET_TAG, so a cleared stack reports no
     * target rather than default coordinates.
     */
    public static boolean hasTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(HAS_TARGET_TAG);
    }

    @Nullable
    public static BlockPos getTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_(HAS_TARGET_TAG)) {
            return null;
        }
        return new BlockPos(tag.m_128451_(TARGET_X_TAG), tag.m_128451_(TARGET_Y_TAG), tag.m_128451_(TARGET_Z_TAG));
    }

    @Nullable
    public static String getTargetDimension(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128471_(HAS_TARGET_TAG) ? null : tag.m_128461_(TARGET_DIM_TAG);
    }

    /**
     * Any mode other than MODE_METEOR is named "Lich Ritual", matching how getMode reads unknown
     * values.
     */
    public static String getModeDisplayName(int mode) {
        return mode == MODE_METEOR ? "Crystal Heart Holder" : "Lich Ritual";
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int mode = getMode(stack);
        tooltip.add(Component.m_237113_("Mode: " + getModeDisplayName(mode)).m_130940_(mode == MODE_METEOR ? ChatFormatting.GOLD : ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Right-click to toggle modes. Cooldown: 2 seconds.").m_130940_(ChatFormatting.GRAY));
        if (mode == MODE_LICH_RITUAL) {
            tooltip.add(Component.m_237113_("Points to an area within 400 blocks of the nearest active Lich ritual.").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237113_("Points to the nearest Crystal Heart Holder.").m_130940_(ChatFormatting.DARK_GRAY));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
