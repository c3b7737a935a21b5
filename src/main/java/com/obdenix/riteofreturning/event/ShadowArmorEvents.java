/*
 * Forge event handlers that grant bonuses to a server player wearing all four Shadow armor pieces.
 * The bonuses are stronger while ShadowSymbioteState reports a symbiote. On each player tick, a
 * 20-tick pulse applies low-light effects and weakens nearby enemies, strips certain effects, and
 * shortens the symbiote's power cooldowns. The same tick also pushes a glide forward with active
 * wings and tries a Shadow Step dash in low light. Kills bank Soul Guard charges and repair one
 * armor piece, and each hurt event spends one charge to reduce the damage. Charges and the dash
 * cooldown live in this class's own tag, while power cooldowns and the wing timer are read from
 * ShadowSymbioteState's data.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.registry.ModEffects;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShadowArmorEvents {
    /**
     * ROOT names a child compound inside the player's persistent data; getData creates it on first
     * use and the other two keys are stored inside it.
     */
    private static final String ROOT = "RiteOfReturningShadowArmor";
    private static final String SOUL_GUARD = "SoulGuardCharges";
    private static final String SHADOW_STEP_READY_TICK = "ShadowStepReadyTick";

    /**
     * Caps on banked Soul Guard charges: 5 without a symbiote, 8 with one.
     */
    private static final int SOUL_GUARD_MAX = 5;
    private static final int SOUL_GUARD_MAX_SYMBIOTE = 8;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only END-phase ticks continue, and only for a ServerPlayer in full Shadow armor.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || !hasFullShadowArmor(player)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        boolean hasSymbiote = ShadowSymbioteState.hasSymbiote(player);
        // lowLight needs a value of 7 or less at the player's position. brightSun needs 13 or more
        // plus the second check, so values 8 to 12 set neither flag.
        boolean lowLight = level.m_46803_(player.m_20183_()) <= 7;
        boolean brightSun = level.m_46803_(player.m_20183_()) >= 13
                && level.m_45527_(player.m_20183_());

        // Runs once every 20 ticks. Cooldowns are cut by 30 ticks per pulse in low light, else by
        // 20, on top of the 20 ticks that pass anyway. In low light, 100 remaining ticks therefore
        // shrink by 50 per pulse and end after about 40 ticks.
        if (player.f_19797_ % 20 == 0) {
            tickNightPredator(player, level, lowLight, hasSymbiote);
            tickAntiLichProtection(player);
            if (hasSymbiote) {
                reduceSymbioteCooldowns(player, level, lowLight ? 30L : 20L);
            }
            if (brightSun && !hasSymbiote) {
                // The 45-tick duration outlasts the 20-tick pulse, so the effect stays unbroken
                // while the conditions hold.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45, 0, false, true, true));
            }
        }

        if (hasSymbiote && isSymbioteWingsActive(player, level)) {
            // Small forward push while gliding with active wings
            if (player.m_21255_()) {
                // Each tick adds 0.006 times the normalized look direction's X and Z to the
                // velocity, leaving vertical speed unchanged.
                Vec3 look = player.m_20154_().m_82541_();
                player.m_20256_(player.m_20184_().m_82520_(look.f_82479_ * 0.006D, 0.0D, look.f_82481_ * 0.006D));
                player.f_19864_ = true;
            }
            if (player.f_19797_ % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123746_,
                        player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                        4, 0.45D, 0.25D, 0.45D, 0.01D);
            }
        }

        if (lowLight) {
            tryShadowStep(player, level, hasSymbiote);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills credited to a ServerPlayer in full Shadow armor bank a charge.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer) || !hasFullShadowArmor(killer)) {
            return;
        }

        boolean hasSymbiote = ShadowSymbioteState.hasSymbiote(killer);
        int max = hasSymbiote ? SOUL_GUARD_MAX_SYMBIOTE : SOUL_GUARD_MAX;

        CompoundTag data = getData(killer);
        // An absent key reads as 0, so the first kill gives 1 charge. At the cap (5, or 8 with a
        // symbiote) further kills bank nothing more but still repair armor.
        int charges = Math.min(max, data.m_128451_(SOUL_GUARD) + 1);
        data.m_128405_(SOUL_GUARD, charges);
        repairOneShadowArmorPiece(killer, hasSymbiote ? 8 : 5);

        if (killer.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_,
                    killer.m_20185_(), killer.m_20186_() + 1.0D, killer.m_20189_(),
                    hasSymbiote ? 18 : 10, 0.45D, 0.55D, 0.45D, 0.02D);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !hasFullShadowArmor(player)) {
            return;
        }

        CompoundTag data = getData(player);
        // A charge is spent on every hurt event while any remain, whatever the damage amount.
        int charges = data.m_128451_(SOUL_GUARD);
        if (charges <= 0) {
            return;
        }

        boolean hasSymbiote = ShadowSymbioteState.hasSymbiote(player);
        data.m_128405_(SOUL_GUARD, charges - 1);
        // With a symbiote 10 damage becomes 6.0; without one it becomes 7.2. The effect lasts 120
        // ticks at amplifier 1 or 0.
        event.setAmount(event.getAmount() * (hasSymbiote ? 0.60F : 0.72F));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 120, hasSymbiote ? 1 : 0, false, true, true));

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123789_,
                    player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(),
                    18, 0.55D, 0.55D, 0.55D, 0.0D);
        }
    }

    /**
     * Does nothing unless lowLight. Because it is called each 20-tick pulse, the 80- and 280-tick
     * effects are refreshed before they expire. Living Enemy mobs not allied with the player,
     * within 8 blocks (symbiote) or 6 of the player's box, get a 60-tick effect, plus a second one
     * with a symbiote.
     */
    private static void tickNightPredator(ServerPlayer player, ServerLevel level, boolean lowLight, boolean hasSymbiote) {
        if (!lowLight) {
            return;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 280, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, hasSymbiote ? 1 : 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, hasSymbiote ? 1 : 0, false, true, true));

        AABB box = player.m_20191_().m_82400_(hasSymbiote ? 8.0D : 6.0D);
        List<Mob> mobs = level.m_6443_(Mob.class, box,
                mob -> mob.m_6084_() && mob instanceof Enemy && !mob.m_7307_(player));
        for (Mob mob : mobs) {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, hasSymbiote ? 1 : 0, false, true, true));
            if (hasSymbiote) {
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true, true));
            }
        }

        level.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 0.2D, player.m_20189_(),
                10, 0.55D, 0.08D, 0.55D, 0.0D);
    }

    /**
     * LICHS_CURSE and the second effect are removed on every pulse. The third effect is removed
     * only while at least one Soul Guard charge is banked, and removing it does not spend a
     * charge.
     */
    private static void tickAntiLichProtection(ServerPlayer player) {
        player.m_21195_(ModEffects.LICHS_CURSE.get());
        player.m_21195_(MobEffects.f_19615_);

        if (player.m_21023_(MobEffects.f_216964_) && getData(player).m_128451_(SOUL_GUARD) > 0) {
            player.m_21195_(MobEffects.f_216964_);
        }
    }

    /**
     * Needs both player state checks to pass. The ready tick is absolute game time, and an absent
     * key reads as 0, so the first dash is always ready. A look almost straight up or down has a
     * horizontal length near zero; that case returns before the cooldown is written, so no
     * cooldown is wasted.
     */
    private static void tryShadowStep(ServerPlayer player, ServerLevel level, boolean hasSymbiote) {
        if (!player.m_20142_() || !player.m_6144_()) {
            return;
        }

        CompoundTag data = getData(player);
        long now = level.m_46467_();
        if (data.m_128454_(SHADOW_STEP_READY_TICK) > now) {
            return;
        }

        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);
        if (look.m_82556_() < 0.001D) {
            return;
        }

        // The cooldown is 80 ticks with a symbiote, else 120. The dash is the horizontal look
        // scaled to 1.75 or 1.25 plus 0.12 upward, added to the current velocity.
        data.m_128356_(SHADOW_STEP_READY_TICK, now + (hasSymbiote ? 80L : 120L));
        Vec3 dash = look.m_82541_().m_82490_(hasSymbiote ? 1.75D : 1.25D).m_82520_(0.0D, 0.12D, 0.0D);
        player.m_20256_(player.m_20184_().m_82549_(dash));
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        player.m_5661_(Component.m_237113_("Shadow Step").m_130940_(ChatFormatting.DARK_PURPLE), true);
        level.m_8767_(ParticleTypes.f_123789_,
                player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(),
                28, 0.45D, 0.45D, 0.45D, 0.0D);
    }

    /**
     * The key set is copied before the loop so values are rewritten without iterating the live
     * tag. Only "PowerCooldown_" entries still in the future change, and they are clamped to now:
     * with now 1000, ready 1025 and amount 30, the result is 1000, never 995.
     */
    private static void reduceSymbioteCooldowns(ServerPlayer player, ServerLevel level, long amountTicks) {
        CompoundTag data = ShadowSymbioteState.getData(player);
        long now = level.m_46467_();
        List<String> keys = new ArrayList<>(data.m_128431_());
        for (String key : keys) {
            if (!key.startsWith("PowerCooldown_")) {
                continue;
            }
            long current = data.m_128454_(key);
            if (current > now) {
                data.m_128356_(key, Math.max(now, current - amountTicks));
            }
        }
    }

    /**
     * Wings count as active while the stored WingsUntilTick is later than the current game time;
     * an absent key reads as 0.
     */
    private static boolean isSymbioteWingsActive(ServerPlayer player, ServerLevel level) {
        return ShadowSymbioteState.getData(player).m_128454_("WingsUntilTick") > level.m_46467_();
    }

    /**
     * Slots are checked head, chest, legs, feet, and only the first damaged Shadow piece is
     * repaired. The max with 0 keeps damage from going negative when the repair exceeds it.
     */
    private static void repairOneShadowArmorPiece(ServerPlayer player, int amount) {
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (isShadowArmorPiece(stack) && stack.m_41768_()) {
                stack.m_41721_(Math.max(0, stack.m_41773_() - amount));
                return;
            }
        }
    }

    private static boolean hasFullShadowArmor(LivingEntity entity) {
        return entity.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.SHADOW_HELMET.get())
                && entity.m_6844_(EquipmentSlot.CHEST).m_150930_(ModItems.SHADOW_CHESTPLATE.get())
                && entity.m_6844_(EquipmentSlot.LEGS).m_150930_(ModItems.SHADOW_LEGGINGS.get())
                && entity.m_6844_(EquipmentSlot.FEET).m_150930_(ModItems.SHADOW_BOOTS.get());
    }

    private static boolean isShadowArmorPiece(ItemStack stack) {
        return stack.m_150930_(ModItems.SHADOW_HELMET.get())
                || stack.m_150930_(ModItems.SHADOW_CHESTPLATE.get())
                || stack.m_150930_(ModItems.SHADOW_LEGGINGS.get())
                || stack.m_150930_(ModItems.SHADOW_BOOTS.get());
    }

    /**
     * Creates the child compound when absent, so the returned tag is the stored one and writes to
     * it persist in the player's data.
     */
    private static CompoundTag getData(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }
        return persistent.m_128469_(ROOT);
    }
}
