/*
 * Keeps each player's Rite of Returning curse in a compound stored under ROOT in the player's
 * persistent data, and turns it into live player settings. A player is either not accursed or in
 * one of three phases: human, spirit or undead. Deaths, kills, Crystal Hearts, taking a mob's
 * shape through WalkersCompat, and the restore, cleanse and force methods move players between
 * phases and change the stored heart totals. Many mutators write the compound and then call
 * applyState, which reads the phase and resets the max health attribute, ability flags and effects
 * to match. Heart values are health points, two per heart.
 */
package com.obdenix.riteofreturning.state;

import com.obdenix.riteofreturning.compat.WalkersCompat;
import com.obdenix.riteofreturning.config.CommonConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayerCurseState {
    /**
     * Key of the compound that holds every other key below. isAccursed and ownsRiteWalkersShape
     * test for it without creating it.
     */
    public static final String ROOT = "RiteOfReturning";
    public static final String PHASE = "Phase";
    public static final String MORTAL_MAX_HEALTH = "MortalMaxHealth";
    public static final String UNDEAD_FORM = "UndeadForm";
    public static final String UNDEAD_MAX_HEALTH = "UndeadMaxHealth";
    public static final String OWNS_WALKERS_SHAPE = "OwnsWalkersShape";
    public static final String ACCURSED = "Accursed";
    public static final String HP_REDUCTION_DISABLED = "HpReductionDisabled";
    public static final String IGNORE_MAXIMUM_HEART_CAP = "IgnoreMaximumHeartCap";
    public static final String NEXT_UNDEAD_POSSESSION_TIME = "NextUndeadPossessionTime";
    /**
     * Length of the possession lockout in ticks. With the 20 ticks per second that
     * formatPossessionCooldown divides by, 6000 is 300 seconds, shown as "5m 0s".
     */
    public static final long POSSESSION_COOLDOWN_TICKS = 6000L;

    /**
     * Stored values of PHASE. getPhase maps an empty stored string to HUMAN.
     */
    public static final String HUMAN = "human";
    public static final String SPIRIT = "spirit";
    public static final String UNDEAD = "undead";

    /**
     * Returns the player's ROOT compound, first creating it with ACCURSED false, PHASE human and
     * the configured starting mortal max health. Every setter in this class writes into the
     * compound returned here, so any getter or setter used on an unmarked player also seeds these
     * defaults.
     */
    public static CompoundTag getData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            CompoundTag data = new CompoundTag();
            data.m_128379_(ACCURSED, false);
            data.m_128359_(PHASE, HUMAN);
            data.m_128347_(MORTAL_MAX_HEALTH, CommonConfig.startingMaxHealth());
            persistent.m_128365_(ROOT, data);
        }
        return persistent.m_128469_(ROOT);
    }


    /**
     * Reads ACCURSED without going through getData, so checking a player who was never marked
     * answers false and leaves their persistent data untouched.
     */
    public static boolean isAccursed(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            return false;
        }
        return persistent.m_128469_(ROOT).m_128471_(ACCURSED);
    }

    /**
     * The first-time reset runs only when ACCURSED is not yet set, and it also clears any stored
     * undead form, undead max health and shape ownership. The game mode change and applyState run
     * on every call. That is why restoreHuman and forceSpirit call this first, to make sure the
     * player is accursed before they rewrite the phase.
     */
    public static void beginAccursedLife(ServerPlayer player) {
        CompoundTag data = getData(player);
        if (!data.m_128471_(ACCURSED)) {
            data.m_128379_(ACCURSED, true);
            data.m_128359_(PHASE, HUMAN);
            data.m_128347_(MORTAL_MAX_HEALTH, CommonConfig.startingMaxHealth());
            data.m_128473_(UNDEAD_FORM);
            data.m_128473_(UNDEAD_MAX_HEALTH);
            data.m_128473_(OWNS_WALKERS_SHAPE);
            player.m_213846_(Component.m_237113_(
                    "You have begun an Accursed Life. The curse is now permanent."));
        }

        player.m_143403_(GameType.SURVIVAL);
        applyState(player);
    }

    /**
     * Carries the ROOT compound from oldPlayer to newPlayer when oldPlayer has one. When it is
     * absent nothing is written, and newPlayer keeps whatever data it already has.
     */
    public static void copy(Player oldPlayer, Player newPlayer) {
        if (oldPlayer.getPersistentData().m_128441_(ROOT)) {
            newPlayer.getPersistentData().m_128365_(ROOT, oldPlayer.getPersistentData().m_128469_(ROOT).m_6426_());
        }
    }

    public static String getPhase(Player player) {
        // The first getData call seeds defaults if needed, so both reads see the same compound.
        return getData(player).m_128461_(PHASE).isEmpty() ? HUMAN : getData(player).m_128461_(PHASE);
    }

    /**
     * All three phase tests require ACCURSED. A never-accursed player whose default PHASE is human
     * is therefore not human here.
     */
    public static boolean isHuman(Player player) {
        return isAccursed(player) && HUMAN.equals(getPhase(player));
    }

    public static boolean isSpirit(Player player) {
        return isAccursed(player) && SPIRIT.equals(getPhase(player));
    }

    public static boolean isUndead(Player player) {
        return isAccursed(player) && UNDEAD.equals(getPhase(player));
    }

    /**
     * Time left until the stored NEXT_UNDEAD_POSSESSION_TIME deadline. Math.max turns a deadline
     * that has already passed into 0 instead of a negative count.
     */
    public static long getRemainingPossessionCooldownTicks(ServerPlayer player) {
        long nextAllowed = getData(player).m_128454_(NEXT_UNDEAD_POSSESSION_TIME);
        long now = player.m_284548_().m_46467_();
        return Math.max(0L, nextAllowed - now);
    }

    public static boolean canPossessUndeadNow(ServerPlayer player) {
        return getRemainingPossessionCooldownTicks(player) <= 0L;
    }

    /**
     * Stores an absolute deadline, now plus 6000, rather than a countdown. The remaining time
     * therefore falls on its own as the current value advances.
     */
    public static void startUndeadPossessionCooldown(ServerPlayer player) {
        getData(player).m_128356_(NEXT_UNDEAD_POSSESSION_TIME, player.m_284548_().m_46467_() + POSSESSION_COOLDOWN_TICKS);
    }

    public static String formatPossessionCooldown(ServerPlayer player) {
        long remainingTicks = getRemainingPossessionCooldownTicks(player);
        // Round up to whole seconds
        long seconds = (remainingTicks + 19L) / 20L;
        // Example: 1201 ticks round up to 61 seconds, giving "1m 1s". 399 ticks give 20 seconds,
        // "20s", and 0 ticks give "0s".
        long minutes = seconds / 60L;
        long leftoverSeconds = seconds % 60L;

        if (minutes <= 0L) {
            return leftoverSeconds + "s";
        }

        return minutes + "m " + leftoverSeconds + "s";
    }

    /**
     * Seeds MORTAL_MAX_HEALTH with the starting value when a compound lacks the key, then reads
     * it.
     */
    public static double getMortalMaxHealth(Player player) {
        CompoundTag data = getData(player);
        if (!data.m_128441_(MORTAL_MAX_HEALTH)) {
            data.m_128347_(MORTAL_MAX_HEALTH, CommonConfig.startingMaxHealth());
        }
        return data.m_128459_(MORTAL_MAX_HEALTH);
    }

    /**
     * Always stores the clamped value. A request of -2 is saved as 0, and values above the
     * configured cap are cut down unless IGNORE_MAXIMUM_HEART_CAP is set.
     */
    public static void setMortalMaxHealth(Player player, double value) {
        getData(player).m_128347_(MORTAL_MAX_HEALTH, clampMortalMaxHealth(player, value));
    }

    /**
     * Example with a cap of 40: 46 becomes 40 and -3 becomes 0. With the ignore flag set, 46 is
     * kept.
     */
    private static double clampMortalMaxHealth(Player player, double value) {
        double nonNegative = Math.max(0.0D, value);

        if (ignoresMaximumHeartCap(player)) {
            return nonNegative;
        }

        return Math.min(CommonConfig.maxMortalHealthCap(), nonNegative);
    }


    /**
     * These two per-player switches are read by loseHeartOnDeath and clampMortalMaxHealth.
     * cleanseAccursedLife does not remove them, so they survive a cleanse.
     */
    public static void setHpReductionDisabled(Player player, boolean value) {
        getData(player).m_128379_(HP_REDUCTION_DISABLED, value);
    }

    public static boolean isHpReductionDisabled(Player player) {
        return getData(player).m_128471_(HP_REDUCTION_DISABLED);
    }

    public static void setIgnoreMaximumHeartCap(Player player, boolean value) {
        getData(player).m_128379_(IGNORE_MAXIMUM_HEART_CAP, value);
    }

    public static boolean ignoresMaximumHeartCap(Player player) {
        return getData(player).m_128471_(IGNORE_MAXIMUM_HEART_CAP);
    }

    /**
     * Same clamp as for storage, but floored at 2.0. A stored mortal max of 0, as left after
     * possession or a final death, still yields 2.0 wherever this value is applied.
     */
    public static double capAwareMortalMaxHealth(Player player, double value) {
        return Math.max(2.0D, clampMortalMaxHealth(player, value));
    }


    /**
     * Writes any string without checking it. applyState changes nothing for a phase other than the
     * three constants, and the phase tests return false for it.
     */
    public static void setPhase(Player player, String phase) {
        getData(player).m_128359_(PHASE, phase);
    }

    /**
     * A missing key is seeded with the starting max health. The value read is floored at 2.0, so a
     * stored 0 reads as 2.0.
     */
    public static double getUndeadMaxHealth(Player player) {
        CompoundTag data = getData(player);
        if (!data.m_128441_(UNDEAD_MAX_HEALTH)) {
            data.m_128347_(UNDEAD_MAX_HEALTH, CommonConfig.startingMaxHealth());
        }
        return Math.max(2.0D, data.m_128459_(UNDEAD_MAX_HEALTH));
    }

    /**
     * Floors at 2.0 but has no upper cap, so Crystal Hearts can keep raising an undead vessel.
     */
    public static void setUndeadMaxHealth(Player player, double value) {
        getData(player).m_128347_(UNDEAD_MAX_HEALTH, Math.max(2.0D, value));
    }

    /**
     * Stored as the string form of the entity id. enterUndeadVessel skips this call when the
     * registry returns no key.
     */
    public static void setUndeadForm(Player player, ResourceLocation entityId) {
        getData(player).m_128359_(UNDEAD_FORM, entityId.toString());
    }

    public static String getUndeadForm(Player player) {
        return getData(player).m_128461_(UNDEAD_FORM);
    }

    /**
     * A human death costs heartLossPerDeath from the stored mortal max unless the HP reduction
     * flag is set. An undead death always ends the vessel and returns the player to spirit.
     * Spirits lose nothing.
     */
    public static void loseHeartOnDeath(ServerPlayer player) {
        if (!isAccursed(player)) {
            return;
        }

        if (isHuman(player)) {
            if (isHpReductionDisabled(player)) {
                player.m_213846_(Component.m_237113_(
                        "Your Rite of Returning HP reduction is disabled. No mortal heart was lost."));
                return;
            }

            // next is compared below before clamping, so an overshoot still counts as the last
            // heart. With 2 stored and a loss of 4, next is -2, 0 is stored and the phase becomes
            // spirit.
            double next = getMortalMaxHealth(player) - CommonConfig.heartLossPerDeath();
            setMortalMaxHealth(player, next);

            if (next <= 0.0D) {
                setPhase(player, SPIRIT);
                player.m_213846_(Component.m_237113_(
                        "Your last mortal heart has faded. You awaken as a wandering spirit."));
            } else {
                // Example: 6 points minus a loss of 2 leaves next at 4, reported as 2 hearts
                // remaining. Only the stored value changes here; the attribute follows the next
                // time applyState runs.
                player.m_213846_(Component.m_237113_(
                        "The curse consumes a heart. Mortal hearts remaining: " + (int) (next / 2.0D)));
            }
        } else if (isUndead(player)) {
            // The owned shape is cleared before the phase changes, so applyState below runs the
            // spirit branch with no rite shape left.
            clearOwnedWalkersShape(player);
            setPhase(player, SPIRIT);
            applyState(player);
            player.m_213846_(Component.m_237113_(
                    "Your undead vessel collapses. Your spirit is torn free again."));
        }
    }

    public static void gainHeartFromKill(ServerPlayer player) {
        if (!isAccursed(player) || !isHuman(player)) {
            return;
        }

        double current = getMortalMaxHealth(player);
        // Clamping before the comparison means a player already at the cap gets no change and no
        // message. With a cap of 40 and current 40, next stays 40.
        double next = clampMortalMaxHealth(player, current + CommonConfig.heartGainPerKill());

        if (next > current) {
            setMortalMaxHealth(player, next);
            applyState(player);
            player.m_213846_(Component.m_237113_(
                    "Lifesteal restores a heart. Mortal hearts: " + (int) (next / 2.0D)));
        }
    }

    public static void addCrystalHeart(ServerPlayer player) {
        if (!isAccursed(player)) {
            player.m_213846_(Component.m_237113_("The Crystal Heart will not bind until you begin an Accursed Life."));
            return;
        }

        if (isSpirit(player)) {
            player.m_213846_(Component.m_237113_("The Crystal Heart cannot bind to a spirit."));
            return;
        }

        // One heart is 2.0 points. applyState runs before healing, so the m_21233_ bound on the
        // new health already reflects the raised maximum.
        if (isHuman(player)) {
            double current = getMortalMaxHealth(player);
            double next = clampMortalMaxHealth(player, current + 2.0D);

            // This test also catches the cap: at 40 with a cap of 40, next is 40 and the heart is
            // refused with no change.
            if (next <= current) {
                player.m_213846_(Component.m_237113_("Your mortal heart limit is already full."));
                return;
            }

            setMortalMaxHealth(player, next);
            applyState(player);
            player.m_21153_(Math.min(player.m_21233_(), player.m_21223_() + 2.0F));
            player.m_213846_(Component.m_237113_("The Crystal Heart grants you one heart."));
        } else if (isUndead(player)) {
            double current = getUndeadMaxHealth(player);
            setUndeadMaxHealth(player, current + 2.0D);
            applyState(player);
            player.m_21153_(Math.min(player.m_21233_(), player.m_21223_() + 2.0F));
            player.m_213846_(Component.m_237113_("The Crystal Heart strengthens your vessel by one heart."));
        }
    }

    /**
     * Returns false and changes nothing when the player is not accursed, is still on cooldown, or
     * WalkersCompat refuses the shape. Only after the shape is accepted does the player move to
     * the undead phase. The vessel max is then taken from the target, mortal max is set to 0 and a
     * new cooldown starts.
     */
    public static boolean enterUndeadVessel(ServerPlayer player, LivingEntity target) {

        if (!isAccursed(player)) {
            player.m_5661_(Component.m_237113_("You must begin an Accursed Life before claiming an undead vessel."), true);
            return false;
        }

        long remainingCooldown = getRemainingPossessionCooldownTicks(player);
        if (remainingCooldown > 0L) {
            player.m_5661_(Component.m_237113_(
                    "Your spirit is still unstable. You can claim another undead vessel in "
                            + formatPossessionCooldown(player) + "."), true);
            return false;
        }

        // Looked up before the shape change. A null key only skips recording the form.
        ResourceLocation targetId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());

        if (!WalkersCompat.becomeShape(player, target)) {
            player.m_5661_(Component.m_237113_("Walkers rejected that undead body as a shape."), true);
            return false;
        }

        setPhase(player, UNDEAD);

        if (targetId != null) {
            setUndeadForm(player, targetId);
        }

        setUndeadMaxHealth(player, target.m_21233_());
        // Marks the shape as this mod's own. This lets clearOwnedWalkersShape remove it later and
        // keeps shouldRespectExternalWalkersControl from treating it as outside control.
        getData(player).m_128379_(OWNS_WALKERS_SHAPE, true);
        setMortalMaxHealth(player, 0.0D);
        startUndeadPossessionCooldown(player);

        player.m_143403_(GameType.SURVIVAL);
        applyState(player);
        // Called with notify true, so body armour worn at the moment of possession is checked and
        // reported straight away.
        enforceUndeadArmorRestriction(player, true);
        player.m_213846_(Component.m_237113_(
                "You bind yourself to an undead vessel: " + target.m_5446_().getString()));
        // The five minutes quoted here matches POSSESSION_COOLDOWN_TICKS only while that constant
        // is 6000.
        player.m_5661_(Component.m_237113_(
                "Your spirit will need 5 minutes before claiming another undead body."), true);

        return true;
    }

    /**
     * Works from any phase. The accursed flag is ensured first and any owned shape is cleared.
     * Mortal max and current health then go back to the starting value, with current health capped
     * and floored at 2.0 as in capAwareMortalMaxHealth. The possession cooldown is left as it
     * stands.
     */
    public static void restoreHuman(ServerPlayer player) {
        beginAccursedLife(player);
        clearOwnedWalkersShape(player);
        setPhase(player, HUMAN);
        setMortalMaxHealth(player, CommonConfig.startingMaxHealth());
        getData(player).m_128473_(UNDEAD_FORM);
        getData(player).m_128473_(UNDEAD_MAX_HEALTH);
        player.m_143403_(GameType.SURVIVAL);
        applyState(player);
        player.m_21153_((float) capAwareMortalMaxHealth(player, CommonConfig.startingMaxHealth()));
        player.m_213846_(Component.m_237113_(
                "The Rite of Returning restores your mortal human form."));
    }

    /**
     * Applies the human settings by hand, because applyState returns early once ACCURSED is false.
     * Every curse key, including the possession deadline, is removed or reset, while the HP
     * reduction and heart cap switches are kept.
     */
    public static void cleanseAccursedLife(ServerPlayer player) {
        CompoundTag data = getData(player);

        clearOwnedWalkersShape(player);

        data.m_128379_(ACCURSED, false);
        data.m_128359_(PHASE, HUMAN);
        data.m_128347_(MORTAL_MAX_HEALTH, CommonConfig.startingMaxHealth());
        data.m_128473_(UNDEAD_FORM);
        data.m_128473_(UNDEAD_MAX_HEALTH);
        data.m_128473_(OWNS_WALKERS_SHAPE);
        data.m_128473_(NEXT_UNDEAD_POSSESSION_TIME);

        double maxHealth = CommonConfig.startingMaxHealth();

        if (player.m_21051_(Attributes.f_22276_) != null) {
            player.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        }

        player.m_143403_(GameType.SURVIVAL);
        player.m_20331_(false);
        player.m_6842_(false);
        player.f_19794_ = false;

        if (!player.m_150110_().f_35937_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }

        player.m_21195_(MobEffects.f_19609_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19611_);
        player.m_21195_(MobEffects.f_19612_);

        // Keeps current health between 1.0 and the starting max. A spirit at 2.0 with a starting
        // max of 20 keeps 2.0, and a value above 20 is cut to 20.
        player.m_21153_((float) Math.min(maxHealth, Math.max(1.0F, player.m_21223_())));

        player.m_213846_(Component.m_237113_("The Accursed Life is severed. You are mortal again."));
    }

    /**
     * Unlike restoreHuman, this leaves the stored mortal max untouched. Only the undead data and
     * any owned shape are dropped before applyState runs the spirit branch.
     */
    public static void forceSpirit(ServerPlayer player) {
        beginAccursedLife(player);
        clearOwnedWalkersShape(player);
        setPhase(player, SPIRIT);
        getData(player).m_128473_(UNDEAD_FORM);
        getData(player).m_128473_(UNDEAD_MAX_HEALTH);
        player.m_143403_(GameType.SURVIVAL);
        applyState(player);
    }

    /**
     * Clears the Walkers shape only when this mod set it, so a shape chosen through other means is
     * left alone. The flag is removed after the clear.
     */
    private static void clearOwnedWalkersShape(ServerPlayer player) {
        CompoundTag data = getData(player);

        if (data.m_128471_(OWNS_WALKERS_SHAPE)) {
            WalkersCompat.clearShape(player);
            data.m_128473_(OWNS_WALKERS_SHAPE);
        }
    }

    /**
     * Reads the flag without getData, so it never seeds ROOT for players who lack it.
     */
    private static boolean ownsRiteWalkersShape(Player player) {
        CompoundTag persistent = player.getPersistentData();

        return persistent.m_128441_(ROOT)
                && persistent.m_128469_(ROOT).m_128471_(OWNS_WALKERS_SHAPE);
    }

    /**
     * True when m_5833_ holds, or when WalkersCompat reports a current shape that the ROOT flag
     * does not mark as this mod's. In that case applyState leaves f_19794_ and the ability flags
     * alone in the human and undead phases.
     */
    public static boolean shouldRespectExternalWalkersControl(Player player) {
        if (player.m_5833_()) {
            return true;
        }

        return WalkersCompat.hasCurrentShape(player)
                && !ownsRiteWalkersShape(player);
    }

    /**
     * A lighter form of the spirit branch in applyState. It sets f_19794_, resets f_19789_ and
     * raises both ability flags, without touching health, effects or m_6885_. It does nothing for
     * non-spirits or when m_5833_ holds.
     */
    public static void applySpiritPhysics(Player player) {
        if (player.m_5833_() || !isSpirit(player)) {
            return;
        }

        player.f_19794_ = true;
        player.f_19789_ = 0.0F;

        player.m_150110_().f_35936_ = true;
        player.m_150110_().f_35935_ = true;
    }

    /**
     * Chest, legs and feet each allow one item, and the head slot is never checked. The number of
     * removed pieces decides whether m_38946_ runs and whether the optional message is shown.
     */
    public static void enforceUndeadArmorRestriction(ServerPlayer player, boolean notify) {
        if (!isUndead(player)) {
            return;
        }

        int removed = 0;

        removed += unequipArmorSlotUnless(player, EquipmentSlot.CHEST, Items.f_42481_);
        removed += unequipArmorSlotUnless(player, EquipmentSlot.LEGS, Items.f_42482_);
        removed += unequipArmorSlotUnless(player, EquipmentSlot.FEET, Items.f_42483_);

        if (removed > 0) {
            player.f_36096_.m_38946_();

            if (notify) {
                player.m_5661_(Component.m_237113_(
                        "Undead vessels may wear any helmet, but only Netherite body armor."), true);
            }
        }
    }

    /**
     * Returns 1 only when the slot held something other than allowedItem and was cleared. An empty
     * slot or the allowed item gives 0.
     */
    private static int unequipArmorSlotUnless(ServerPlayer player, EquipmentSlot slot, Item allowedItem) {
        ItemStack equipped = player.m_6844_(slot);

        if (equipped.m_41619_() || equipped.m_150930_(allowedItem)) {
            return 0;
        }

        return unequipArmorSlot(player, slot);
    }

    private static int unequipArmorSlot(ServerPlayer player, EquipmentSlot slot) {
        ItemStack equipped = player.m_6844_(slot);
        if (equipped.m_41619_()) {
            return 0;
        }

        // The copy is taken before the slot is set to the empty stack. It is offered through
        // m_36054_ first and passed to m_36176_ only when that returns false.
        ItemStack copy = equipped.m_41777_();
        player.m_8061_(slot, ItemStack.f_41583_);

        if (!player.m_150109_().m_36054_(copy)) {
            player.m_36176_(copy, false);
        }

        return 1;
    }

    /**
     * Each branch sets values outright instead of adding to them, so repeated calls give the same
     * result. Nothing changes when m_5833_ holds, when the player is not accursed, when the
     * attribute is missing, or when the phase is unknown.
     */
    public static void applyState(ServerPlayer player) {
        if (player.m_5833_()) {
            return;
        }

        // Computed before the accursed check so the human and undead branches can decide whether
        // to leave f_19794_ and the ability flags to an outside Walkers shape.
        boolean externalWalkersControl = shouldRespectExternalWalkersControl(player);


        if (!isAccursed(player)) {
            return;
        }

        String phase = getPhase(player);

        if (player.m_21051_(Attributes.f_22276_) == null) {
            return;
        }

        if (HUMAN.equals(phase)) {
            // The stored mortal max goes through the cap and the 2.0 floor. After a final death or
            // possession, the human attribute is therefore 2.0 rather than 0.
            double maxHealth = capAwareMortalMaxHealth(player, getMortalMaxHealth(player));
            player.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);

            player.m_20331_(false);
            player.m_6842_(false);

            if (!externalWalkersControl) {
                player.f_19794_ = false;
            }

            // Skipped when f_35937_ is set or outside Walkers control applies, so those players
            // keep their ability flags.
            if (!player.m_150110_().f_35937_ && !externalWalkersControl) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
            }

            player.m_21195_(MobEffects.f_19609_);
            player.m_21195_(MobEffects.f_19613_);
            player.m_21195_(MobEffects.f_19611_);
            player.m_21195_(MobEffects.f_19612_);

            // Health is only lowered to the new maximum, never raised. A lower cap trims current
            // health, while a higher one leaves room to heal.
            if (player.m_21223_() > maxHealth) {
                player.m_21153_((float) maxHealth);
            }
            return;
        }

        if (SPIRIT.equals(phase)) {
            // Spirits are pinned at 2.0 for both maximum and current health on every call,
            // whatever the stored mortal or undead values are.
            player.m_21051_(Attributes.f_22276_).m_22100_(2.0D);

            if (player.m_21223_() != 2.0F) {
                player.m_21153_(2.0F);
            }

            player.m_20331_(true);
            player.m_6842_(true);
            player.f_19794_ = true;
            player.f_19789_ = 0.0F;
            player.m_150110_().f_35936_ = true;
            player.m_150110_().f_35935_ = true;
            player.m_6885_();

            // Both effects last 240 ticks, 12 seconds at the 20 ticks per second used elsewhere,
            // so they lapse unless applyState runs again before then. The second uses amplifier
            // 255. The two effects the undead branch grants are removed here.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19609_,
                    240,
                    0,
                    false,
                    false,
                    false
            ));

            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19613_,
                    240,
                    255,
                    false,
                    false,
                    false
            ));

            player.m_21195_(MobEffects.f_19611_);
            player.m_21195_(MobEffects.f_19612_);
            return;
        }

        if (UNDEAD.equals(phase)) {
            double maxHealth = getUndeadMaxHealth(player);
            player.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);

            // Notifies only when f_19797_ is a multiple of 100, so calls in between remove armour
            // without a message.
            enforceUndeadArmorRestriction(player, player.f_19797_ % 100 == 0);


            if (player.m_21223_() > maxHealth) {
                player.m_21153_((float) maxHealth);
            }

            player.m_20331_(false);
            player.m_6842_(false);

            if (!externalWalkersControl) {
                player.f_19794_ = false;
            }

            if (!player.m_150110_().f_35937_ && !externalWalkersControl) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
            }

            // The two spirit effects are removed and the two undead ones are reapplied for 240
            // ticks on each call.
            player.m_21195_(MobEffects.f_19609_);
            player.m_21195_(MobEffects.f_19613_);

            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19611_,
                    240,
                    0,
                    false,
                    false,
                    false
            ));

            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19612_,
                    240,
                    0,
                    false,
                    false,
                    false
            ));

            // Last step of the undead branch. It acts only when the head slot is not empty.
            protectUndeadHelmetFromDaylight(player);
        }
    }


    /**
     * Checks isUndead again, although applyState only reaches this method in that phase. With an
     * empty head slot nothing happens; otherwise m_20095_ runs and m_7311_ is called with 0.
     */
    private static void protectUndeadHelmetFromDaylight(ServerPlayer player) {
        if (!isUndead(player)) {
            return;
        }

        if (player.m_6844_(EquipmentSlot.HEAD).m_41619_()) {
            return;
        }

        player.m_20095_();
        player.m_7311_(0);
    }
}
