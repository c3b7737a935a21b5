/*
 * Implements a sword item that adds 35 main-hand attack damage. Its right-click casts one of
 * eleven numbered modes, and key-triggered abilities add a 50-block teleport, a toggled veil form
 * and an area blindness. The selected mode lives in the stack's tag and is cycled by
 * toggleRightClickAbilityMode. Cooldowns, veil state and the void-counter deadline live in the
 * player's persistent data as game-time deadlines or flags. A right-click goes from m_7203_ into
 * castSelectedThalleousMode, which takes mana through ManaHelper first and only then dispatches to
 * a per-mode cast method. Most casts pick targets with the shared ray search findLookTarget or
 * with a box query filtered by distance and facing, and draw their effect with spawnShadowTrail.
 */
package com.obdenix.riteofreturning.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.obdenix.riteofreturning.client.DeathsThalleousItemRenderer;
import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowItemAbilityWheelPacket;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class DeathsShadowItem extends SwordItem {
    /**
     * Keys written into the player's persistent data. Cooldown keys hold an absolute game time
     * (now plus a duration), so a stored value greater than the current game time means the
     * cooldown is still running.
     */
    public static final String VEIL_ACTIVE_TAG = "RorDeathsShadowVeilActive";
    public static final String SHIELD_ACTIVE_TAG = "RorDeathsShadowShieldActive";
    public static final String SHIELD_COOLDOWN_TAG = "RorDeathsShadowShieldCooldown";
    public static final String VEIL_PREVIOUS_PHASE_TAG = "RorDeathsShadowVeilPreviousPhase";
    public static final String VEIL_PREVIOUS_HEALTH_TAG = "RorDeathsShadowVeilPreviousHealth";
    public static final String SHADOW_BLIND_COOLDOWN_TAG = "RorDeathsShadowBlindCooldown";
    public static final String VEIL_SOUL_SEEKER_COOLDOWN_TAG = "RorDeathsShadowVeilSoulSeekerCooldown";
    public static final String VOID_COUNTER_UNTIL_TAG = "RorDeathsThalleousVoidCounterUntil";
    /**
     * The mode is stored on the stack's own tag, so two swords can sit in different modes. The
     * toggle cooldown is stored on the player, so swapping swords does not skip it.
     */
    private static final String ABILITY_MODE_TAG = "RorDeathsThalleousAbilityMode";
    private static final String MODE_TOGGLE_COOLDOWN_TAG = "RorDeathsThalleousModeToggleCooldown";

    /**
     * Mana amounts passed to ManaHelper.consumeMana. Modes 2 to 11 use the literal costs in
     * castSelectedThalleousMode rather than constants.
     */
    public static final int PROJECTILE_MANA_COST = 25;
    public static final int TELEPORT_MANA_COST = 50;
    public static final int VEIL_MANA_COST = 50;
    public static final int SHIELD_HIT_MANA_COST = 100;
    /**
     * Durations are in ticks. The cooldown messages divide by 20 to get seconds, so 20 * 60 = 1200
     * ticks shows as 60 s, 20 * 60 * 3 = 3600 as 180 s, and 600 as 30 s.
     */
    public static final int SHIELD_COOLDOWN_TICKS = 20 * 60;
    public static final int SHADOW_BLIND_COOLDOWN_TICKS = 20 * 60 * 3;
    public static final int VEIL_SOUL_SEEKER_COOLDOWN_TICKS = 600;
    public static final float SHADOW_PROJECTILE_DAMAGE = 20.0F;

    /**
     * Modes are numbered 1 to 11 with no gaps; MODE_MAX is the point where toggling wraps back to
     * MODE_PROJECTILE.
     */
    private static final int MODE_PROJECTILE = 1;
    private static final int MODE_REAPING_WAVE = 2;
    private static final int MODE_THALLEOUS_GRASP = 3;
    private static final int MODE_VOID_CLEAVE = 4;
    private static final int MODE_SOUL_SILENCE = 5;
    private static final int MODE_DEATH_HOOK = 6;
    private static final int MODE_THALLEOUS_DOMINION = 7;
    private static final int MODE_GRAVE_PULSE = 8;
    private static final int MODE_VOID_COUNTER = 9;
    private static final int MODE_SHADOW_EXECUTION = 10;
    private static final int MODE_LICH_KINGS_ORDER = 11;
    private static final int MODE_MAX = MODE_LICH_KINGS_ORDER;
    private static final int MODE_TOGGLE_COOLDOWN_TICKS = 40;
    /**
     * Index i names mode i + 1, because the toggle packet sends next - 1 as the selected index.
     * The order must track the MODE_ constants and the strings in getAbilityName, which repeats
     * the same names.
     */
    public static final String[] THALLEOUS_ABILITY_NAMES = new String[] {
            "Shadow Projectile",
            "Shadow Reaping Wave",
            "Thalleous' Grasp",
            "Void Cleave",
            "Soul Silence",
            "Death Hook",
            "Thalleous Dominion",
            "Grave Pulse",
            "Void Counter",
            "Shadow Execution",
            "Lich King's Order"
    };

    public DeathsShadowItem(Tier tier, Item.Properties properties) {
        // Base damage and speed are passed as zero because m_7167_ replaces the main-hand
        // attributes with fixed values.
        super(tier, 0, 0.0F, properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", 35.0, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", -2.4, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    public static boolean isHeldBy(Player player) {
        // True when either held stack carries an item of this class; any instance counts, not only
        // this registered one.
        return player.m_21205_().m_41720_() instanceof DeathsShadowItem
                || player.m_21206_().m_41720_() instanceof DeathsShadowItem;
    }

    /**
     * Returns the first matching stack in the order checked, or the shared empty stack when
     * neither matches; callers test the result with m_41619_ before writing to it.
     */
    private static ItemStack getHeldStack(ServerPlayer player) {
        if (player.m_21205_().m_41720_() instanceof DeathsShadowItem) {
            return player.m_21205_();
        }
        if (player.m_21206_().m_41720_() instanceof DeathsShadowItem) {
            return player.m_21206_();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * Returns false only when no sword is held or the player is not in a ServerLevel. A press
     * blocked by the cooldown still returns true, after sending the remaining seconds as an
     * action-bar message.
     */
    public static boolean toggleRightClickAbilityMode(ServerPlayer player) {
        ItemStack sword = getHeldStack(player);
        if (sword.m_41619_() || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        long now = level.m_46467_();
        long ready = data.m_128454_(MODE_TOGGLE_COOLDOWN_TAG);
        if (ready > now) {
            // Rounds the remaining ticks up to whole seconds, with at least 1: for example 25
            // ticks left gives (25 + 19) / 20 = 2, and 1 tick gives 1.
            long secondsLeft = Math.max(1L, (ready - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Death's Thalleous mode cooldown: " + secondsLeft + "s")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        // getAbilityMode clamps the stored value first, so the increment always starts from 1 to
        // 11; from 11 the next value is 12, which wraps to 1.
        int next = getAbilityMode(sword) + 1;
        if (next > MODE_MAX) {
            next = MODE_PROJECTILE;
        }

        sword.m_41784_().m_128405_(ABILITY_MODE_TAG, next);
        // The 40-tick cooldown starts only after a successful switch. The wheel packet goes to
        // this player alone, with the new mode as a zero-based index, so mode 1 is sent as 0.
        data.m_128356_(MODE_TOGGLE_COOLDOWN_TAG, now + MODE_TOGGLE_COOLDOWN_TICKS);
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ShowItemAbilityWheelPacket("Death's Thalleous", THALLEOUS_ABILITY_NAMES, next - 1)
        );
        return true;
    }

    /**
     * Reading can write. A missing tag reads as 0, so a fresh stack gets 1 stored on first access,
     * and any stored value outside 1 to 11 is overwritten with 1 as well. Callers that only
     * display the mode, such as the tooltip, therefore still touch the stack's tag.
     */
    public static int getAbilityMode(ItemStack stack) {
        int mode = stack.m_41784_().m_128451_(ABILITY_MODE_TAG);
        if (mode < MODE_PROJECTILE || mode > MODE_MAX) {
            mode = MODE_PROJECTILE;
            stack.m_41784_().m_128405_(ABILITY_MODE_TAG, mode);
        }
        return mode;
    }

    public static String getAbilityName(int mode) {
        // Mode 1 and any unknown number share the default branch, so this never returns null.
        return switch (mode) {
            case MODE_REAPING_WAVE -> "Shadow Reaping Wave";
            case MODE_THALLEOUS_GRASP -> "Thalleous' Grasp";
            case MODE_VOID_CLEAVE -> "Void Cleave";
            case MODE_SOUL_SILENCE -> "Soul Silence";
            case MODE_DEATH_HOOK -> "Death Hook";
            case MODE_THALLEOUS_DOMINION -> "Thalleous Dominion";
            case MODE_GRAVE_PULSE -> "Grave Pulse";
            case MODE_VOID_COUNTER -> "Void Counter";
            case MODE_SHADOW_EXECUTION -> "Shadow Execution";
            case MODE_LICH_KINGS_ORDER -> "Lich King's Order";
            default -> "Shadow Projectile";
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("35 attack damage").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("C: Toggle right-click ability mode.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Current Right-Click Mode: " + getAbilityName(getAbilityMode(stack))).m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("Mode 1 - Shadow Projectile: costs 25 mana; deals 20 magic damage on hit.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Mode 2 - Shadow Reaping Wave: costs 75 mana; cone slash, blinds and slows.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Mode 3 - Thalleous' Grasp: costs 100 mana; strikes a target and summons temporary shadows.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Modes 4-11 - Void Cleave, Soul Silence, Death Hook, Dominion, Grave Pulse, Void Counter, Execution, and Lich King's Order.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Crouch: Shadow circle reduces damage by 90%; each hit costs 100 mana.").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("B: Shadowstep teleport up to 50 blocks.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("V: Shadow Veil spirit form; dismiss, hit, or interact to end.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("G: Blind every nearby entity for 10s. 3 minute cooldown.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Gem sockets: R casts socket 1, F casts socket 2.").m_130940_(ChatFormatting.BLUE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // This runs on both sides before the server-only branch, so the client reaches it too even
        // though casting happens only on the server.
        player.m_21011_(hand, true);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            int mode = getAbilityMode(stack);
            if (!castSelectedThalleousMode(serverLevel, serverPlayer, mode)) {
                return InteractionResultHolder.m_19100_(stack);
            }
            // Modes 9 to 11 lock the item for 160 ticks, all others for 100; a Void Counter cast
            // (mode 9) therefore blocks the next right-click for 8 s of ticks.
            player.m_36335_().m_41524_(this, mode >= MODE_VOID_COUNTER ? 160 : 100);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Slot 1 is the shadowstep and slot 2 toggles the veil; any other slot returns false. Both
     * known slots return true even when mana runs short, because those methods report nothing
     * back.
     */
    public static boolean tryCastKeyAbility(ServerPlayer player, int slot) {
        if (!isHeldBy(player)) return false;

        if (slot == 1) {
            shadowStep(player);
            return true;
        }
        if (slot == 2) {
            toggleShadowVeil(player);
            return true;
        }
        return false;
    }

    public static boolean tryCastGAbility(ServerPlayer player) {
        // Returns false only when no sword is held. A press during the cooldown is handled with a
        // message and returns true.
        if (!isHeldBy(player)) return false;

        long now = player.m_9236_().m_46467_();
        long cooldownUntil = player.getPersistentData().m_128454_(SHADOW_BLIND_COOLDOWN_TAG);
        if (cooldownUntil > now) {
            long seconds = Math.max(1L, (cooldownUntil - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Death's Shadow blindness cooldown: " + seconds + "s")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        // The cooldown is written before any target search, so a use that finds nothing, or one
        // outside a ServerLevel, still starts the full 3600 ticks.
        player.getPersistentData().m_128356_(SHADOW_BLIND_COOLDOWN_TAG, now + SHADOW_BLIND_COOLDOWN_TICKS);
        if (player.m_9236_() instanceof ServerLevel level) {
            // Searches a box grown 40 blocks on every side, skipping the caster, entities that
            // fail m_6084_, and those for which m_5833_ is true.
            List<LivingEntity> targets = level.m_6443_(
                    LivingEntity.class,
                    player.m_20191_().m_82400_(40.0),
                    entity -> entity != player && entity.m_6084_() && !entity.m_5833_()
            );
            for (LivingEntity target : targets) {
                // 200 ticks is the 10 s stated in the tooltip, at amplifier 4.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 4, false, true, true));
                level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                        target.m_20189_(), 8, 0.25, 0.35, 0.25, 0.01);
                level.m_8767_(ParticleTypes.f_123746_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                        target.m_20189_(), 6, 0.2, 0.25, 0.2, 0.01);
            }
            level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 80, 2.5, 1.0, 2.5, 0.03);
        }
        // This message is sent even when the level check above failed and nothing was affected.
        player.m_5661_(Component.m_237113_("Death's Shadow blinds the area.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
        return true;
    }

    /**
     * Mana costs by mode: 1 costs 25, 2 costs 75, 3 costs 100, 9 costs 50, 10 and 11 cost 100, and
     * 4 to 8 fall to the 75 default. Returns false only when ManaHelper refuses the payment; a
     * cast that then finds no target still returns true with the mana spent.
     */
    private boolean castSelectedThalleousMode(ServerLevel level, ServerPlayer player, int mode) {
        int cost = switch (mode) {
            case MODE_PROJECTILE -> PROJECTILE_MANA_COST;
            case MODE_REAPING_WAVE -> 75;
            case MODE_THALLEOUS_GRASP -> 100;
            case MODE_VOID_COUNTER -> 50;
            case MODE_SHADOW_EXECUTION, MODE_LICH_KINGS_ORDER -> 100;
            default -> 75;
        };
        // Mana is taken before the animation and the effect, so a refused payment leaves the world
        // untouched.
        if (!ManaHelper.consumeMana(player, cost)) return false;
        LichRitualEvents.playLichCastAnimation(player);

        switch (mode) {
            case MODE_PROJECTILE -> {
                fireShadowProjectile(level, player);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.45F, 0.55F);
            }
            case MODE_REAPING_WAVE -> castShadowReapingWave(level, player);
            case MODE_THALLEOUS_GRASP -> castThalleousGrasp(level, player);
            case MODE_VOID_CLEAVE -> castVoidCleave(level, player);
            case MODE_SOUL_SILENCE -> castSoulSilence(level, player);
            case MODE_DEATH_HOOK -> castDeathHook(level, player);
            case MODE_THALLEOUS_DOMINION -> castThalleousDominion(level, player);
            case MODE_GRAVE_PULSE -> castGravePulse(level, player);
            case MODE_VOID_COUNTER -> castVoidCounter(level, player);
            case MODE_SHADOW_EXECUTION -> castShadowExecution(level, player);
            case MODE_LICH_KINGS_ORDER -> castLichKingsOrder(level, player);
            // Reached only for numbers outside 1 to 11, which getAbilityMode already prevents, so
            // valid modes never land here.
            default -> fireShadowProjectile(level, player);
        }
        return true;
    }

    /**
     * Hits every visible living entity within 9 blocks of the eye whose mid-height lies inside a
     * cone around the look direction. The result is shown as a hit count, which may be zero.
     */
    private static void castShadowReapingWave(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int hit = 0;
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(9.0),
                e -> e != player && e.m_6084_() && !e.m_5833_()
        )) {
            // Aims at each target's mid-height, measured from the eye, so tall and short mobs are
            // judged at their centre.
            Vec3 toTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82546_(start);
            double distance = toTarget.m_82553_();
            // A dot product above 0.45 keeps targets within about 63 degrees of the look
            // direction. Distances at or below 0.01 are skipped because normalizing a near-zero
            // vector has no usable direction. The 9-block distance check trims the cube-shaped
            // query: an offset of (9, 9, 0) is inside the box but about 12.7 blocks away.
            if (distance > 9.0 || distance <= 0.01 || look.m_82526_(toTarget.m_82541_()) <= 0.45 || !player.m_142582_(target)) {
                continue;
            }
            // 14 damage, then one effect for 100 ticks and another for 120 ticks at amplifier 2,
            // applied per target.
            target.m_6469_(player.m_269291_().m_269425_(), 14.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2, false, true, true));
            spawnShadowTrail(level, player.m_20182_().m_82520_(0.0, 1.0, 0.0), target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
            hit++;
        }
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                65, 1.2, 0.5, 1.2, 0.04);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.55F, 1.55F);
        player.m_5661_(Component.m_237113_("Shadow Reaping Wave hit " + hit + " enemies.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static void castThalleousGrasp(ServerLevel level, ServerPlayer player) {
        // Takes the nearest living entity whose box crosses the 30-block look ray. With no target
        // it only messages the player, and the mana is not refunded.
        Optional<LivingEntity> targetOpt = findLookTarget(level, player, 30.0);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Thalleous' Grasp found no target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }

        LivingEntity target = targetOpt.get();
        spawnShadowTrail(level, player.m_146892_(), target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.6, 0.0));
        target.m_6469_(player.m_269291_().m_269425_(), 18.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 1, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 180, 3, false, true, true));
        // Indexes 0 and 1 place the two shadows on opposite sides of the target; see
        // summonTemporaryShadow.
        for (int i = 0; i < 2; i++) {
            summonTemporaryShadow(level, player, target, i);
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12554_, SoundSource.PLAYERS, 0.55F, 1.7F);
        player.m_5661_(Component.m_237113_("Thalleous' Grasp claimed " + target.m_5446_().getString() + ".")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static void castVoidCleave(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int hit = 0;
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(10.0),
                e -> e != player && e.m_6084_() && !e.m_5833_()
        )) {
            Vec3 toTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82546_(start);
            if (toTarget.m_82553_() > 10.0 || look.m_82526_(toTarget.m_82541_()) <= 0.25 || !player.m_142582_(target)) {
                continue;
            }
            target.m_6469_(player.m_269291_().m_269425_(), 22.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, true, true));
            spawnShadowTrail(level, start, target.m_146892_());
            hit++;
        }
        level.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(),
                8, 1.0, 0.3, 1.0, 0.02);
        player.m_5661_(Component.m_237113_("Void Cleave cut through " + hit + " enemies.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static void castSoulSilence(ServerLevel level, ServerPlayer player) {
        // Single-target bind on the 32-block ray: 8 damage plus three effects, two for 240 ticks
        // and one for 160 ticks, all at amplifier 2.
        Optional<LivingEntity> targetOpt = findLookTarget(level, player, 32.0);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Soul Silence found no target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        LivingEntity target = targetOpt.get();
        target.m_6469_(player.m_269291_().m_269425_(), 8.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 240, 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 240, 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 2, false, true, true));
        spawnShadowTrail(level, player.m_146892_(), target.m_146892_());
        player.m_5661_(Component.m_237113_("Soul Silence bound " + target.m_5446_().getString() + ".")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static void castDeathHook(ServerLevel level, ServerPlayer player) {
        // Uses a 34-block ray, the longest of the single-target pulls.
        Optional<LivingEntity> targetOpt = findLookTarget(level, player, 34.0);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Death Hook found no target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        LivingEntity target = targetOpt.get();
        // Builds a unit vector from the target toward the player and scales it to length 2. Only
        // its x and z parts are used; the vertical part is replaced by a fixed 0.35 lift. For a
        // target due east, the push is (-2, 0.35, 0) added to its current motion.
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(2.0);
        target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.35, pull.f_82481_));
        target.m_6469_(player.m_269291_().m_269425_(), 14.0F);
        spawnShadowTrail(level, player.m_146892_(), target.m_146892_());
    }

    /**
     * Buffs only living, friendly summons whose owner UUID equals the caster's, within 36 blocks.
     * Shadows and Soul Seekers are separate types, so each needs its own query. Both feed one
     * count, and the mana is spent even when the count is zero.
     */
    private static void castThalleousDominion(ServerLevel level, ServerPlayer player) {
        int buffed = 0;
        for (ShadowEntity shadow : level.m_6443_(
                ShadowEntity.class,
                player.m_20191_().m_82400_(36.0),
                spirit -> spirit.m_6084_() && spirit.isFriendlySummon() && player.m_20148_().equals(spirit.getOwnerUUID())
        )) {
            shadow.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 500, 1, false, true, true));
            shadow.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 500, 1, false, true, true));
            buffed++;
        }
        for (SoulSeekerEntity seeker : level.m_6443_(
                SoulSeekerEntity.class,
                player.m_20191_().m_82400_(36.0),
                candidate -> candidate.m_6084_() && candidate.isFriendlySummon() && player.m_20148_().equals(candidate.getOwnerUUID())
        )) {
            seeker.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 500, 1, false, true, true));
            seeker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 500, 1, false, true, true));
            buffed++;
        }
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 80, 1.1, 0.8, 1.1, 0.04);
        player.m_5661_(Component.m_237113_("Thalleous Dominion empowered " + buffed + " summons.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Within an 8-block box, the caster's own friendly summons are healed by 8 and skipped. Every
     * other living entity, including other players' summons, takes 12 damage. Only damaged
     * entities are counted as hits.
     */
    private static void castGravePulse(ServerLevel level, ServerPlayer player) {
        int hit = 0;
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                player.m_20191_().m_82400_(8.0),
                e -> e != player && e.m_6084_() && !e.m_5833_()
        )) {
            if (target instanceof ShadowEntity shadow && shadow.isFriendlySummon() && player.m_20148_().equals(shadow.getOwnerUUID())) {
                shadow.m_5634_(8.0F);
                continue;
            }
            if (target instanceof SoulSeekerEntity seeker && seeker.isFriendlySummon() && player.m_20148_().equals(seeker.getOwnerUUID())) {
                seeker.m_5634_(8.0F);
                continue;
            }
            target.m_6469_(player.m_269291_().m_269425_(), 12.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true, true));
            hit++;
        }
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 100, 1.5, 0.8, 1.5, 0.04);
        player.m_5661_(Component.m_237113_("Grave Pulse hit " + hit + " enemies.").m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Writes a deadline 200 ticks ahead and a 200-tick effect on the caster, so both end together.
     * This method only stores the deadline; it makes no check against it.
     */
    private static void castVoidCounter(ServerLevel level, ServerPlayer player) {
        player.getPersistentData().m_128356_(VOID_COUNTER_UNTIL_TAG, level.m_46467_() + 200L);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1, false, true, true));
        level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 70, 0.75, 0.9, 0.75, 0.04);
        player.m_5661_(Component.m_237113_("Void Counter is ready.").m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    private static void castShadowExecution(ServerLevel level, ServerPlayer player) {
        Optional<LivingEntity> targetOpt = findLookTarget(level, player, 30.0);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Shadow Execution found no target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        LivingEntity target = targetOpt.get();
        // Uses the execute damage at or below a quarter of max health: a target at 10 of 40 health
        // takes 45, while one at 11 of 40 takes 18.
        float damage = target.m_21223_() <= target.m_21233_() * 0.25F ? 45.0F : 18.0F;
        target.m_6469_(player.m_269291_().m_269425_(), damage);
        spawnShadowTrail(level, player.m_146892_(), target.m_146892_());
        level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 35, 0.35, 0.5, 0.35, 0.02);
    }

    private static void castLichKingsOrder(ServerLevel level, ServerPlayer player) {
        // Marks one target on a 40-block ray and orders the caster's friendly summons within 48
        // blocks to attack it for 400 ticks. The mark and the trail happen even when no summon
        // answers.
        Optional<LivingEntity> targetOpt = findLookTarget(level, player, 40.0);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Lich King's Order found no target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        LivingEntity target = targetOpt.get();
        int ordered = 0;
        for (ShadowEntity shadow : level.m_6443_(
                ShadowEntity.class,
                player.m_20191_().m_82400_(48.0),
                spirit -> spirit.m_6084_() && spirit.isFriendlySummon() && player.m_20148_().equals(spirit.getOwnerUUID())
        )) {
            shadow.commandAttack(target, 400);
            ordered++;
        }
        for (SoulSeekerEntity seeker : level.m_6443_(
                SoulSeekerEntity.class,
                player.m_20191_().m_82400_(48.0),
                candidate -> candidate.m_6084_() && candidate.isFriendlySummon() && player.m_20148_().equals(candidate.getOwnerUUID())
        )) {
            seeker.commandAttack(target, 400);
            ordered++;
        }
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0, false, true, true));
        spawnShadowTrail(level, player.m_146892_(), target.m_146892_());
        player.m_5661_(Component.m_237113_("Lich King's Order commanded " + ordered + " summons.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Sweeps the player's box along the look direction for the given range and widens it by 1.5 to
     * collect candidates. It keeps only those whose box, widened by 0.6, is crossed by the segment
     * from the eye to the range end, and returns the one with the smallest player::m_20280_ value.
     * It returns an empty Optional when nothing qualifies.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        // The sweep margin of 1.5 exceeds the 0.6 hit margin, so any entity the ray test could
        // accept is already among the candidates.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.5);
        return level.m_6443_(LivingEntity.class, box, e -> e != player && e.m_6084_() && !e.m_5833_()).stream()
                .filter(e -> e.m_20191_().m_82400_(0.6).m_82371_(start, end).isPresent())
                .min(Comparator.comparingDouble(player::m_20280_));
    }

    private static void summonTemporaryShadow(ServerLevel level, ServerPlayer player, LivingEntity target, int index) {
        // Returns quietly when the entity type yields no instance.
        ShadowEntity shadow = ModEntities.SHADOW.get().m_20615_(level);
        if (shadow == null) return;
        // With two summons the angle is index times pi: index 0 stands 1.7 blocks toward +x of the
        // target, index 1 stands 1.7 blocks toward -x.
        double angle = (Math.PI * 2.0) * index / 2.0;
        double x = target.m_20185_() + Math.cos(angle) * 1.7;
        double z = target.m_20189_() + Math.sin(angle) * 1.7;
        shadow.m_7678_(x, target.m_20186_(), z, player.m_146908_(), player.m_146909_());
        // The shadow is fully prepared, then bound to the caster for 240 ticks, then aimed at the
        // target, before m_7967_ adds it to the level.
        shadow.m_6518_(level, level.m_6436_(target.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        shadow.setFriendlySummon(player.m_20148_(), 20 * 12);
        shadow.m_6710_(target);
        level.m_7967_(shadow);
    }

    private static void shadowStep(ServerPlayer player) {
        // Mana is paid before a destination is known. If no free spot is found, the player stays
        // in place and the mana is still spent.
        if (!ManaHelper.consumeMana(player, TELEPORT_MANA_COST)) return;

        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 maxEnd = start.m_82549_(look.m_82490_(50.0));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                maxEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        // A miss uses the full 50-block point. A hit backs off one block along the look direction
        // so the search starts in front of the surface rather than inside it.
        Vec3 target = hit.m_6662_() == HitResult.Type.MISS
                ? maxEnd
                : hit.m_82450_().m_82546_(look.m_82490_(1.0));

        // The trail is drawn from the old position to the chosen destination before the move, so
        // it connects the two points.
        Vec3 destination = findSafeTeleportSpot(level, player, target);
        spawnShadowTrail(level, player.m_20182_().m_82520_(0.0, 0.8, 0.0), destination.m_82520_(0.0, 0.8, 0.0));
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        player.f_19789_ = 0.0F;
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.65F, 0.45F);
    }

    /**
     * Tries the target block and up to four blocks above it, five heights in all. Each try centres
     * the player's box on the block's x and z with its bottom at the block's y, and the first
     * placement that m_45756_ accepts wins. If none fits, it returns the current position, which
     * makes the teleport a no-op.
     */
    private static Vec3 findSafeTeleportSpot(ServerLevel level, ServerPlayer player, Vec3 target) {
        BlockPos base = BlockPos.m_274446_(target);
        for (int yOffset = 0; yOffset <= 4; yOffset++) {
            BlockPos pos = base.m_6630_(yOffset);
            AABB movedBox = player.m_20191_().m_82386_(
                    pos.m_123341_() + 0.5 - player.m_20185_(),
                    pos.m_123342_() - player.m_20186_(),
                    pos.m_123343_() + 0.5 - player.m_20189_()
            );
            if (level.m_45756_(player, movedBox)) {
                return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            }
        }
        return player.m_20182_();
    }

    /**
     * An instant ray rather than a spawned entity. The trail always runs the full 36 blocks,
     * whether or not anything is hit, and only the nearest entity crossed by the ray takes 20
     * damage and a 100-tick effect at amplifier 2.
     */
    private void fireShadowProjectile(ServerLevel level, ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double range = 36.0;
        Vec3 end = start.m_82549_(look.m_82490_(range));
        spawnShadowTrail(level, start, end);

        // The candidate box is widened by 1.4, more than the 0.65 hit margin, so every entity the
        // ray can hit is among the candidates.
        AABB search = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.4);
        Optional<LivingEntity> target = level.m_6443_(
                LivingEntity.class,
                search,
                entity -> entity != player && entity.m_6084_() && !entity.m_5833_()
        ).stream()
                .filter(entity -> entity.m_20191_().m_82400_(0.65).m_82371_(start, end).isPresent())
                .min(Comparator.comparingDouble(player::m_20280_));

        target.ifPresent(entity -> {
            entity.m_6469_(player.m_269291_().m_269425_(), SHADOW_PROJECTILE_DAMAGE);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true, true));
        });
    }

    /**
     * Spaces particles evenly from start to end. Segments of 0.001 or less are skipped because a
     * zero-length delta cannot be normalized.
     */
    private static void spawnShadowTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length <= 0.001) return;

        Vec3 dir = delta.m_82541_();
        // About 2.3 points per block, but never fewer than 8 steps: a 36-block ray gives 82 steps
        // (83 points), and a 2-block one gives 8.
        int steps = Math.max(8, (int) (length * 2.3));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(dir.m_82490_(length * i / steps));
            level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_,
                    2, 0.035, 0.035, 0.035, 0.003);
            // The second particle goes only at even steps, so it appears at every other point.
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, point.f_82479_, point.f_82480_, point.f_82481_,
                        1, 0.035, 0.035, 0.035, 0.002);
            }
        }
    }

    public static boolean hasVeilActive(Player player) {
        // Returns false for null, and for a player whose persistent data lacks the flag.
        return player != null && player.getPersistentData().m_128471_(VEIL_ACTIVE_TAG);
    }

    /**
     * Pressing again while active dismisses the veil at no cost; only activation spends mana.
     */
    private static void toggleShadowVeil(ServerPlayer player) {
        if (hasVeilActive(player)) {
            deactivateVeil(player);
            player.m_5661_(Component.m_237113_("Shadow Veil dismissed.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }

        if (!ManaHelper.consumeMana(player, VEIL_MANA_COST)) return;

        player.getPersistentData().m_128379_(VEIL_ACTIVE_TAG, true);
        // The prior m_5833_ result and current health are recorded alongside the flag;
        // deactivateVeil deletes all three keys together.
        player.getPersistentData().m_128379_(VEIL_PREVIOUS_PHASE_TAG, player.m_5833_());
        player.getPersistentData().m_128350_(VEIL_PREVIOUS_HEALTH_TAG, player.m_21223_());
        // Both effects last 1200 ticks, but the veil flag has no timer here: it stays set until
        // deactivateVeil runs.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20 * 60, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 60, 1, false, true, true));
        player.f_19794_ = true;
        player.m_20242_(true);
        player.m_150110_().f_35936_ = true;
        player.m_150110_().f_35935_ = true;
        // Called after the flag changes, as deactivateVeil also does after undoing them.
        player.m_6885_();
        player.m_5661_(Component.m_237113_("Shadow Veil active. Press V again, take damage, attack, or interact to end.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    /**
     * Null-safe, and callable whether or not the veil is active. The tags and the effect are
     * always cleared; the movement flags are reset only when PlayerCurseState allows it.
     */
    public static void deactivateVeil(Player player) {
        if (player == null) return;
        player.getPersistentData().m_128473_(VEIL_ACTIVE_TAG);
        player.getPersistentData().m_128473_(VEIL_PREVIOUS_PHASE_TAG);
        player.getPersistentData().m_128473_(VEIL_PREVIOUS_HEALTH_TAG);
        player.m_21195_(MobEffects.f_19609_);
        // When external control must be respected, the flags set on activation are left as they
        // are, so the other system keeps them.
        if (!PlayerCurseState.shouldRespectExternalWalkersControl(player)) {
            player.f_19794_ = false;
            player.m_20242_(false);
            // The two ability flags stay on when m_7500_ or m_5833_ is true, so the veil does not
            // strip flight those states grant.
            if (!player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
            }
            player.m_6885_();
        }
    }

    public static void interruptVeilBySoulSeeker(ServerPlayer player) {
        // A no-op when the veil is not active, so no cooldown is written for a player who was not
        // veiled.
        if (!hasVeilActive(player)) return;
        deactivateVeil(player);
        long now = player.m_9236_().m_46467_();
        // Stores a deadline 600 ticks (30 s) after the interruption.
        player.getPersistentData().m_128356_(VEIL_SOUL_SEEKER_COOLDOWN_TAG, now + VEIL_SOUL_SEEKER_COOLDOWN_TICKS);
        player.m_5661_(Component.m_237113_("A Soul Seeker tore through your Shadow Veil.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    /**
     * Client-only hook that hands the game a single renderer for this item.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created once when initializeClient runs and returned on every getCustomRenderer
            // call, so all renders share one instance.
            private final DeathsThalleousItemRenderer renderer = new DeathsThalleousItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
