/*
 * An unbreakable broadsword item that keeps a soul count, an awakening stage from 0 to 4 and a
 * right-click mode in its stack tag, and scales its main-hand attack damage from the soul count.
 * Callers report kills through addSoulKill, which raises the soul count, tallies strong kills,
 * moves the stage forward and re-grants one advancement per stage reached. getAttributeModifiers
 * and the tooltip read the same tag values back through getScaledDamage and getDamageCap.
 * Right-click casts the stored mode, and toggleRightClickAbilityMode and tryCastSeekerAbility keep
 * their cooldowns as absolute game times in the player's persistent data. Most tunable numbers are
 * read from CommonConfig at call time.
 */
package com.obdenix.riteofreturning.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.obdenix.riteofreturning.client.SoulfireBroadswordItemRenderer;
import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowItemAbilityWheelPacket;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Builds on SoulFlameBladeItem and hands off to it for slots other than the main hand and after
 * its own hit, tick and tooltip work.
 */
public class SoulfireBroadswordItem extends SoulFlameBladeItem {
    /**
     * Kept in the player's persistent data, not on the stack, as the game time at which the seeker
     * may be cast again.
     */
    private static final String SEEKER_COOLDOWN_TAG = "RORSoulfireBroadswordSeekerCooldown";
    /**
     * Stack tag int holding 1 to 3; getAbilityMode rewrites any other value, including the 0 of a
     * fresh stack, to laser.
     */
    private static final String ABILITY_MODE_TAG = "RORSoulfireBroadswordAbilityMode";
    /**
     * Player persistent data, holding the absolute game time at which the mode may be toggled
     * again.
     */
    private static final String MODE_TOGGLE_COOLDOWN_TAG = "RORSoulfireBroadswordModeToggleCooldown";
    private static final String SWORD_SOULS_TAG = "RORSoulfireBroadswordSouls";
    private static final String AWAKENING_STAGE_TAG = "RORSoulfireBroadswordAwakeningStage";
    /**
     * Counts strong kills only; updateAwakening compares it with the configured trial requirement.
     */
    private static final String TRIAL_KILLS_TAG = "RORSoulfireBroadswordTrialKills";
    /**
     * Attached to every fireball that shootSoulFireball spawns, through m_20049_; it is public so
     * it can be matched outside this class.
     */
    public static final String SOUL_FIREBALL_TAG = "RORSoulfireBroadswordSoulFireball";

    /**
     * Parallel to AWAKENING_CRITERIA: index i gives the advancement and criterion for stage i, so
     * both arrays must follow the STAGE_ constants 0 to 4 in order.
     */
    private static final ResourceLocation[] AWAKENING_ADVANCEMENTS = new ResourceLocation[] {
            new ResourceLocation("riteofreturning", "soulfire_broadsword_dormant"),
            new ResourceLocation("riteofreturning", "soulfire_broadsword_fed_by_flame"),
            new ResourceLocation("riteofreturning", "soulfire_broadsword_trial_of_the_fallen"),
            new ResourceLocation("riteofreturning", "soulfire_broadsword_meteor_baptized"),
            new ResourceLocation("riteofreturning", "soulfire_broadsword_deathflame_awakened")
    };
    private static final String[] AWAKENING_CRITERIA = new String[] {
            "dormant",
            "fed_by_flame",
            "trial_of_the_fallen",
            "meteor_baptized",
            "deathflame_awakened"
    };

    /**
     * Modes are 1-based, and the wheel packet sends mode - 1 as an index into
     * BROADSWORD_ABILITY_NAMES, so the two orders must agree.
     */
    private static final int MODE_LASER = 1;
    private static final int MODE_FIREBALL = 2;
    private static final int MODE_HEAL = 3;
    private static final int MODE_TOGGLE_COOLDOWN_TICKS = 40;
    public static final String[] BROADSWORD_ABILITY_NAMES = new String[] {
            "Soul Laser",
            "Soul Fireball",
            "Soul Mend"
    };
    private static final int FIREBALL_MANA_COST = 25;
    private static final int HEAL_MANA_COST = 75;
    private static final float HEAL_AMOUNT = 6.0F;

    public static final int BASE_DAMAGE = 15;
    public static final int DAMAGE_PER_SOUL_STEP = 5;
    public static final int SOULS_PER_DAMAGE_STEP = 50;
    public static final int MAX_DAMAGE = 45;
    public static final int AWAKENED_MAX_DAMAGE = 60;
    /**
     * Stages are ordered so that plain comparisons work; setAwakeningStage only ever moves a stack
     * to a higher value.
     */
    public static final int STAGE_DORMANT = 0;
    public static final int STAGE_FED_BY_FLAME = 1;
    public static final int STAGE_TRIAL_OF_THE_FALLEN = 2;
    public static final int STAGE_METEOR_BAPTIZED = 3;
    public static final int STAGE_DEATHFLAME_AWAKENED = 4;

    /**
     * Read on every attribute query, so a supplier backed by config yields the current speed each
     * time.
     */
    private final DoubleSupplier attackSpeedSupplier;

    public SoulfireBroadswordItem(Tier tier, DoubleSupplier attackDamageSupplier, DoubleSupplier attackSpeedSupplier, IntSupplier cooldownSupplier, Properties properties) {
        super(tier, attackDamageSupplier, attackSpeedSupplier, cooldownSupplier, properties);
        this.attackSpeedSupplier = attackSpeedSupplier;
    }

    /**
     * Stack-free main-hand modifiers: damage is the configured base, without soul scaling, because
     * no stack is available here.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", (double)CommonConfig.broadswordBaseDamage(), AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", attackSpeedSupplier.getAsDouble(), AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    /**
     * Stack-aware main-hand modifiers, using the soul-scaled damage; other slots fall through to
     * the parent.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Every attribute query also stamps the Unbreakable flag on the stack.
        ensureUnbreakable(stack);
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", (double)getScaledDamage(stack), AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", attackSpeedSupplier.getAsDouble(), AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.getAttributeModifiers(slot, stack);
    }

    /**
     * While a ServerPlayer holds this stack selected, each call re-grants every advancement up to
     * the stack's stage, so a stack whose stage was set elsewhere pays out to its holder.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        ensureUnbreakable(stack);
        if (!level.f_46443_ && selected && entity instanceof ServerPlayer player && stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            awardAwakeningAdvancements(player, getAwakeningStage(stack));
        }
        super.m_6883_(stack, level, entity, slot, selected);
    }

    /**
     * Writes a boolean Unbreakable entry; empty stacks and other items are left alone. Many entry
     * points call it, so any broadsword stack soon carries the flag.
     */
    public static void ensureUnbreakable(ItemStack stack) {
        if (!stack.m_41619_() && stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }
    }

    public boolean isDamageable(ItemStack stack) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    /**
     * Keeps the single enchantment f_44977_ off at the table; the book check below also refuses
     * any book that holds it, even alongside other enchantments.
     */
    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment != Enchantments.f_44977_ && super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        if (book.m_41720_() instanceof EnchantedBookItem && EnchantmentHelper.m_44831_(book).containsKey(Enchantments.f_44977_)) {
            return false;
        }
        return super.isBookEnchantable(stack, book);
    }

    /**
     * Empty or foreign stacks count as 0 souls, and a negative stored value is read as 0.
     */
    public static int getSwordSouls(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return 0;
        }
        return Math.max(0, stack.m_41784_().m_128451_(SWORD_SOULS_TAG));
    }

    /**
     * Foreign stacks read as dormant, and stored values outside 0 to 4 are clamped on read but not
     * written back.
     */
    public static int getAwakeningStage(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return STAGE_DORMANT;
        }
        int stage = stack.m_41784_().m_128451_(AWAKENING_STAGE_TAG);
        if (stage < STAGE_DORMANT) {
            stage = STAGE_DORMANT;
        }
        if (stage > STAGE_DEATHFLAME_AWAKENED) {
            stage = STAGE_DEATHFLAME_AWAKENED;
        }
        return stage;
    }

    public static String getAwakeningName(ItemStack stack) {
        return switch (getAwakeningStage(stack)) {
            case STAGE_DEATHFLAME_AWAKENED -> "Deathflame Awakened";
            case STAGE_METEOR_BAPTIZED -> "Meteor Baptized";
            case STAGE_TRIAL_OF_THE_FALLEN -> "Trial of the Fallen";
            case STAGE_FED_BY_FLAME -> "Fed by Flame";
            default -> "Dormant";
        };
    }

    /**
     * The higher configured cap applies only from stage 4 on.
     */
    public static int getDamageCap(ItemStack stack) {
        return getAwakeningStage(stack) >= STAGE_DEATHFLAME_AWAKENED
                ? CommonConfig.broadswordAwakenedMaxDamage()
                : CommonConfig.broadswordMaxDamage();
    }

    /**
     * Damage rises in whole steps, limited both by the cap and by the souls. With base 15, 5 per
     * step, 50 souls per step and cap 45: 120 souls give min(6, 2) = 2 steps, so 25 damage; 400
     * souls give min(6, 8) = 6 steps, so 45. At stage 4 with a cap of 60, those 400 souls give
     * min(9, 8) = 8 steps, so 55. Clamping souls per step to at least 1 avoids a division by zero,
     * and a step value of 0 leaves damage at the base.
     */
    public static int getScaledDamage(ItemStack stack) {
        int cap = getDamageCap(stack);
        int base = CommonConfig.broadswordBaseDamage();
        int stepDamage = Math.max(0, CommonConfig.broadswordDamagePerSoulStep());
        int soulsPerStep = Math.max(1, CommonConfig.broadswordSoulsPerDamageStep());
        // If the base exceeds the cap, (cap - base) / stepDamage is negative and becomes 0 steps,
        // and the min below then returns the cap itself.
        int steps = stepDamage <= 0 ? 0 : Math.min(Math.max(0, (cap - base) / stepDamage), getSwordSouls(stack) / soulsPerStep);
        return Math.min(cap, base + steps * stepDamage);
    }

    /**
     * With no victim, the kill only adds a soul: there is no trial tally and no boss check.
     */
    public static void addSoulKill(ItemStack stack, ServerPlayer owner) {
        addSoulKill(stack, owner, null);
    }

    public static void addSoulKill(ItemStack stack, ServerPlayer owner, LivingEntity killed) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        int beforeSouls = Math.max(0, tag.m_128451_(SWORD_SOULS_TAG));
        // Damage is measured before the count is written so the two values can be compared
        // afterwards.
        int beforeDamage = getScaledDamage(stack);
        tag.m_128405_(SWORD_SOULS_TAG, beforeSouls + 1);
        ensureUnbreakable(stack);
        // Soul fire blazes and any mob with at least 40 max health count as trial kills
        if (killed != null && (killed.m_6095_() == ModEntities.SOUL_FIRE_BLAZE.get() || killed.m_21233_() >= 40.0F)) {
            tag.m_128405_(TRIAL_KILLS_TAG, Math.max(0, tag.m_128451_(TRIAL_KILLS_TAG)) + 1);
        }
        // Killing either of these two entity types jumps straight to stage 4, whatever stage the
        // stack had reached before.
        if (killed != null && (killed.m_6095_() == ModEntities.FIRST_THALLEOUS.get() || killed.m_6095_() == ModEntities.SHADOW_OF_FLAMES.get())) {
            setAwakeningStage(stack, owner, STAGE_DEATHFLAME_AWAKENED);
        }
        // Runs after the stage 4 jump; it cannot undo that jump because setAwakeningStage never
        // lowers a stage.
        updateAwakening(stack, owner);
        // Grants again even when no stage changed, so advancements still reach this owner.
        awardAwakeningAdvancements(owner, getAwakeningStage(stack));
        int afterDamage = getScaledDamage(stack);
        // The message shows only when a step boundary is crossed, for example going from 99 to 100
        // souls at 50 souls per step.
        if (afterDamage > beforeDamage) {
            owner.m_5661_(Component.m_237113_("Soulfire Broadsword grew stronger: " + afterDamage + " damage.")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
    }

    /**
     * Promotes only up to stage 2; stages 3 and 4 come from the baptism and from boss kills. Both
     * checks run, so a stack that meets the trial requirement first jumps from 0 to 2.
     */
    private static void updateAwakening(ItemStack stack, ServerPlayer owner) {
        int souls = getSwordSouls(stack);
        if (souls >= CommonConfig.broadswordFedByFlameSoulRequirement()) {
            setAwakeningStage(stack, owner, STAGE_FED_BY_FLAME);
        }
        if (stack.m_41784_().m_128451_(TRIAL_KILLS_TAG) >= CommonConfig.broadswordTrialKillRequirement()) {
            setAwakeningStage(stack, owner, STAGE_TRIAL_OF_THE_FALLEN);
        }
    }

    /**
     * Raise-only: a lower or equal stage changes nothing and sends no message, but the
     * advancements up to the current stage are still granted.
     */
    public static void setAwakeningStage(ItemStack stack, ServerPlayer owner, int stage) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        int current = getAwakeningStage(stack);
        if (stage > current) {
            // The name in the message below is read after this write, so it shows the new stage.
            tag.m_128405_(AWAKENING_STAGE_TAG, clampAwakeningStage(stage));
            owner.m_5661_(Component.m_237113_("Soulfire Broadsword awakened: " + getAwakeningName(stack))
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        awardAwakeningAdvancements(owner, getAwakeningStage(stack));
    }

    /**
     * Unlike setAwakeningStage, this writes both values outright and can lower them; criteria
     * granted earlier are not taken back here.
     */
    public static void adminSetAwakeningAndSouls(ItemStack stack, ServerPlayer player, int stage, int souls) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(AWAKENING_STAGE_TAG, clampAwakeningStage(stage));
        tag.m_128405_(SWORD_SOULS_TAG, Math.max(0, souls));
        ensureUnbreakable(stack);
        awardAwakeningAdvancements(player, getAwakeningStage(stack));

        player.m_5661_(Component.m_237113_("Soulfire Broadsword set to " + getAwakeningName(stack)
                        + " with " + getSwordSouls(stack) + " sword souls.")
                .m_130940_(ChatFormatting.AQUA), true);
    }

    private static int clampAwakeningStage(int stage) {
        if (stage < STAGE_DORMANT) {
            return STAGE_DORMANT;
        }
        return Math.min(stage, STAGE_DEATHFLAME_AWAKENED);
    }

    /**
     * Grants criterion i of advancement i for every i from 0 through the clamped stage, so stage 2
     * covers indices 0, 1 and 2. Ids the lookup does not find are skipped.
     */
    public static void awardAwakeningAdvancements(ServerPlayer player, int stage) {
        int clamped = clampAwakeningStage(stage);
        for (int i = 0; i <= clamped && i < AWAKENING_ADVANCEMENTS.length; i++) {
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(AWAKENING_ADVANCEMENTS[i]);
            if (advancement != null) {
                player.m_8960_().m_135988_(advancement, AWAKENING_CRITERIA[i]);
            }
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        ensureUnbreakable(stack);
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    public static boolean hasBroadswordInHands(ServerPlayer player) {
        return player.m_21205_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get())
                || player.m_21206_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get());
    }

    public static boolean hasBroadswordInMainhand(ServerPlayer player) {
        return player.m_21205_().m_150930_(ModItems.SOULFIRE_BROADSWORD.get());
    }

    /**
     * The main hand wins when both hands hold a broadsword; with neither, the shared empty stack
     * is returned, which callers test with m_41619_.
     */
    private static ItemStack getHeldBroadswordStack(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (main.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return main;
        }
        ItemStack offhand = player.m_21206_();
        if (offhand.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return offhand;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Returns false only when no broadsword is held or the level is not a ServerLevel. The
     * cooldown case still returns true after telling the player the time left.
     */
    public static boolean toggleRightClickAbilityMode(ServerPlayer player) {
        ItemStack broadsword = getHeldBroadswordStack(player);
        if (broadsword.m_41619_() || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        long now = level.m_46467_();
        long readyTime = data.m_128454_(MODE_TOGGLE_COOLDOWN_TAG);
        if (readyTime > now) {
            // Remaining ticks rounded up to whole seconds
            long secondsLeft = Math.max(1L, (readyTime - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Soulfire Broadsword mode cooldown: " + secondsLeft + "s"), true);
            return true;
        }

        // Cycles 1 → 2 → 3 → 1; the new mode is written to the held stack that
        // getHeldBroadswordStack chose.
        int nextMode = getAbilityMode(broadsword) + 1;
        if (nextMode > MODE_HEAL) {
            nextMode = MODE_LASER;
        }
        broadsword.m_41784_().m_128405_(ABILITY_MODE_TAG, nextMode);
        // The cooldown length comes from config and is stored as an absolute game time, so it
        // keeps counting while the sword is not held.
        data.m_128356_(MODE_TOGGLE_COOLDOWN_TAG, now + CommonConfig.broadswordModeToggleCooldownTicks());
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ShowItemAbilityWheelPacket("Soulfire Broadsword", BROADSWORD_ABILITY_NAMES, nextMode - 1));
        return true;
    }

    public static int getAbilityMode(ServerPlayer player) {
        return getAbilityMode(getHeldBroadswordStack(player));
    }

    /**
     * Invalid values are fixed on read by writing laser back into the stack tag, so this getter
     * can change the stack.
     */
    public static int getAbilityMode(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return MODE_LASER;
        }
        int mode = stack.m_41784_().m_128451_(ABILITY_MODE_TAG);
        if (mode < MODE_LASER || mode > MODE_HEAL) {
            mode = MODE_LASER;
            stack.m_41784_().m_128405_(ABILITY_MODE_TAG, mode);
        }
        return mode;
    }

    public static String getAbilityName(int mode) {
        return switch (mode) {
            case MODE_FIREBALL -> "Soul Fireball";
            case MODE_HEAL -> "Soul Mend";
            default -> "Soul Laser";
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        ensureUnbreakable(stack);
        int souls = getSwordSouls(stack);
        int damage = getScaledDamage(stack);
        int cap = getDamageCap(stack);
        int soulsPerStep = Math.max(1, CommonConfig.broadswordSoulsPerDamageStep());
        // Souls still needed for the next step. At 50 per step, 120 souls give 50 - 20 = 30, and
        // exactly 100 souls give a full 50. At the cap this is 0 and is not shown.
        int nextStepSouls = damage >= cap ? 0 : soulsPerStep - (souls % soulsPerStep);

        tooltip.add(Component.m_237113_("Unbreakable").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Awakening: " + getAwakeningName(stack)).m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("Soul Counter: " + souls + " souls").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Current Damage: " + damage + " / " + cap).m_130940_(ChatFormatting.DARK_AQUA));
        if (damage < cap) {
            tooltip.add(Component.m_237113_("Next damage increase in " + nextStepSouls + " sword soul kills.").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("Damage limit reached.").m_130940_(ChatFormatting.DARK_PURPLE));
        }
        tooltip.add(Component.m_237113_("Cannot receive Sharpness.").m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237113_("Primary Ability key or right-click: cast current mode.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("C: Toggle right-click ability mode. Cooldown: 2 seconds.").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Current Right-Click Mode: " + getAbilityName(getAbilityMode(stack))).m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237113_("Mode 1 - Soul Laser: free laser blast.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Mode 2 - Soul Fireball: costs " + CommonConfig.broadswordFireballManaCost() + " mana, slow large explosion.").m_130940_(ChatFormatting.GRAY));
        // The heal amount is in health points, and halving it gives hearts, so a heal of 6 shows
        // as "3.0".
        tooltip.add(Component.m_237113_("Mode 3 - Soul Mend: costs " + CommonConfig.broadswordHealManaCost() + " mana, heals "
                + String.format(Locale.ROOT, "%.1f", (float) CommonConfig.broadswordHealAmount() / 2.0F) + " hearts.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Awakening: " + CommonConfig.broadswordFedByFlameSoulRequirement() + " souls, "
                + CommonConfig.broadswordTrialKillRequirement() + " strong kills, crystal heart baptism, then Phobetor/Shadow kill.").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Crystal Heart Baptism: use the Crystal Heart from the Crystal Heart Holder with a Flame Soul and "
                + CommonConfig.broadswordMeteorBaptismSoulCost() + " sword souls.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Passive tentacles: " + String.format(Locale.ROOT, "%.0f", CommonConfig.broadswordTentacleRange()) + " block range, "
                + String.format(Locale.ROOT, "%.1f", CommonConfig.broadswordTentacleDamage()) + " damage, charged until a mob is found.").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Awakening improves tentacle cooldown and count; kills restore " + CommonConfig.broadswordTentacleKillManaRestore() + " mana.").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Gem sockets: B casts socket 1, V casts socket 2.").m_130940_(ChatFormatting.BLUE));

        super.m_7373_(stack, level, tooltip, flag);
    }

    /**
     * Sneak-use performs the Crystal Heart Baptism. While the level flag f_46443_ is set it
     * returns SUCCESS at once. Each failed check sends a message and returns CONSUME, so the use
     * counts as handled without any change.
     */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        ensureUnbreakable(stack);

        if (context.m_43725_().f_46443_) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player) || !(context.m_43725_() instanceof ServerLevel level)) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (!stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        if (!player.m_6144_()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        // Together with the next check, this requires the stage to be exactly 2.
        if (getAwakeningStage(stack) < STAGE_TRIAL_OF_THE_FALLEN) {
            player.m_5661_(Component.m_237113_("The Broadsword is not ready for a Crystal Heart Baptism.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        if (getAwakeningStage(stack) >= STAGE_METEOR_BAPTIZED) {
            player.m_5661_(Component.m_237113_("The Broadsword has already been crystal-heart baptized.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        if (getSwordSouls(stack) < CommonConfig.broadswordMeteorBaptismSoulCost()) {
            player.m_5661_(Component.m_237113_("The Broadsword needs " + CommonConfig.broadswordMeteorBaptismSoulCost()
                    + " stored sword souls for a Crystal Heart Baptism.").m_130940_(ChatFormatting.DARK_RED), true);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        if (!player.m_150109_().m_36063_(new ItemStack(ModItems.FLAME_SOUL.get()))
                || !player.m_150109_().m_36063_(new ItemStack(ModItems.CRYSTAL_HEART.get()))) {
            player.m_5661_(Component.m_237113_("Crystal Heart Baptism requires a Flame Soul and a Crystal Heart in your inventory.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            return net.minecraft.world.InteractionResult.CONSUME;
        }

        // Both items are taken before the souls are spent, and consumeOne removes nothing when
        // m_7500_ is true.
        consumeOne(player, ModItems.FLAME_SOUL.get());
        consumeOne(player, ModItems.CRYSTAL_HEART.get());
        // For example, 250 souls at a cost of 100 leave 150, which can lower the scaled damage by
        // whole steps.
        stack.m_41784_().m_128405_(SWORD_SOULS_TAG, Math.max(0, getSwordSouls(stack) - CommonConfig.broadswordMeteorBaptismSoulCost()));
        setAwakeningStage(stack, player, STAGE_METEOR_BAPTIZED);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 140, 1.2D, 1.0D, 1.2D, 0.08D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.4F);
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    /**
     * Returns before searching when player.m_7500_() is true, and when nothing matches it returns
     * without effect.
     */
    private static void consumeOne(ServerPlayer player, net.minecraft.world.item.Item item) {
        if (player.m_7500_()) {
            return;
        }
        // Every inventory slot is searched, including armor and offhand, and the first matching
        // stack loses one item.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    /**
     * Nothing happens while the item cooldown is active. Otherwise the cast depends on the stored
     * mode, and only a cast that succeeds starts the cooldown.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ensureUnbreakable(stack);
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_21011_(hand, true);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            int mode = getAbilityMode(stack);
            if (mode == MODE_LASER) {
                LichRitualEvents.playLichCastAnimation(serverPlayer);
                fireSoulFlameBlast(serverLevel, player);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 0.8F, 1.45F);
                player.m_36335_().m_41524_(this, getAbilityCooldownTicks());
            } else if (mode == MODE_FIREBALL) {
                // Mana is checked before the animation, so an unpaid cast produces no effects and
                // no cooldown.
                if (!ManaHelper.consumeMana(serverPlayer, CommonConfig.broadswordFireballManaCost())) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                LichRitualEvents.playLichCastAnimation(serverPlayer);
                shootSoulFireball(serverLevel, serverPlayer);
                serverLevel.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11923_, SoundSource.PLAYERS, 0.95F, 0.75F);
                player.m_36335_().m_41524_(this, getAbilityCooldownTicks());
            } else if (mode == MODE_HEAL) {
                if (!ManaHelper.consumeMana(serverPlayer, CommonConfig.broadswordHealManaCost())) {
                    return InteractionResultHolder.m_19100_(stack);
                }
                LichRitualEvents.playLichCastAnimation(serverPlayer);
                healPlayer(serverLevel, serverPlayer);
                player.m_36335_().m_41524_(this, getAbilityCooldownTicks());
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * The fireball starts 1.45 blocks ahead of the eyes along the look vector and 0.15 lower. It
     * gets a push of 0.04 times the look direction, a starting speed of 0.42 times it, and the int
     * 5 as the LargeFireball's explosion power.
     */
    private void shootSoulFireball(net.minecraft.server.level.ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(1.45D));
        LargeFireball fireball = new LargeFireball(level, player, look.f_82479_ * 0.04D, look.f_82480_ * 0.04D, look.f_82481_ * 0.04D, 5);
        fireball.m_6034_(start.f_82479_, start.f_82480_ - 0.15D, start.f_82481_);
        fireball.m_20256_(look.m_82490_(0.42D));
        fireball.m_20049_(SOUL_FIREBALL_TAG);
        level.m_7967_(fireball);

        level.m_8767_(ParticleTypes.f_123745_, start.f_82479_, start.f_82480_, start.f_82481_, 35, 0.25D, 0.25D, 0.25D, 0.03D);
        level.m_8767_(ParticleTypes.f_123746_, start.f_82479_, start.f_82480_, start.f_82481_, 25, 0.35D, 0.35D, 0.35D, 0.02D);
        player.m_5661_(Component.m_237113_("Soul Fireball released."), true);
    }

    /**
     * The healed amount is taken as a difference, so health limits show up in the message: at 17
     * of 20 with a heal of 6, only 3 is restored, shown as "1.5 hearts".
     */
    private void healPlayer(net.minecraft.server.level.ServerLevel level, ServerPlayer player) {
        float before = player.m_21223_();
        player.m_5634_((float)CommonConfig.broadswordHealAmount());
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 45, 0.45D, 0.7D, 0.45D, 0.03D);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 25, 0.35D, 0.55D, 0.35D, 0.025D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.55F, 1.65F);
        float healed = Math.max(0.0F, player.m_21223_() - before);
        player.m_5661_(Component.m_237113_("Soul Mend restored " + String.format(Locale.ROOT, "%.1f", healed / 2.0F) + " hearts."), true);
    }

    /**
     * Returns false only without a held broadsword or without a ServerLevel; every other outcome,
     * including a cooldown or missing mana, reports true. It costs a fixed 50 mana and, on
     * success, starts a cooldown of 30 * 20 ticks.
     */
    public static boolean tryCastSeekerAbility(ServerPlayer player) {
        if (!hasBroadswordInHands(player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        long now = level.m_46467_();
        long readyTime = data.m_128454_(SEEKER_COOLDOWN_TAG);
        if (readyTime > now) {
            long secondsLeft = Math.max(1L, (readyTime - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_("Soulfire Broadsword seeker cooldown: " + secondsLeft + "s"), true);
            return true;
        }

        if (!ManaHelper.consumeMana(player, 50.0F)) {
            return true;
        }

        SoulSeekerEntity seeker = ModEntities.SOUL_SEEKER.get().m_20615_(level);
        if (seeker == null) {
            return true;
        }

        // The seeker spawns at a random angle on a circle of radius 2 around the player, 1 block
        // above the player's position.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
        double x = player.m_20185_() + Math.cos(angle) * 2.0D;
        double z = player.m_20189_() + Math.sin(angle) * 2.0D;
        double y = player.m_20186_() + 1.0D;
        seeker.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
        seeker.m_6518_(level, level.m_6436_(player.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        // The summon lasts 20 * 20 ticks and is tied to the player's UUID.
        seeker.setTemporarySummon(player.m_20148_(), 20 * 20);

        // The seeker prefers the player's m_21214_() if that is a living Monster; otherwise it
        // takes the nearest living Monster in the player's box grown by 28 blocks, or gets no
        // target if none is found.
        if (player.m_21214_() instanceof Monster monster && monster.m_6084_()) {
            seeker.m_6710_(monster);
        } else {
            level.m_6443_(Monster.class, player.m_20191_().m_82400_(28.0D), LivingEntity::m_6084_)
                    .stream()
                    .min(Comparator.comparingDouble(player::m_20280_))
                    .ifPresent(seeker::m_6710_);
        }

        level.m_7967_(seeker);
        // The cooldown is written only after the seeker is added to the level.
        data.m_128356_(SEEKER_COOLDOWN_TAG, now + 30 * 20);
        player.m_5661_(Component.m_237113_("A Soul Seeker answers the Soulfire Broadsword."), true);
        return true;
    }

    /**
     * Clears the broadsword item cooldown and the seeker cooldown; the mode-toggle cooldown is
     * left as it is.
     */
    public static void refreshCooldowns(ServerPlayer player) {
        player.m_36335_().m_41527_(ModItems.SOULFIRE_BROADSWORD.get());
        player.getPersistentData().m_128473_(SEEKER_COOLDOWN_TAG);
    }

    /**
     * One renderer is built per extension instance and returned on every getCustomRenderer call.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private final SoulfireBroadswordItemRenderer renderer = new SoulfireBroadswordItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
