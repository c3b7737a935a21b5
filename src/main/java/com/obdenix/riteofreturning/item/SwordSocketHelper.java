/*
 * Sockets gems into a few specific weapons, shows them in tooltips and turns a slot key press into
 * one of sixteen gem spells. Gem metadata sits in a static map that is filled once. A weapon
 * stores each socketed gem id as a string under a per-slot key in its item tag, and
 * tryCastSocketAbility finds the weapon, reads that id and dispatches to a cast method. The cast
 * methods generally follow the same order: check that gem's cooldown for the slot, pay the cost,
 * apply the effects, then start the cooldown. Timed state is kept as game-time ticks or UUIDs in
 * persistent entity data: flight, thorns, ruin marks, cooldowns, the last cast gem and an active
 * Shadow. The public tick and combat hooks near the end read that state back.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SwordSocketHelper {
    /**
     * Tag keys under which a weapon stores its socketed gem ids. Deaths Shadow uses the third and
     * fourth keys, and every other socketable weapon uses the first and second.
     */
    public static final String SLOT_ONE_TAG = "RorSocketGemOne";
    public static final String SLOT_TWO_TAG = "RorSocketGemTwo";
    public static final String SLOT_THREE_TAG = "RorDeathsThalleousSocketGemR";
    public static final String SLOT_FOUR_TAG = "RorDeathsThalleousSocketGemF";

    /**
     * Per-player persistent-data keys. The cooldown key and the Shadow key get a gem id and/or
     * slot number appended, so each slot keeps its own state.
     */
    private static final String COOLDOWN_PREFIX = "RorGemCooldown_";
    private static final String SHADOW_ACTIVE_PREFIX = "RorGemOfShadowsActiveSlot";
    private static final String SEEKING_FLIGHT_UNTIL = "RorGemSeekingFlightUntil";
    private static final String THORNS_UNTIL = "RorGemThornsUntil";
    private static final String LAST_GEM_CAST = "RorLastSocketGemCast";
    /**
     * RUIN_OWNER and RUIN_UNTIL are written on the marked target's data, not on the player's.
     */
    private static final String RUIN_OWNER = "RorGemRuinOwner";
    private static final String RUIN_UNTIL = "RorGemRuinUntil";
    /**
     * Public tag put on fireballs launched by the Cinders gem, so other code can pick them out
     * from ordinary fireballs.
     */
    public static final String GEM_SOUL_FIREBALL_TAG = "RorGemCindersSoulFireball";

    /**
     * Full-cast Shadow cost and cooldown. The tooltip text in getCostCooldownForGemItem reads the
     * cost from this constant, so changing it keeps that text in step. 20 * 60 is 1200 ticks,
     * which is 60 seconds at 20 ticks per second.
     */
    public static final int SHADOW_MANA_COST = 100;
    public static final int SHADOW_COOLDOWN_TICKS = 20 * 60;

    /**
     * Gem item to metadata, kept in registration order. The static block fills it once and it is
     * only read afterwards. Lookups by id scan its values.
     */
    private static final Map<Item, GemInfo> GEMS = new LinkedHashMap<>();

    static {
        // Each gem item is looked up from ModItems once, during class initialisation. The ids
        // given here are the exact strings stored in weapon tags and matched by the dispatch
        // switch and by getCostCooldownForGemItem.
        register(ModItems.GEM_OF_SEEKING.get(), "gem_of_seeking", "Gem of Seeking", ChatFormatting.AQUA,
                "Become invisible, gain seeker particles, night vision, speed, and temporary spirit flight.");
        register(ModItems.GEM_OF_CINDERS.get(), "gem_of_cinders", "Gem of Cinders", ChatFormatting.GOLD,
                "Launch a soulfire cinder ball that bursts, burns enemies, and leaves soul fire.");
        register(ModItems.GEM_OF_TIDES.get(), "gem_of_tides", "Gem of Tides", ChatFormatting.BLUE,
                "Pull nearby enemies inward like a dark tide and slow them.");
        register(ModItems.GEM_OF_FROST.get(), "gem_of_frost", "Gem of Frost", ChatFormatting.WHITE,
                "Freeze the target with heavy slowness and weakness.");
        register(ModItems.GEM_OF_STORMS.get(), "gem_of_storms", "Gem of Storms", ChatFormatting.LIGHT_PURPLE,
                "Strike the closest enemy in front of you with soul lightning.");
        register(ModItems.GEM_OF_THORNS.get(), "gem_of_thorns", "Gem of Thorns", ChatFormatting.GREEN,
                "Wrap yourself in thorns that reflect melee damage.");
        register(ModItems.GEM_OF_SHADOWS.get(), "gem_of_shadows", "Gem of Shadows", ChatFormatting.DARK_GRAY,
                "Summon or dismiss a friendly Shadow for 60 seconds.");
        register(ModItems.GEM_OF_DAWN.get(), "gem_of_dawn", "Gem of Dawn", ChatFormatting.YELLOW,
                "Cleanse harmful effects, heal, and briefly protect yourself.");
        register(ModItems.GEM_OF_DUSK.get(), "gem_of_dusk", "Gem of Dusk", ChatFormatting.DARK_PURPLE,
                "Dash through dusk and blind nearby enemies at your landing point.");
        register(ModItems.GEM_OF_RUIN.get(), "gem_of_ruin", "Gem of Ruin", ChatFormatting.DARK_RED,
                "Mark a target so your next hit detonates bonus ruin damage.");
        register(ModItems.GEM_OF_VIGOR.get(), "gem_of_vigor", "Gem of Vigor", ChatFormatting.GREEN,
                "Gain temporary strength, resistance, and speed.");
        register(ModItems.GEM_OF_BINDING.get(), "gem_of_binding", "Gem of Binding", ChatFormatting.GOLD,
                "Bind a target with shadow chains, nearly rooting it in place.");
        register(ModItems.GEM_OF_BLOOD.get(), "gem_of_blood", "Gem of Blood", ChatFormatting.RED,
                "Spend your own health to rip life from an enemy and heal yourself.");
        register(ModItems.GEM_OF_SOULS.get(), "gem_of_souls", "Gem of Souls", ChatFormatting.AQUA,
                "Consume souls from your soul counter to unleash a soul nova.");
        register(ModItems.GEM_OF_ECHOES.get(), "gem_of_echoes", "Gem of Echoes", ChatFormatting.BLUE,
                "Echo the last socket gem spell you cast at reduced strength.");
        register(ModItems.GEM_OF_SIGHT.get(), "gem_of_sight", "Gem of Sight", ChatFormatting.LIGHT_PURPLE,
                "Reveal nearby mobs and point your sight toward the closest threat.");
    }

    /**
     * Putting the same item twice replaces the earlier entry, because this is a plain map put.
     */
    private static void register(Item item, String id, String name, ChatFormatting color, String description) {
        GEMS.put(item, new GemInfo(id, name, color, description));
    }

    /**
     * Same test as isSocketableItem, kept under a second name.
     */
    public static boolean isSocketableSword(ItemStack stack) {
        return isSocketableItem(stack);
    }

    /**
     * True for a non-empty stack of the broadsword, of Deaths Shadow, or of anything SoulSpearItem
     * counts as part of the spear family.
     */
    public static boolean isSocketableItem(ItemStack stack) {
        return !stack.m_41619_()
                && (stack.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())
                || stack.m_150930_(ModItems.DEATHS_SHADOW.get())
                || SoulSpearItem.isSoulSpearFamily(stack));
    }

    /**
     * A stack is a gem only if its item was registered in GEMS. Empty stacks are rejected first.
     */
    public static boolean isGem(ItemStack stack) {
        return !stack.m_41619_() && GEMS.containsKey(stack.m_41720_());
    }

    /**
     * Returns "" for any item not in GEMS. Callers treat that the same as an empty socket.
     */
    public static String getGemId(ItemStack stack) {
        GemInfo info = GEMS.get(stack.m_41720_());
        return info == null ? "" : info.id;
    }

    /**
     * These three lookups fall back to "Empty", dark gray and "No gem socketed." for an unknown or
     * empty id. That is how empty sockets get their tooltip text.
     */
    public static String getGemNameFromId(String id) {
        GemInfo info = getInfo(id);
        return info == null ? "Empty" : info.name;
    }

    public static ChatFormatting getGemColorFromId(String id) {
        GemInfo info = getInfo(id);
        return info == null ? ChatFormatting.DARK_GRAY : info.color;
    }

    public static String getGemDescriptionFromId(String id) {
        GemInfo info = getInfo(id);
        return info == null ? "No gem socketed." : info.description;
    }

    /**
     * Linear search over the registered gems, comparing ids. Returns null when nothing matches,
     * which includes "".
     */
    private static GemInfo getInfo(String id) {
        for (GemInfo info : GEMS.values()) {
            if (info.id.equals(id)) return info;
        }
        return null;
    }

    /**
     * Reads the stored id string. A key that is not present yields "", so an empty socket reads as
     * "". Slot numbers outside 1 to 4 read slot one's key.
     */
    public static String getGemIdInSlot(ItemStack sword, int slot) {
        CompoundTag tag = sword.m_41784_();
        return tag.m_128461_(getSlotTag(slot));
    }

    /**
     * Maps slot numbers 1 to 4 to their tag keys. Any other number falls back to slot one's key.
     */
    private static String getSlotTag(int slot) {
        return switch (slot) {
            case 1 -> SLOT_ONE_TAG;
            case 2 -> SLOT_TWO_TAG;
            case 3 -> SLOT_THREE_TAG;
            case 4 -> SLOT_FOUR_TAG;
            default -> SLOT_ONE_TAG;
        };
    }

    /**
     * Writes the gem's id into the weapon's first free socket and reports success. A key that is
     * absent or holds "" counts as free, and the gem stack itself is not changed here. Example: a
     * broadsword with slot one filled and slot two empty gets the id under SLOT_TWO_TAG; with both
     * filled it returns false. Deaths Shadow fills its R key, then its F key.
     */
    public static boolean socketGem(ItemStack sword, ItemStack gem) {
        if (!isSocketableItem(sword)
                || !isGem(gem)) return false;

        CompoundTag tag = sword.m_41784_();
        String gemId = getGemId(gem);
        String firstSlot = sword.m_150930_(ModItems.DEATHS_SHADOW.get()) ? SLOT_THREE_TAG : SLOT_ONE_TAG;
        String secondSlot = sword.m_150930_(ModItems.DEATHS_SHADOW.get()) ? SLOT_FOUR_TAG : SLOT_TWO_TAG;

        if (!tag.m_128441_(firstSlot) || tag.m_128461_(firstSlot).isEmpty()) {
            tag.m_128359_(firstSlot, gemId);
            return true;
        }

        if (!tag.m_128441_(secondSlot) || tag.m_128461_(secondSlot).isEmpty()) {
            tag.m_128359_(secondSlot, gemId);
            return true;
        }

        return false;
    }

    /**
     * Appends a blank line, a "Gem Sockets" header and one line per socket. Deaths Shadow shows
     * its third and fourth sockets; other weapons show their first and second. Stacks that cannot
     * take sockets add nothing.
     */
    public static void addSocketTooltip(ItemStack stack, List<Component> tooltip) {
        if (!isSocketableItem(stack)) return;

        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("Gem Sockets").m_130940_(ChatFormatting.DARK_AQUA));

        if (stack.m_150930_(ModItems.DEATHS_SHADOW.get())) {
            addSlotTooltip(tooltip, "R", getGemIdInSlot(stack, 3));
            addSlotTooltip(tooltip, "F", getGemIdInSlot(stack, 4));
        } else {
            addSlotTooltip(tooltip, "B", getGemIdInSlot(stack, 1));
            addSlotTooltip(tooltip, "V", getGemIdInSlot(stack, 2));
        }
    }

    /**
     * The name line is always added, colored by the gem. The gray description line follows only
     * when the slot holds a non-empty id.
     */
    private static void addSlotTooltip(List<Component> tooltip, String key, String gemId) {
        tooltip.add(Component.m_237113_("◆ " + key + ": " + getGemNameFromId(gemId))
                .m_130940_(getGemColorFromId(gemId)));
        if (gemId != null && !gemId.isEmpty()) {
            tooltip.add(Component.m_237113_("  " + getGemDescriptionFromId(gemId))
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Public entry point for a direct cast: not an echo, and the gem is read from the slot.
     */
    public static boolean tryCastSocketAbility(ServerPlayer player, int slot) {
        return tryCastSocketAbility(player, slot, false, "");
    }

    /**
     * Slots 3 and 4 accept only Deaths Shadow; any other slot number accepts the broadsword or the
     * spear family. The main hand is checked before the off hand. When neither hand fits, the
     * empty stack comes back, which isSocketableItem then rejects.
     */
    private static ItemStack findSocketWeaponForSlot(ServerPlayer player, int slot) {
        boolean thalleousSlot = slot == 3 || slot == 4;
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        if (thalleousSlot) {
            if (main.m_150930_(ModItems.DEATHS_SHADOW.get())) return main;
            if (off.m_150930_(ModItems.DEATHS_SHADOW.get())) return off;
        } else {
            if (main.m_150930_(ModItems.SOULFIRE_BROADSWORD.get()) || SoulSpearItem.isSoulSpearFamily(main)) return main;
            if (off.m_150930_(ModItems.SOULFIRE_BROADSWORD.get()) || SoulSpearItem.isSoulSpearFamily(off)) return off;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Returns false only when no fitting weapon is held. Once a weapon is found the result is true
     * whether or not a spell ran, and any feedback goes to the action bar instead. A non-empty
     * forcedGemId replaces the slot's gem; that is how Echoes replays a spell through the same
     * dispatch and the same slot number. An id that matches no case makes the switch yield false,
     * and nothing happens.
     */
    private static boolean tryCastSocketAbility(ServerPlayer player, int slot, boolean echo, String forcedGemId) {
        ItemStack sword = findSocketWeaponForSlot(player, slot);
        if (!isSocketableItem(sword)) return false;

        // A null or empty forcedGemId means the gem is read from the slot. An empty socket reads
        // as "" and leads to the message below.
        String gemId = forcedGemId == null || forcedGemId.isEmpty() ? getGemIdInSlot(sword, slot) : forcedGemId;
        if (gemId == null || gemId.isEmpty()) {
            player.m_5661_(Component.m_237113_("No gem socketed in slot " + slot + "."), true);
            return true;
        }

        // Spells need the server level. On any other level the call ends quietly but still reports
        // true.
        if (!(player.m_9236_() instanceof ServerLevel level)) return true;

        boolean cast = switch (gemId) {
            case "gem_of_seeking" -> castGemOfSeeking(level, player, slot, echo);
            case "gem_of_cinders" -> castGemOfCinders(level, player, slot, echo);
            case "gem_of_tides" -> castGemOfTides(level, player, slot, echo);
            case "gem_of_frost" -> castGemOfFrost(level, player, slot, echo);
            case "gem_of_storms" -> castGemOfStorms(level, player, slot, echo);
            case "gem_of_thorns" -> castGemOfThorns(level, player, slot, echo);
            case "gem_of_shadows" -> castGemOfShadows(level, player, slot, echo);
            case "gem_of_dawn" -> castGemOfDawn(level, player, slot, echo);
            case "gem_of_dusk" -> castGemOfDusk(level, player, slot, echo);
            case "gem_of_ruin" -> castGemOfRuin(level, player, slot, echo);
            case "gem_of_vigor" -> castGemOfVigor(level, player, slot, echo);
            case "gem_of_binding" -> castGemOfBinding(level, player, slot, echo);
            case "gem_of_blood" -> castGemOfBlood(level, player, slot, echo);
            case "gem_of_souls" -> castGemOfSouls(level, player, slot, echo);
            case "gem_of_echoes" -> castGemOfEchoes(level, player, slot);
            case "gem_of_sight" -> castGemOfSight(level, player, slot, echo);
            default -> false;
        };
        // Remember the last directly cast gem so Gem of Echoes can repeat it
        if (cast && !echo && !"gem_of_echoes".equals(gemId)) {
            // The id goes into player persistent data. Echoes therefore replays the latest direct
            // cast from any slot or weapon.
            player.getPersistentData().m_128359_(LAST_GEM_CAST, gemId);
        }
        return true;
    }

    /**
     * Records the flight end tick that tickSeekingFlight reads, grants three effects for the same
     * span and turns on both flight ability flags. It then resyncs abilities so the client sees
     * the change. A full cast costs 200 mana, lasts 30 s and has a 45 s cooldown; an echo costs
     * 100, lasts 10 s and has a 15 s cooldown.
     */
    private static boolean castGemOfSeeking(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_seeking", slot, echo ? 20 * 15 : 20 * 45)) return true;
        if (!consume(player, echo ? 100 : 200)) return true;

        int duration = echo ? 20 * 10 : 20 * 30;
        // Absolute game-time end tick. Example: a full cast at tick 10000 stores 10600.
        long until = level.m_46467_() + duration;
        player.getPersistentData().m_128356_(SEEKING_FLIGHT_UNTIL, until);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, duration, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, duration, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, echo ? 0 : 1, false, true, true));
        player.m_150110_().f_35936_ = true;
        player.m_150110_().f_35935_ = true;
        player.m_6885_();

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8f, 1.7f);
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 65, 0.5, 0.8, 0.5, 0.03);
        startCooldown(level, player, "gem_of_seeking", slot, echo ? 20 * 15 : 20 * 45);
        player.m_5661_(Component.m_237113_(echo ? "Echoed Seeker flight." : "Gem of Seeking awakened: spirit flight granted.").m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    /**
     * Spawns a fireball 1.25 blocks ahead of the eyes along the look direction and 0.1 lower. The
     * constructor gets a small push of 0.08 times the look vector and an explosion power of 3 (2
     * echoed). Its velocity is then set directly to 0.6 times the look vector (0.45 echoed).
     */
    private static boolean castGemOfCinders(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_cinders", slot, echo ? 20 * 6 : 20 * 12)) return true;
        if (!consume(player, echo ? 25 : 60)) return true;

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(look.m_82490_(1.25));
        LargeFireball fireball = new LargeFireball(level, player, look.f_82479_ * 0.08, look.f_82480_ * 0.08, look.f_82481_ * 0.08, echo ? 2 : 3);
        fireball.m_6034_(start.f_82479_, start.f_82480_ - 0.1D, start.f_82481_);
        fireball.m_20256_(look.m_82490_(echo ? 0.45D : 0.6D));
        // This tag is what marks the fireball as a gem cinder rather than an ordinary one.
        fireball.m_20049_(GEM_SOUL_FIREBALL_TAG);
        level.m_7967_(fireball);
        level.m_8767_(ParticleTypes.f_123745_, start.f_82479_, start.f_82480_, start.f_82481_, 35, 0.25, 0.25, 0.25, 0.035);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.75f, 0.75f);
        startCooldown(level, player, "gem_of_cinders", slot, echo ? 20 * 6 : 20 * 12);
        player.m_5661_(Component.m_237113_("Gem of Cinders released a soulfire cinder.").m_130940_(ChatFormatting.GOLD), true);
        return true;
    }

    /**
     * Affects every valid enemy inside a cube of half-width 12 (8 echoed) around the player's box.
     * The count in the message is the number of enemies affected.
     */
    private static boolean castGemOfTides(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_tides", slot, echo ? 20 * 9 : 20 * 18)) return true;
        if (!consume(player, echo ? 30 : 60)) return true;

        double radius = echo ? 8.0D : 12.0D;
        int pulled = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), e -> validEnemy(player, e))) {
            // Unit vector from the target to the player, scaled to 1.05 (0.65 echoed). Its
            // horizontal parts plus a fixed 0.18 upward lift are added to the target's current
            // motion, so existing motion is kept.
            Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(echo ? 0.65D : 1.05D);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.18D, pull.f_82481_));
            target.m_6469_(player.m_269291_().m_269425_(), echo ? 2.5f : 5.0f);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, echo ? 20 * 4 : 20 * 7, echo ? 1 : 2, false, true, true));
            // Particle line from each target's mid-height to one block above the player's feet.
            spawnLine(level, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D), player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), ParticleTypes.f_123746_, 1.0D);
            pulled++;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11777_, SoundSource.PLAYERS, 0.8f, 0.55f);
        startCooldown(level, player, "gem_of_tides", slot, echo ? 20 * 9 : 20 * 18);
        player.m_5661_(Component.m_237113_("Gem of Tides pulled " + pulled + " enemies.").m_130940_(ChatFormatting.BLUE), true);
        return true;
    }

    /**
     * Single-target spell that needs a look target within 22 blocks (14 echoed). Mana is paid
     * before the target search, so "no target" still costs mana but does not start the cooldown.
     */
    private static boolean castGemOfFrost(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_frost", slot, echo ? 20 * 6 : 20 * 13)) return true;
        if (!consume(player, echo ? 25 : 50)) return true;

        Optional<LivingEntity> targetOpt = findLookTarget(level, player, echo ? 14.0D : 22.0D);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Frost found no target.").m_130940_(ChatFormatting.WHITE), true);
            return true;
        }

        LivingEntity target = targetOpt.get();
        target.m_6469_(player.m_269291_().m_269425_(), echo ? 4.0f : 8.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, echo ? 20 * 5 : 20 * 9, echo ? 2 : 4, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, echo ? 20 * 5 : 20 * 9, echo ? 0 : 1, false, true, true));
        // Adds 60 frozen ticks, capped at the target's freeze threshold plus 160 (80 echoed).
        // Example: with a threshold of 140 and 250 ticks already frozen, the result is min(310,
        // 300) = 300.
        target.m_146917_(Math.min(target.m_146891_() + 60, target.m_146888_() + (echo ? 80 : 160)));
        level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + 0.7D, target.m_20189_(), 55, 0.45D, 0.65D, 0.45D, 0.02D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.55f, 1.55f);
        startCooldown(level, player, "gem_of_frost", slot, echo ? 20 * 6 : 20 * 13);
        player.m_5661_(Component.m_237113_("Gem of Frost froze " + target.m_5446_().getString() + ".").m_130940_(ChatFormatting.WHITE), true);
        return true;
    }

    /**
     * Hits the nearest look target within 30 blocks (18 echoed) for 16 damage (8 echoed). The
     * strike is drawn as a double-density particle line from the eyes to 65% of the target's
     * height; no lightning entity is spawned.
     */
    private static boolean castGemOfStorms(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_storms", slot, echo ? 20 * 8 : 20 * 16)) return true;
        if (!consume(player, echo ? 35 : 75)) return true;

        Optional<LivingEntity> targetOpt = findLookTarget(level, player, echo ? 18.0D : 30.0D);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Storms found no target.").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            return true;
        }

        LivingEntity target = targetOpt.get();
        spawnLine(level, player.m_146892_(), target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.65D, 0.0D), ParticleTypes.f_175830_, 2.0D);
        target.m_6469_(player.m_269291_().m_269425_(), echo ? 8.0f : 16.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, echo ? 20 * 4 : 20 * 8, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 75, 0.45D, 0.8D, 0.45D, 0.08D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 0.65f, 1.7f);
        startCooldown(level, player, "gem_of_storms", slot, echo ? 20 * 8 : 20 * 16);
        player.m_5661_(Component.m_237113_("Gem of Storms struck " + target.m_5446_().getString() + ".").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    /**
     * Records THORNS_UNTIL for 20 s (10 echoed) and gives one effect for the same span. This
     * method only records the window; any reflection has to be applied by the code that asks
     * hasActiveThorns.
     */
    private static boolean castGemOfThorns(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_thorns", slot, echo ? 20 * 15 : 20 * 30)) return true;
        if (!consume(player, echo ? 35 : 75)) return true;

        int duration = echo ? 20 * 10 : 20 * 20;
        player.getPersistentData().m_128356_(THORNS_UNTIL, level.m_46467_() + duration);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 60, 0.55D, 0.8D, 0.55D, 0.03D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.45f, 1.8f);
        startCooldown(level, player, "gem_of_thorns", slot, echo ? 20 * 15 : 20 * 30);
        player.m_5661_(Component.m_237113_("Gem of Thorns surrounds you.").m_130940_(ChatFormatting.GREEN), true);
        return true;
    }

    /**
     * Toggles one friendly Shadow per slot. A direct cast first looks up the UUID stored under
     * this slot's key. If that is a live friendly Shadow, it is removed and the key cleared, with
     * no cooldown check or cost. Otherwise the stale key is dropped and a new summon follows.
     * Echoed casts skip the toggle and never store their UUID, so an echoed Shadow cannot be
     * dismissed this way.
     */
    private static boolean castGemOfShadows(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        String activeTag = SHADOW_ACTIVE_PREFIX + slot;
        var data = player.getPersistentData();
        // A second cast while this slot's Shadow is still alive dismisses it instead of summoning another
        if (!echo && data.m_128403_(activeTag)) {
            UUID activeId = data.m_128342_(activeTag);
            Entity activeEntity = level.m_8791_(activeId);
            if (activeEntity instanceof ShadowEntity activeShadow
                    && activeShadow.m_6084_()
                    && activeShadow.isFriendlySummon()) {
                activeShadow.m_146870_();
                data.m_128473_(activeTag);
                player.m_5661_(Component.m_237113_("Your friendly Shadow fades away.").m_130940_(ChatFormatting.DARK_GRAY), true);
                return true;
            }
            data.m_128473_(activeTag);
        }

        if (!checkCooldown(level, player, "gem_of_shadows", slot, echo ? 20 * 15 : SHADOW_COOLDOWN_TICKS)) return true;
        if (!consume(player, echo ? 50 : SHADOW_MANA_COST)) return true;

        // Entity creation can yield null. The cast then ends after the cooldown check and mana
        // payment, without starting a cooldown.
        ShadowEntity shadow = (ShadowEntity) ModEntities.SHADOW.get().m_20615_(level);
        if (shadow == null) return true;

        int life = echo ? 20 * 20 : 20 * 60;
        // Random angle around the player. The Shadow appears 2 blocks away horizontally and 1
        // block up, with the player's yaw and pitch.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
        double x = player.m_20185_() + Math.cos(angle) * 2.0D;
        double z = player.m_20189_() + Math.sin(angle) * 2.0D;
        double y = player.m_20186_() + 1.0D;
        shadow.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
        // Spawn finalisation uses the local difficulty at the player's position. setFriendlySummon
        // then records the owner UUID and a life of 1200 ticks (400 echoed).
        shadow.m_6518_(level, level.m_6436_(player.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        shadow.setFriendlySummon(player.m_20148_(), life);
        // Targets the monster the player last hurt, if it is still alive. Otherwise it takes the
        // closest live Monster by squared distance within 28 blocks, or no target if there is
        // none.
        if (player.m_21214_() instanceof Monster target && target.m_6084_()) {
            shadow.m_6710_(target);
        } else {
            level.m_6443_(Monster.class, player.m_20191_().m_82400_(28.0D), LivingEntity::m_6084_).stream()
                    .min(Comparator.comparingDouble(player::m_20280_))
                    .ifPresent(shadow::m_6710_);
        }
        level.m_7967_(shadow);
        // Only direct casts record the UUID, and the toggle above reads it on the next cast.
        if (!echo) data.m_128362_(activeTag, shadow.m_20148_());
        startCooldown(level, player, "gem_of_shadows", slot, echo ? 20 * 15 : SHADOW_COOLDOWN_TICKS);
        player.m_5661_(Component.m_237113_(echo ? "An echoed Shadow rises briefly." : "A friendly Shadow rises for 60 seconds.").m_130940_(ChatFormatting.DARK_GRAY), true);
        return true;
    }

    /**
     * Removes seven listed effects from the player, heals 10 (5 echoed) and adds two timed
     * effects. Removing an effect the player does not have changes nothing.
     */
    private static boolean castGemOfDawn(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_dawn", slot, echo ? 20 * 12 : 20 * 26)) return true;
        if (!consume(player, echo ? 40 : 80)) return true;

        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19615_);
        player.m_21195_(MobEffects.f_19614_);
        player.m_21195_(MobEffects.f_19612_);
        player.m_5634_(echo ? 5.0f : 10.0f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, echo ? 20 * 4 : 20 * 7, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, echo ? 20 * 10 : 20 * 20, echo ? 0 : 1, false, true, true));
        level.m_8767_(ParticleTypes.f_123767_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 75, 0.65D, 0.9D, 0.65D, 0.04D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.7f, 1.35f);
        startCooldown(level, player, "gem_of_dawn", slot, echo ? 20 * 12 : 20 * 26);
        player.m_5661_(Component.m_237113_("Gem of Dawn cleansed you.").m_130940_(ChatFormatting.YELLOW), true);
        return true;
    }

    /**
     * Dash. Clips a segment from mid-body along the look direction, 7.5 blocks long (4 echoed),
     * against colliding blocks while ignoring fluids. Example: a wall hit 3 blocks ahead puts the
     * destination 2.2 blocks ahead; a miss uses the full 7.5.
     */
    private static boolean castGemOfDusk(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_dusk", slot, echo ? 20 * 5 : 20 * 11)) return true;
        if (!consume(player, echo ? 25 : 50)) return true;

        Vec3 start = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.5D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(echo ? 4.0D : 7.5D));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Stop a little short of a blocking surface so the player does not end up inside it
        Vec3 destination = hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_().m_82546_(look.m_82490_(0.8D));
        spawnLine(level, start, destination, ParticleTypes.f_123746_, 2.0D);
        // The path runs at mid-body height, so half a body height is taken off to get the new feet
        // position.
        player.m_6021_(destination.f_82479_, destination.f_82480_ - player.m_20206_() * 0.5D, destination.f_82481_);

        // The search box is taken after the teleport, so blindness and damage land around the
        // arrival point.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(echo ? 4.0D : 6.0D), e -> validEnemy(player, e))) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, echo ? 20 * 3 : 20 * 5, 0, false, true, true));
            target.m_6469_(player.m_269291_().m_269425_(), echo ? 2.0f : 4.0f);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.75f, 0.7f);
        startCooldown(level, player, "gem_of_dusk", slot, echo ? 20 * 5 : 20 * 11);
        player.m_5661_(Component.m_237113_("Gem of Dusk carried you forward.").m_130940_(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    /**
     * Marks the look target (25 blocks, 16 echoed) with the caster's UUID and an expiry tick
     * stored in the target's own data; consumeRuinMark later checks both. A later mark from
     * another player overwrites the owner, so only the latest caster can detonate it.
     */
    private static boolean castGemOfRuin(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_ruin", slot, echo ? 20 * 8 : 20 * 16)) return true;
        if (!consume(player, echo ? 30 : 65)) return true;

        Optional<LivingEntity> targetOpt = findLookTarget(level, player, echo ? 16.0D : 25.0D);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Ruin found no target.").m_130940_(ChatFormatting.DARK_RED), true);
            return true;
        }

        LivingEntity target = targetOpt.get();
        target.getPersistentData().m_128362_(RUIN_OWNER, player.m_20148_());
        // Example: a full mark at tick 4000 expires at 4400.
        target.getPersistentData().m_128356_(RUIN_UNTIL, level.m_46467_() + (echo ? 20 * 10 : 20 * 20));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, echo ? 20 * 10 : 20 * 20, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_235898_, target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 60, 0.35D, 0.6D, 0.35D, 0.03D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 0.45f, 1.45f);
        startCooldown(level, player, "gem_of_ruin", slot, echo ? 20 * 8 : 20 * 16);
        player.m_5661_(Component.m_237113_("Gem of Ruin marked " + target.m_5446_().getString() + ".").m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /**
     * Four effects for 20 s (10 echoed). Two of them drop from amplifier 1 to 0 on an echo.
     */
    private static boolean castGemOfVigor(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_vigor", slot, echo ? 20 * 13 : 20 * 26)) return true;
        if (!consume(player, echo ? 45 : 90)) return true;

        int duration = echo ? 20 * 10 : 20 * 20;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, duration, echo ? 0 : 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, duration, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, duration, echo ? 0 : 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, duration, 0, false, true, true));
        level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 60, 0.5D, 0.8D, 0.5D, 0.035D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.7f, 1.2f);
        startCooldown(level, player, "gem_of_vigor", slot, echo ? 20 * 13 : 20 * 26);
        player.m_5661_(Component.m_237113_("Gem of Vigor empowered you.").m_130940_(ChatFormatting.GREEN), true);
        return true;
    }

    /**
     * Near-root: a slowdown at amplifier 9 plus a second effect, both for 11 s (6 echoed), and a
     * particle ring at the target's feet.
     */
    private static boolean castGemOfBinding(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_binding", slot, echo ? 20 * 8 : 20 * 16)) return true;
        if (!consume(player, echo ? 30 : 60)) return true;

        Optional<LivingEntity> targetOpt = findLookTarget(level, player, echo ? 16.0D : 24.0D);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Binding found no target.").m_130940_(ChatFormatting.GOLD), true);
            return true;
        }

        LivingEntity target = targetOpt.get();
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, echo ? 20 * 6 : 20 * 11, 9, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, echo ? 20 * 6 : 20 * 11, 0, false, true, true));
        // Horizontal motion is zeroed, and vertical motion can only stay the same or go down. A
        // target mid-jump still falls but cannot keep rising.
        target.m_20334_(0.0D, Math.min(0.0D, target.m_20184_().f_82480_), 0.0D);
        spawnChainCircle(level, target);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 0.85f, 0.75f);
        startCooldown(level, player, "gem_of_binding", slot, echo ? 20 * 8 : 20 * 16);
        player.m_5661_(Component.m_237113_("Gem of Binding chained " + target.m_5446_().getString() + ".").m_130940_(ChatFormatting.GOLD), true);
        return true;
    }

    /**
     * Costs health instead of mana: 4 points (2 echoed). The check needs strictly more than the
     * cost plus 1, so at exactly 5.0 health a full cast is refused. The self-damage is dealt only
     * once a target has been found.
     */
    private static boolean castGemOfBlood(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_blood", slot, echo ? 20 * 6 : 20 * 13)) return true;

        float healthCost = echo ? 2.0f : 4.0f;
        if (player.m_21223_() <= healthCost + 1.0f) {
            player.m_5661_(Component.m_237113_("Gem of Blood needs more health to spend.").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        Optional<LivingEntity> targetOpt = findLookTarget(level, player, echo ? 14.0D : 20.0D);
        if (targetOpt.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Blood found no target.").m_130940_(ChatFormatting.RED), true);
            return true;
        }

        LivingEntity target = targetOpt.get();
        player.m_6469_(player.m_269291_().m_269425_(), healthCost);
        target.m_6469_(player.m_269291_().m_269425_(), echo ? 8.0f : 16.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, echo ? 20 * 4 : 20 * 7, echo ? 0 : 1, false, true, true));
        // The heal of 8 (4 echoed) is applied regardless of how much damage the target actually
        // took.
        player.m_5634_(echo ? 4.0f : 8.0f);
        spawnLine(level, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D), player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), ParticleTypes.f_123798_, 2.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 0.6f, 1.8f);
        startCooldown(level, player, "gem_of_blood", slot, echo ? 20 * 6 : 20 * 13);
        player.m_5661_(Component.m_237113_("Gem of Blood stole life from " + target.m_5446_().getString() + ".").m_130940_(ChatFormatting.RED), true);
        return true;
    }

    /**
     * Pays in souls from SoulCounterState instead of mana: 100 souls (50 echoed). They are removed
     * after confirming the counter holds enough and before the nova is dealt.
     */
    private static boolean castGemOfSouls(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_souls", slot, echo ? 20 * 10 : 20 * 21)) return true;

        int soulCost = echo ? 50 : 100;
        if (SoulCounterState.getSouls(player) < soulCost) {
            player.m_5661_(Component.m_237113_("Gem of Souls needs " + soulCost + " souls in your soul counter.").m_130940_(ChatFormatting.AQUA), true);
            return true;
        }

        SoulCounterState.removeSouls(player, soulCost);
        double radius = echo ? 6.0D : 10.0D;
        int hit = 0;
        for (LivingEntity target : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), e -> validEnemy(player, e))) {
            // Distance is floored at 0.25. The cube search can include corners beyond the radius,
            // where the falloff term goes negative and the minimum takes over.
            double distance = Math.max(0.25D, target.m_20270_(player));
            // Damage falls off with distance but never drops below the minimum
            float damage = (float) Math.max(echo ? 3.0D : 6.0D, (echo ? 12.0D : 22.0D) * (1.0D - distance / (radius + 0.5D)));
            // Example for a full cast with radius 10: at 4 blocks the damage is 22 × (1 − 4/10.5)
            // ≈ 13.6. At 9 blocks the formula gives about 3.1, so the 6 minimum applies.
            target.m_6469_(player.m_269291_().m_269425_(), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, echo ? 20 * 3 : 20 * 6, 0, false, true, true));
            hit++;
        }
        // Particle spread scales with the radius, so the burst roughly matches the area that was
        // hit.
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), echo ? 90 : 160, radius * 0.35D, 0.9D, radius * 0.35D, 0.08D);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), echo ? 65 : 120, radius * 0.28D, 0.7D, radius * 0.28D, 0.06D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0f, 0.7f);
        startCooldown(level, player, "gem_of_souls", slot, echo ? 20 * 10 : 20 * 21);
        player.m_5661_(Component.m_237113_("Gem of Souls spent " + soulCost + " souls and hit " + hit + " enemies.").m_130940_(ChatFormatting.AQUA), true);
        return true;
    }

    /**
     * Has no echo variant: it always costs 50 mana and uses a 20 s cooldown. It reads the last
     * directly cast gem id and replays it through tryCastSocketAbility with echo set and the same
     * slot number. The replayed gem still checks and starts its own cooldown for that slot with
     * its echo timings, and pays its echo cost, on top of what Echoes took.
     */
    private static boolean castGemOfEchoes(ServerLevel level, ServerPlayer player, int slot) {
        if (!checkCooldown(level, player, "gem_of_echoes", slot, 20 * 20)) return true;
        if (!consume(player, 50)) return true;

        String last = player.getPersistentData().m_128461_(LAST_GEM_CAST);
        // A missing key reads as "". A player who has never cast a gem directly gets this message,
        // after the Echoes mana has already been spent.
        if (last == null || last.isEmpty() || "gem_of_echoes".equals(last)) {
            player.m_5661_(Component.m_237113_("Gem of Echoes has no previous gem spell to repeat.").m_130940_(ChatFormatting.BLUE), true);
            return true;
        }
        // Echoes' cooldown is started before the replay, so Echoes stays on cooldown even when the
        // replayed gem is blocked by its own cooldown or cost.
        startCooldown(level, player, "gem_of_echoes", slot, 20 * 20);
        player.m_5661_(Component.m_237113_("Gem of Echoes repeats " + getGemNameFromId(last) + ".").m_130940_(ChatFormatting.BLUE), true);
        // The replay cannot recurse: Echoes is never recorded as the last cast, and the check
        // above rejects it anyway.
        return tryCastSocketAbility(player, slot, true, last);
    }

    /**
     * Applies one effect to every valid enemy within 40 blocks (22 echoed) and draws a line from
     * the eyes to 70% of the nearest enemy's height. Exactly one message is sent: the
     * nearest-threat message when any enemy exists, otherwise the empty message.
     */
    private static boolean castGemOfSight(ServerLevel level, ServerPlayer player, int slot, boolean echo) {
        if (!checkCooldown(level, player, "gem_of_sight", slot, echo ? 20 * 6 : 20 * 12)) return true;
        if (!consume(player, echo ? 20 : 40)) return true;

        double radius = echo ? 22.0D : 40.0D;
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius), e -> validEnemy(player, e));
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, echo ? 20 * 8 : 20 * 15, 0, false, true, true));
        }
        // The nearest enemy is chosen by squared distance, which gives the same order as true
        // distance.
        targets.stream().min(Comparator.comparingDouble(player::m_20280_)).ifPresent(nearest -> {
            spawnLine(level, player.m_146892_(), nearest.m_20182_().m_82520_(0.0D, nearest.m_20206_() * 0.7D, 0.0D), ParticleTypes.f_123810_, 1.0D);
            player.m_5661_(Component.m_237113_("Gem of Sight reveals nearest threat: " + nearest.m_5446_().getString()).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        });
        if (targets.isEmpty()) {
            player.m_5661_(Component.m_237113_("Gem of Sight found no nearby enemies.").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144052_, SoundSource.PLAYERS, 0.8f, 1.6f);
        startCooldown(level, player, "gem_of_sight", slot, echo ? 20 * 6 : 20 * 12);
        return true;
    }

    /**
     * Cooldowns are stored as absolute end ticks. A missing key reads as 0, which is always in the
     * past, so a gem that has never been used is ready. Cast methods stop and return true when
     * this gives false.
     */
    private static boolean checkCooldown(ServerLevel level, ServerPlayer player, String gemId, int slot, int cooldownTicks) {
        long now = level.m_46467_();
        long ready = player.getPersistentData().m_128454_(cooldownKey(gemId, slot));
        if (ready > now) {
            // Remaining ticks rounded up to whole seconds
            long secondsLeft = Math.max(1L, (ready - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_(getGemNameFromId(gemId) + " cooldown: " + secondsLeft + "s")
                    .m_130940_(getGemColorFromId(gemId)), true);
            return false;
        }
        return true;
    }

    /**
     * Stores the current game time plus the length. Example: tick 5000 with 20 * 13 stores 5260.
     * The cast methods call this last, so a failed target search leaves the gem ready.
     */
    private static void startCooldown(ServerLevel level, ServerPlayer player, String gemId, int slot, int cooldownTicks) {
        player.getPersistentData().m_128356_(cooldownKey(gemId, slot), level.m_46467_() + cooldownTicks);
    }

    /**
     * Example key: "RorGemCooldown_gem_of_frost_slot_1". Echo replays pass the echoed gem's id, so
     * they share that gem's cooldown for the slot.
     */
    private static String cooldownKey(String gemId, int slot) {
        return COOLDOWN_PREFIX + gemId + "_slot_" + slot;
    }

    /**
     * Zero or negative costs pass without touching mana. Otherwise the result of
     * ManaHelper.consumeMana decides whether the cast goes on.
     */
    private static boolean consume(ServerPlayer player, int mana) {
        return mana <= 0 || ManaHelper.consumeMana(player, mana);
    }

    /**
     * Excludes the caster, dead entities, spectators and anything allied with the player.
     */
    private static boolean validEnemy(ServerPlayer player, LivingEntity entity) {
        return entity != player && entity.m_6084_() && !entity.m_5833_() && !entity.m_7307_(player);
    }

    /**
     * Picks the valid enemy whose box, grown by 0.65, is entered first by the segment from the
     * eyes out to the range. All distances are squared: the cap is range² when no block is hit,
     * otherwise the squared distance to the block. Example: range 22 gives a cap of 484, but a
     * wall 10 blocks out lowers it to 100, so a mob at 12 blocks is skipped. Candidates come from
     * the player's box stretched along the look vector and grown by 2.
     */
    private static Optional<LivingEntity> findLookTarget(ServerLevel level, ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Targets behind the first blocking block are ignored
        double maxDistance = blockHit.m_6662_() == HitResult.Type.MISS ? range * range : start.m_82557_(blockHit.m_82450_());
        LivingEntity best = null;
        double bestDistance = maxDistance;
        AABB search = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(2.0D);
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, search, e -> validEnemy(player, e))) {
            // The clip returns the segment's entry point into the grown box, or empty when the
            // segment misses it.
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.65D).m_82371_(start, end);
            if (clip.isEmpty()) continue;
            double distance = start.m_82557_(clip.get());
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return Optional.ofNullable(best);
    }

    /**
     * Draws particles evenly from start to end, one per point with a tiny spread. steps = max(6,
     * floor(length × 4 × density)), which gives steps + 1 points. Example: length 5 at density 2
     * gives 40 steps, so 41 particles 0.125 apart; length 1 at density 1 still gets 6 steps.
     * Segments of 0.001 or less draw nothing, which also avoids normalising a zero vector.
     */
    private static void spawnLine(ServerLevel level, Vec3 start, Vec3 end, SimpleParticleType particle, double density) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length <= 0.001D) return;
        Vec3 direction = delta.m_82541_();
        int steps = Math.max(6, (int) (length * 4.0D * density));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(direction.m_82490_(length * i / steps));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.002D);
        }
    }

    /**
     * Places 24 particles, one every 15 degrees, on a 0.9-block circle around the target's feet,
     * raised 0.15.
     */
    private static void spawnChainCircle(ServerLevel level, LivingEntity target) {
        double y = target.m_20186_() + 0.15D;
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0D * i / 24.0D;
            double x = target.m_20185_() + Math.cos(angle) * 0.9D;
            double z = target.m_20189_() + Math.sin(angle) * 0.9D;
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    /**
     * Ends Seeking flight once game time reaches the stored end tick. A missing key reads as 0 and
     * returns at once. On expiry the key is removed first, so the revoke and the message happen
     * only once. Flight flags are left alone for creative or spectator players, or when
     * PlayerCurseState asks to respect external control. While flight is active, particles appear
     * whenever the player's tick count is a multiple of 5.
     */
    public static void tickSeekingFlight(ServerLevel level, ServerPlayer player) {
        var data = player.getPersistentData();
        long until = data.m_128454_(SEEKING_FLIGHT_UNTIL);
        if (until <= 0L) return;

        if (until <= level.m_46467_()) {
            data.m_128473_(SEEKING_FLIGHT_UNTIL);
            if (!player.m_7500_()
                    && !player.m_5833_()
                    && !PlayerCurseState.shouldRespectExternalWalkersControl(player)) {
                player.m_150110_().f_35935_ = false;
                player.m_150110_().f_35936_ = false;
                // Resyncs abilities so the client loses flight too.
                player.m_6885_();
            }
            player.m_5661_(Component.m_237113_("Gem of Seeking flight faded.").m_130940_(ChatFormatting.AQUA), true);
            return;
        }

        if (player.f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 5, 0.28D, 0.35D, 0.28D, 0.01D);
        }
    }

    /**
     * True while the stored end tick is still in the future. A missing key reads as 0, so the
     * answer is then false.
     */
    public static boolean hasActiveThorns(ServerLevel level, ServerPlayer player) {
        return player.getPersistentData().m_128454_(THORNS_UNTIL) > level.m_46467_();
    }

    /**
     * Detonates only when the target carries an unexpired mark from this player's UUID, and
     * returns false without doing anything otherwise. Both keys are removed before the damage, so
     * a mark triggers only once. A detonation deals 14 damage and applies a 5 s effect at
     * amplifier 1.
     */
    public static boolean consumeRuinMark(ServerLevel level, ServerPlayer player, LivingEntity target) {
        var tag = target.getPersistentData();
        if (!tag.m_128403_(RUIN_OWNER) || !tag.m_128342_(RUIN_OWNER).equals(player.m_20148_()) || tag.m_128454_(RUIN_UNTIL) <= level.m_46467_()) {
            return false;
        }
        tag.m_128473_(RUIN_OWNER);
        tag.m_128473_(RUIN_UNTIL);
        target.m_6469_(player.m_269291_().m_269425_(), 14.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 20 * 5, 1, false, true, true));
        level.m_8767_(ParticleTypes.f_235898_, target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 80, 0.45D, 0.65D, 0.45D, 0.05D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.6f, 1.25f);
        player.m_5661_(Component.m_237113_("Ruin detonated.").m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /**
     * Impact handling for a tagged cinder: particles, then falloff damage and burning within 4.25
     * blocks, then an explosion of power 3 credited to the owner (or to the fireball when there is
     * no owner), then a chance of fire around the impact. Unlike validEnemy, this filter does not
     * check alliances; anything alive except the owner and spectators is hit.
     */
    public static void handleGemSoulFireballImpact(ServerLevel level, LargeFireball fireball, Vec3 impact, Entity owner) {
        level.m_8767_(ParticleTypes.f_123745_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 115, 1.1D, 0.9D, 1.1D, 0.08D);
        level.m_8767_(ParticleTypes.f_123746_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 70, 1.25D, 0.9D, 1.25D, 0.05D);

        double radius = 4.25D;
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(impact.f_82479_ - radius, impact.f_82480_ - radius, impact.f_82481_ - radius, impact.f_82479_ + radius, impact.f_82480_ + radius, impact.f_82481_ + radius),
                e -> e.m_6084_() && e != owner && !e.m_5833_())) {
            // The distance check trims the cube query to a sphere. Example: at 2 blocks the damage
            // is 14 × (1 − 2/4.75) ≈ 8.1. At 4 blocks the formula gives about 2.2, so the floor of
            // 5 applies.
            double distance = Math.max(0.25D, target.m_20182_().m_82554_(impact));
            if (distance <= radius) {
                float damage = (float) Math.max(5.0D, 14.0D * (1.0D - distance / (radius + 0.5D)));
                // A player owner is credited through their own damage sources. Any other owner, or
                // none, uses the level's damage sources.
                if (owner instanceof ServerPlayer player) {
                    target.m_6469_(player.m_269291_().m_269425_(), damage);
                } else {
                    target.m_6469_(level.m_269111_().m_269425_(), damage);
                }
                // Sets each hit target on fire for 6 seconds.
                target.m_20254_(6);
            }
        }

        level.m_254849_(owner == null ? fireball : owner, impact.f_82479_, impact.f_82480_, impact.f_82481_, 3.0f, Level.ExplosionInteraction.MOB);
        // Walks the 3×3×3 cube centred on the impact block, rolling 45% for each position. A fire
        // block is placed only where the space is empty and its state can survive, using flag 3 so
        // that neighbours update and clients are told.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274446_(impact).m_7918_(-1, -1, -1), BlockPos.m_274446_(impact).m_7918_(1, 1, 1))) {
            BlockPos firePos = pos.m_7949_();
            if (level.f_46441_.m_188501_() < 0.45f
                    && level.m_46859_(firePos)
                    && Blocks.f_50084_.m_49966_().m_60710_(level, firePos)) {
                level.m_7731_(firePos, Blocks.f_50084_.m_49966_(), 3);
            }
        }
    }

    /**
     * Returns the description for a registered gem item, or a generic line for anything else.
     */
    public static String getTooltipForGemItem(Item item) {
        GemInfo info = GEMS.get(item);
        return info == null ? "Socket gem." : info.description;
    }

    /**
     * These are hand-written full-cast numbers that repeat the literals in the cast methods.
     * Changing a cost or cooldown there means changing it here too, except for the Shadow cost,
     * which reads its constant. Blood's "2 hearts" is its 4 health points, and Souls counts souls,
     * not mana.
     */
    public static String getCostCooldownForGemItem(Item item) {
        GemInfo info = GEMS.get(item);
        if (info == null) return "Cost and cooldown vary by socket.";
        return switch (info.id) {
            case "gem_of_seeking" -> "Cost: 200 mana. Cooldown: 45 seconds.";
            case "gem_of_cinders" -> "Cost: 60 mana. Cooldown: 12 seconds.";
            case "gem_of_tides" -> "Cost: 60 mana. Cooldown: 18 seconds.";
            case "gem_of_frost" -> "Cost: 50 mana. Cooldown: 13 seconds.";
            case "gem_of_storms" -> "Cost: 75 mana. Cooldown: 16 seconds.";
            case "gem_of_thorns" -> "Cost: 75 mana. Cooldown: 30 seconds.";
            case "gem_of_shadows" -> "Cost: " + SHADOW_MANA_COST + " mana. Cooldown: 60 seconds.";
            case "gem_of_dawn" -> "Cost: 80 mana. Cooldown: 26 seconds.";
            case "gem_of_dusk" -> "Cost: 50 mana. Cooldown: 11 seconds.";
            case "gem_of_ruin" -> "Cost: 65 mana. Cooldown: 16 seconds.";
            case "gem_of_vigor" -> "Cost: 90 mana. Cooldown: 26 seconds.";
            case "gem_of_binding" -> "Cost: 60 mana. Cooldown: 16 seconds.";
            case "gem_of_blood" -> "Cost: 2 hearts. Cooldown: 13 seconds.";
            case "gem_of_souls" -> "Cost: 100 souls. Cooldown: 21 seconds.";
            case "gem_of_echoes" -> "Cost: 50 mana. Cooldown: 20 seconds.";
            case "gem_of_sight" -> "Cost: 40 mana. Cooldown: 12 seconds.";
            default -> "Cost and cooldown vary by socket.";
        };
    }

    /**
     * Static metadata for one gem. id is the string stored in weapon tags and matched when
     * casting.
     */
    private record GemInfo(String id, String name, ChatFormatting color, String description) {
    }
}
