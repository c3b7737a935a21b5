/*
 * Keeps all server-side state and behaviour of a shadow symbiote bound to a player. A sub-compound
 * of the player's persistent NBT holds every flag, counter and ready-tick, and each method reads
 * or writes it through getData. tickPlayer drives the per-tick passives: stat modifiers, climbing,
 * power effects, crouch invisibility, emergency and aggressive defense, mob reactions and passive
 * feeding. The public cast and toggle methods start abilities picked from an eleven-entry power
 * wheel, and most attacks spawn ActiveSymbioteTentacle entries into one static list that
 * tickActiveTentacles moves through a seek, lift, drag, devour and retract state machine. Kills
 * call markFed, which resets hunger, counts kills into evolution stages and grants mana;
 * tickHunger punishes a lapse in feeding.
 */
package com.obdenix.riteofreturning.state;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowSymbioteWheelPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Every member is static and keyed by player, so per-player state lives only in the NBT compound,
 * while live tentacles exist only in the static ACTIVE_TENTACLES list and are never written to
 * NBT.
 */
public class ShadowSymbioteState
{
    /**
     * Name of the compound inside the player's persistent data; every key constant below is stored
     * inside that compound, not at the top level of the persistent data.
     */
    public static final String ROOT = "RiteOfReturningShadowSymbiote";
    public static final String HAS_SYMBIOTE = "HasSymbiote";
    public static final String MANA_REGEN_BLOCKED = "ManaRegenBlocked";
    public static final String LAST_FEED_TICK = "LastFeedTick";
    public static final String PASSIVE_READY_TICK = "PassiveTentacleReadyTick";
    public static final String PASSIVE_SCAN_TICK = "PassiveTentacleScanTick";
    public static final String CROUCH_INVISIBLE = "CrouchInvisible";
    public static final String ACTIVE_READY_TICK = "ActiveTentacleReadyTick";
    public static final String DEFENSE_READY_TICK = "DefenseReadyTick";
    public static final String KILL_COUNT = "KillCount";
    public static final String STAGE = "Stage";
    public static final String DEVOUR_MARK_ID = "DevourMarkId";
    public static final String AGGRESSIVE_UNTIL_TICK = "AggressiveUntilTick";
    public static final String AGGRESSIVE_READY_TICK = "AggressiveReadyTick";
    public static final String NEXT_ABSORPTION_REGEN_TICK = "NextAbsorptionRegenTick";
    public static final String CLIMBING_ACTIVE = "ClimbingActive";
    public static final String CLIMB_ANCHOR_X = "ClimbAnchorX";
    public static final String CLIMB_ANCHOR_Y = "ClimbAnchorY";
    public static final String CLIMB_ANCHOR_Z = "ClimbAnchorZ";
    /**
     * Holds the index of the chosen power, matching the POWER_* constants and positions in
     * POWER_NAMES.
     */
    public static final String SELECTED_POWER = "SelectedSymbiotePower";
    /**
     * Joined with a power index to form that power's ready-tick key, so Predator Pull (index 3)
     * keeps its cooldown under "PowerCooldown_3".
     */
    public static final String POWER_COOLDOWN_PREFIX = "PowerCooldown_";
    public static final String SHIELD_WALL_UNTIL_TICK = "ShieldWallUntilTick";
    public static final String HOST_ARMOR_ACTIVE = "HostArmorActive";
    public static final String WINGS_UNTIL_TICK = "WingsUntilTick";
    public static final String APEX_UNTIL_TICK = "ApexUntilTick";

    /**
     * Ticks without a kill before the symbiote starves; at the normal 20 ticks per second, 6000 is
     * five minutes.
     */
    public static final long STARVE_TICKS = 6000L;

    /**
     * Cooldown between Symbiote Tentacles casts, stored in ACTIVE_READY_TICK; it is also the
     * default in getPowerCooldownTicks for an index without its own entry.
     */
    private static final long ACTIVE_COOLDOWN_TICKS = 160L;
    /**
     * Ticks between aggressive tentacle volleys; tickAggressiveDefense divides this by three,
     * giving 100, while Apex Form is active.
     */
    private static final long AGGRESSIVE_TENTACLE_INTERVAL_TICKS = 300L;
    /**
     * How long aggressive mode stays on after the owner is hit; Apex Form sets its own 600-tick
     * span instead.
     */
    private static final long AGGRESSIVE_TENTACLE_ACTIVE_TICKS = 1200L;
    /**
     * Ticks between each +2 absorption refill in applySymbioteBody.
     */
    private static final long ABSORPTION_REGEN_INTERVAL_TICKS = 1200L;
    /**
     * Absorption cap: bind fills up to it, regen stops at it, and any higher amount is trimmed
     * back to it every tick.
     */
    private static final float SYMBIOTE_MAX_ABSORPTION = 10.0F;
    /**
     * Flat amounts added to armor and attack damage through the fixed-UUID modifiers while the
     * symbiote is bound.
     */
    private static final double SYMBIOTE_ARMOR_BONUS = 20.0D;
    private static final double SYMBIOTE_ATTACK_BONUS = 3.0D;
    /**
     * Climbing ends beyond 15 blocks from the anchor centre and looks for a nearer anchor beyond
     * 10.
     */
    private static final double CLIMB_MAX_RANGE = 15.0D;
    private static final double CLIMB_REANCHOR_RANGE = 10.0D;
    /**
     * Squared spacing, so climbing anchors closer than 3 blocks to an already chosen one are
     * skipped.
     */
    private static final double CLIMB_TENTACLE_MIN_SPACING_SQR = 9.0D;
    private static final double POWER_RAY_RANGE = 24.0D;

    /**
     * Power indices; each equals its position in POWER_NAMES and is the value stored in
     * SELECTED_POWER and sent in the wheel packet.
     */
    private static final int POWER_SYMBIOTE_TENTACLES = 0;
    private static final int POWER_SHIELD_WALL = 1;
    private static final int POWER_SHADOW_GRAPPLE = 2;
    private static final int POWER_PREDATOR_PULL = 3;
    private static final int POWER_WEB_PRISON = 4;
    private static final int POWER_TENDRIL_SLAM = 5;
    private static final int POWER_HOST_ARMOR = 6;
    private static final int POWER_DEVOUR_BURST = 7;
    private static final int POWER_SHADOW_TUNNEL = 8;
    private static final int POWER_SYMBIOTE_WINGS = 9;
    private static final int POWER_APEX_FORM = 10;
    /**
     * Display names indexed by power id; its length of 11 is the modulus used to wrap the
     * selection.
     */
    private static final String[] POWER_NAMES =
    {
        "Symbiote Tentacles",
        "Symbiote Shield Wall",
        "Shadow Grapple",
        "Predator Pull",
        "Symbiote Web Prison",
        "Black Tendril Slam",
        "Host Armor Mode",
        "Devour Burst",
        "Shadow Tunnel",
        "Symbiote Wings",
        "Apex Form"
    };

    /**
     * Fixed modifier ids let applySymbioteBody test whether its bonus is already present and
     * clearSymbioteBody remove exactly these bonuses, so adding every tick never stacks them.
     */
    private static final UUID SYMBIOTE_ARMOR_MODIFIER_ID = UUID.fromString("3d8a3a78-faa0-46e3-85a4-1ad9179b6830");
    private static final UUID SYMBIOTE_ATTACK_MODIFIER_ID = UUID.fromString("f1f1f9a7-bd0e-4c47-a85d-43ba4b2f53fe");

    private static final int TENTACLE_TRAVEL_TICKS = 30;
    /**
     * Ticks over which a retracting tentacle's drawn length fades from full to nothing.
     */
    private static final int TENTACLE_RETRACT_TICKS = 18;
    /**
     * Maximum distance from the player for any tentacle target, checked as a sphere in
     * isValidTentacleTarget.
     */
    private static final double TENTACLE_RANGE = 15.0D;
    /**
     * A new chain has 16 links, so 17 points from root to tip, TENTACLE_BASE_CHAIN_POINTS.
     */
    private static final int TENTACLE_CHAIN_SEGMENTS = 16;
    private static final double TENTACLE_SEGMENT_LENGTH = 0.68D;
    /**
     * Tip movement per tick while seeking: 0.68 for visual tentacles, 0.92 (TENTACLE_CHASE_SPEED)
     * for real ones.
     */
    private static final double TENTACLE_TIP_SPEED = TENTACLE_SEGMENT_LENGTH;
    private static final double TENTACLE_CHASE_SPEED = 0.92D;
    /**
     * Tip movement per tick toward the root while retracting.
     */
    private static final double TENTACLE_RETRACT_SPEED = 0.95D;
    /**
     * Lower bound of the seek hit radius; wider targets get a larger radius in tickSeeking.
     */
    private static final double TENTACLE_HIT_RADIUS = 0.82D;
    private static final int TENTACLE_BASE_CHAIN_POINTS = TENTACLE_CHAIN_SEGMENTS + 1;
    /**
     * Upper limit on chain points when links are inserted to follow a moving player.
     */
    private static final int TENTACLE_MAX_CHAIN_POINTS = 56;
    /**
     * Root movement in one tick beyond which growChainForMovingRoot inserts links next to the
     * root.
     */
    private static final double TENTACLE_GROW_DISTANCE = 0.8704000000000001D;
    /**
     * While retracting, extra root links are removed every 2 ticks.
     */
    private static final int TENTACLE_RETRACT_ABSORB_INTERVAL = 2;

    /**
     * Feeding grabs spend 18 ticks lifting the prey and at most 26 dragging it to the player's
     * back.
     */
    private static final int FEEDING_LIFT_TICKS = 18;
    private static final int FEEDING_DRAG_TICKS = 26;
    /**
     * Prey at or below this health is grabbed and devoured by feeding tentacles instead of only
     * being struck.
     */
    private static final float FEEDING_DEVOUR_HEALTH_THRESHOLD = 20.0F;

    /**
     * Near-black RGB colours; the second argument is the particle scale.
     */
    private static final DustParticleOptions SHADOW_DUST = new DustParticleOptions(new Vector3f(0.002F, 0.002F, 0.006F), 1.05F);
    private static final DustParticleOptions DEEP_SHADOW_DUST = new DustParticleOptions(new Vector3f(0.0005F, 0.0005F, 0.002F), 1.25F);
    private static final DustParticleOptions WEB_THREAD_DUST = new DustParticleOptions(new Vector3f(0.045F, 0.038F, 0.070F), 0.70F);
    private static final DustParticleOptions ARMOR_SHELL_DUST = new DustParticleOptions(new Vector3f(0.016F, 0.010F, 0.030F), 1.10F);
    private static final DustParticleOptions APEX_DUST = new DustParticleOptions(new Vector3f(0.030F, 0.004F, 0.060F), 1.40F);
    /**
     * One static list holds the tentacles of every player in every dimension. Each entry records
     * its dimension and owner, and each level's tick advances only the entries in its dimension.
     */
    private static final List<ActiveSymbioteTentacle> ACTIVE_TENTACLES = new ArrayList<>();

    /**
     * Returns the live symbiote compound, creating and attaching an empty one on first access, so
     * writes to the returned tag persist and absent keys read as 0 or false.
     */
    public static CompoundTag getData(Player player)
    {
        CompoundTag persistent = player.getPersistentData();

        if (!persistent.m_128441_(ROOT))
        {
            persistent.m_128365_(ROOT, new CompoundTag());
        }

        return persistent.m_128469_(ROOT);
    }

    /**
     * Gives the new player a deep copy of the old player's symbiote compound so later edits on one
     * player do not reach the other; when the old player has no compound, the new player's data is
     * left untouched.
     */
    public static void copy(Player oldPlayer, Player newPlayer)
    {
        if (oldPlayer.getPersistentData().m_128441_(ROOT))
        {
            newPlayer.getPersistentData().m_128365_(ROOT, oldPlayer.getPersistentData().m_128469_(ROOT).m_6426_());
        }
    }

    public static boolean hasSymbiote(Player player)
    {
        return getData(player).m_128471_(HAS_SYMBIOTE);
    }

    /**
     * Only counts while bound, so a leftover MANA_REGEN_BLOCKED flag is ignored once HAS_SYMBIOTE
     * is false.
     */
    public static boolean isManaRegenBlocked(Player player)
    {
        return hasSymbiote(player) && getData(player).m_128471_(MANA_REGEN_BLOCKED);
    }

    /**
     * Initialises every timer and counter from the current game time, fills absorption and
     * reserves the symbiote ability slot.
     */
    public static void bind(ServerPlayer player)
    {
        CompoundTag data = getData(player);

        // Rebinding changes nothing but the slot reservation and a status-bar reminder; kills,
        // stage and timers are kept.
        if (data.m_128471_(HAS_SYMBIOTE))
        {
            AccursedAbilityState.reserveSymbioteSlot(player);
            player.m_5661_(Component.m_237113_("The symbiote is already bound to your soul.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }

        data.m_128379_(HAS_SYMBIOTE, true);
        data.m_128379_(MANA_REGEN_BLOCKED, false);
        // The feeding clock starts now, so the first starvation can come STARVE_TICKS after
        // binding.
        data.m_128356_(LAST_FEED_TICK, player.m_9236_().m_46467_());
        // The first passive volley waits one full configured passive cooldown after binding.
        data.m_128356_(PASSIVE_READY_TICK, player.m_9236_().m_46467_() + CommonConfig.symbiotePassiveCooldownTicks());
        // Active tentacles and the emergency defense are ready at once.
        data.m_128356_(ACTIVE_READY_TICK, player.m_9236_().m_46467_());
        data.m_128356_(DEFENSE_READY_TICK, player.m_9236_().m_46467_());
        data.m_128356_(NEXT_ABSORPTION_REGEN_TICK, player.m_9236_().m_46467_() + ABSORPTION_REGEN_INTERVAL_TICKS);
        data.m_128379_(CLIMBING_ACTIVE, false);
        data.m_128405_(SELECTED_POWER, POWER_SYMBIOTE_TENTACLES);
        // Raises absorption to the cap of 10 without lowering a larger amount; applySymbioteBody
        // trims anything above 10 on the next tick.
        player.m_7911_(Math.max(player.m_6103_(), SYMBIOTE_MAX_ABSORPTION));
        data.m_128405_(KILL_COUNT, 0);
        data.m_128405_(STAGE, 0);
        AccursedAbilityState.reserveSymbioteSlot(player);

        player.m_213846_(Component.m_237113_("The symbiote binds to your soul.")
            .m_130940_(ChatFormatting.DARK_PURPLE));
    }

    /**
     * Records one kill: lifts starvation, restarts the hunger clock, may raise the evolution stage
     * and pays mana; does nothing when no symbiote is bound.
     */
    public static void markFed(ServerPlayer player)
    {
        CompoundTag data = getData(player);

        if (!data.m_128471_(HAS_SYMBIOTE))
        {
            return;
        }

        // A kill lifts starvation's mana block at once.
        data.m_128379_(MANA_REGEN_BLOCKED, false);
        data.m_128356_(LAST_FEED_TICK, player.m_9236_().m_46467_());

        int kills = data.m_128451_(KILL_COUNT) + 1;
        data.m_128405_(KILL_COUNT, kills);

        int oldStage = data.m_128451_(STAGE);
        // The stage only ever rises here; for example the 75th kill turns stage 1 into stage 2 and
        // posts the evolution message.
        int newStage = getStageForKills(kills);

        if (newStage > oldStage)
        {
            data.m_128405_(STAGE, newStage);
            player.m_213846_(Component.m_237113_("Your Shadow Symbiote evolves: " + getStageName(newStage))
                .m_130940_(ChatFormatting.DARK_PURPLE));
        }

        // Mana grows by 15 per stage: 50 at stage 0, 80 at stage 2, 110 at stage 4.
        ManaSystem.addMana(player, 50 + newStage * 15, true);
    }

    /**
     * Clears the bond and every effect it left on the player. The flags are cleared before
     * disableSymbioteClimbing runs, so that call sees climbing already off and sends no message,
     * but still resets flight.
     */
    public static void removeSymbiote(ServerPlayer player)
    {
        CompoundTag data = getData(player);
        data.m_128379_(HAS_SYMBIOTE, false);
        data.m_128379_(MANA_REGEN_BLOCKED, false);
        data.m_128473_(DEVOUR_MARK_ID);
        data.m_128379_(CLIMBING_ACTIVE, false);
        data.m_128405_(SELECTED_POWER, POWER_SYMBIOTE_TENTACLES);
        clearSymbioteBody(player);
        disableSymbioteClimbing(player, false);
        AccursedAbilityState.clearSlot(player, 3);
        clearCrouchInvisibility(player);
    }

    public static int getStage(Player player)
    {
        return getData(player).m_128451_(STAGE);
    }

    /**
     * Kill thresholds 25, 75, 150 and 300 reach stages 1 to 4; for example 149 kills is stage 2.
     */
    private static int getStageForKills(int kills)
    {
        if (kills >= 300)
        {
            return 4;
        }

        if (kills >= 150)
        {
            return 3;
        }

        if (kills >= 75)
        {
            return 2;
        }

        if (kills >= 25)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Stage 0 and any value outside 1 to 4 read as the dormant name.
     */
    private static String getStageName(int stage)
    {
        switch (stage)
        {
            case 1:
                return "Hungry Symbiote";

            case 2:
                return "Fed Symbiote";

            case 3:
                return "Awakened Symbiote";

            case 4:
                return "Apex Symbiote";

            default:
                return "Dormant Symbiote";
        }
    }

    /**
     * Starves the symbiote when no kill has been recorded for STARVE_TICKS: mana is zeroed, mana
     * regen is blocked and health is halved.
     */
    public static void tickHunger(ServerPlayer player)
    {
        if (!hasSymbiote(player))
        {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level))
        {
            return;
        }

        // Runs once every 20 ticks of the player's own tick counter.
        if (player.f_19797_ % 20 != 0)
        {
            return;
        }

        CompoundTag data = getData(player);
        long lastFeed = data.m_128454_(LAST_FEED_TICK);

        // A zero timestamp means the key was never set, so it is set to now rather than counting
        // hunger from tick 0.
        if (lastFeed <= 0L)
        {
            data.m_128356_(LAST_FEED_TICK, level.m_46467_());
            return;
        }

        // Once starving nothing more happens until markFed clears the block, so the penalty lands
        // once per starvation.
        if (!data.m_128471_(MANA_REGEN_BLOCKED))
        {
            long hungerTicks = level.m_46467_() - lastFeed;

            if (hungerTicks >= STARVE_TICKS)
            {
                ManaSystem.setMana(player, 0, 120);
                data.m_128379_(MANA_REGEN_BLOCKED, true);

                // Halves current health with a floor of 1, so 12 becomes 6 and 1.5 becomes 1;
                // starving never kills.
                player.m_21153_(Math.max(1.0F, player.m_21223_() * 0.5F));

                player.m_213846_(Component.m_237113_("Your shadow symbiote starves. It devours your mana and halves your strength until it kills again.")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
            }
        }
    }

    /**
     * Per-tick driver for a bound player; spectators are skipped entirely.
     */
    public static void tickPlayer(ServerPlayer player)
    {
        if (player.m_5833_())
        {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level))
        {
            return;
        }

        // Unbound players get modifier and invisibility cleanup every tick, which removes anything
        // left after removeSymbiote.
        if (!hasSymbiote(player))
        {
            clearCrouchInvisibility(player);
            clearSymbioteBody(player);
            return;
        }

        applySymbioteBody(level, player);
        tickSymbioteClimbing(level, player);
        tickSymbiotePowerStates(level, player);
        tickCrouchInvisibility(level, player);
        tickEmergencyDefense(level, player);
        tickAggressiveDefense(level, player);

        // Mob reactions and blood sense scan wide areas and run once per second instead of every
        // tick.
        if (player.f_19797_ % 20 == 0)
        {
            tickMobReactions(player);
            tickBloodSense(level, player);
        }

        // Passive tentacles run last, after the power states and defenses of this tick.
        tickPassiveTentacles(level, player);
    }

    /**
     * Turns on aggressive mode when something other than the owner hurts a bound player.
     */
    public static void markOwnerAttacked(ServerPlayer player, LivingEntity attacker)
    {
        if (!hasSymbiote(player) || attacker == null || attacker == player || !(player.m_9236_() instanceof ServerLevel level))
        {
            return;
        }

        CompoundTag data = getData(player);
        long now = level.m_46467_();
        // Every hit pushes the end of aggressive mode to 1200 ticks from now.
        data.m_128356_(AGGRESSIVE_UNTIL_TICK, now + AGGRESSIVE_TENTACLE_ACTIVE_TICKS);

        // The ready tick is only seeded when never set, so repeated hits do not cut short a volley
        // cooldown already running.
        if (data.m_128454_(AGGRESSIVE_READY_TICK) <= 0L)
        {
            data.m_128356_(AGGRESSIVE_READY_TICK, now);
        }
    }

    /**
     * Keeps the armor and attack bonuses in place and regenerates symbiote absorption.
     */
    private static void applySymbioteBody(ServerLevel level, ServerPlayer player)
    {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);

        // Added only when absent, looked up by the fixed UUID, so calling this every tick keeps a
        // single +20 armor bonus.
        if (armor != null && armor.m_22111_(SYMBIOTE_ARMOR_MODIFIER_ID) == null)
        {
            armor.m_22118_(new AttributeModifier(
                SYMBIOTE_ARMOR_MODIFIER_ID,
                "Shadow symbiote diamond armor",
                SYMBIOTE_ARMOR_BONUS,
                AttributeModifier.Operation.ADDITION
            ));
        }

        AttributeInstance attackDamage = player.m_21051_(Attributes.f_22281_);

        if (attackDamage != null && attackDamage.m_22111_(SYMBIOTE_ATTACK_MODIFIER_ID) == null)
        {
            attackDamage.m_22118_(new AttributeModifier(
                SYMBIOTE_ATTACK_MODIFIER_ID,
                "Shadow symbiote attack boost",
                SYMBIOTE_ATTACK_BONUS,
                AttributeModifier.Operation.ADDITION
            ));
        }

        CompoundTag data = getData(player);
        long now = level.m_46467_();
        float absorption = player.m_6103_();

        // At or above the cap the regen timer is pushed forward each tick, so the 1200-tick wait
        // starts only after absorption drops below 10.
        if (absorption >= SYMBIOTE_MAX_ABSORPTION)
        {
            if (absorption > SYMBIOTE_MAX_ABSORPTION)
            {
                player.m_7911_(SYMBIOTE_MAX_ABSORPTION);
            }

            data.m_128356_(NEXT_ABSORPTION_REGEN_TICK, now + ABSORPTION_REGEN_INTERVAL_TICKS);
            return;
        }

        long nextRegen = data.m_128454_(NEXT_ABSORPTION_REGEN_TICK);

        // An unset timer is started without granting absorption this tick.
        if (nextRegen <= 0L)
        {
            data.m_128356_(NEXT_ABSORPTION_REGEN_TICK, now + ABSORPTION_REGEN_INTERVAL_TICKS);
            return;
        }

        // Restores 2 absorption per interval, capped at 10: 7 becomes 9, 9 becomes 10.
        if (now >= nextRegen)
        {
            player.m_7911_(Math.min(SYMBIOTE_MAX_ABSORPTION, absorption + 2.0F));
            data.m_128356_(NEXT_ABSORPTION_REGEN_TICK, now + ABSORPTION_REGEN_INTERVAL_TICKS);

            level.m_8767_(
                DEEP_SHADOW_DUST,
                player.m_20185_(),
                player.m_20186_() + 1.0D,
                player.m_20189_(),
                30,
                0.35D,
                0.45D,
                0.35D,
                0.0D
            );
        }
    }

    /**
     * Removes only the two symbiote modifiers, found by their fixed ids, and leaves other
     * modifiers alone.
     */
    private static void clearSymbioteBody(ServerPlayer player)
    {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);

        if (armor != null && armor.m_22111_(SYMBIOTE_ARMOR_MODIFIER_ID) != null)
        {
            armor.m_22120_(SYMBIOTE_ARMOR_MODIFIER_ID);
        }

        AttributeInstance attackDamage = player.m_21051_(Attributes.f_22281_);

        if (attackDamage != null && attackDamage.m_22111_(SYMBIOTE_ATTACK_MODIFIER_ID) != null)
        {
            attackDamage.m_22120_(SYMBIOTE_ATTACK_MODIFIER_ID);
        }
    }

    /**
     * While aggressive mode lasts, sends up to two damaging tentacles at the nearest prey each
     * interval.
     */
    private static void tickAggressiveDefense(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        long now = level.m_46467_();

        // Mode is on while AGGRESSIVE_UNTIL_TICK is at or after now; an unset key reads 0 and
        // counts as off.
        if (data.m_128454_(AGGRESSIVE_UNTIL_TICK) < now)
        {
            return;
        }

        long ready = data.m_128454_(AGGRESSIVE_READY_TICK);

        if (ready > now)
        {
            return;
        }

        List<Mob> targets = findTargets(level, player, 2, false);

        // Without prey the check repeats in 20 ticks instead of waiting a full interval.
        if (targets.isEmpty())
        {
            data.m_128356_(AGGRESSIVE_READY_TICK, now + 20L);
            return;
        }

        // Volleys come every 300 ticks, or every 100 while Apex Form is active.
        data.m_128356_(AGGRESSIVE_READY_TICK, now + (isApexActive(player, now) ? AGGRESSIVE_TENTACLE_INTERVAL_TICKS / 3L : AGGRESSIVE_TENTACLE_INTERVAL_TICKS));
        Vec3 origin = getPlayerTentacleOrigin(player);
        int spawned = 0;

        // findTargets already caps the list at two; spawnTentacle also skips any target another
        // tentacle has claimed since.
        for (Mob target : targets)
        {
            if (spawned >= 2)
            {
                break;
            }

            // Aggressive tentacles hit 2 harder than the configured tentacle damage.
            spawnTentacle(level, player, target, origin, CommonConfig.symbioteTentacleDamage() + 2.0F, false);
            spawned++;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.22F, 1.35F);
    }

    /**
     * Returns false only when no symbiote is bound or the player is not on a server level;
     * enabling, releasing and the no-anchor message all return true.
     */
    public static boolean toggleSymbioteClimbing(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        CompoundTag data = getData(player);

        if (data.m_128471_(CLIMBING_ACTIVE))
        {
            disableSymbioteClimbing(player, true);
            return true;
        }

        // The nearest solid block 2 to 15 blocks away becomes the anchor.
        BlockPos anchor = findClimbAnchor(level, player);

        if (anchor == null)
        {
            player.m_5661_(Component.m_237113_("The symbiote cannot find a block within 15 blocks to climb from.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        setClimbAnchor(data, anchor);
        data.m_128379_(CLIMBING_ACTIVE, true);

        // Climbing is granted as flight at half the default flying speed, 0.025 against 0.05, and
        // the changed abilities are then sent to the client.
        player.m_150110_().f_35936_ = true;
        player.m_150110_().f_35935_ = true;
        player.m_150110_().m_35943_(0.025F);
        player.m_6885_();
        drawClimbingTentacles(level, player, anchor);

        player.m_5661_(Component.m_237113_("Symbiote climbing enabled.")
            .m_130940_(ChatFormatting.DARK_PURPLE), true);

        return true;
    }

    /**
     * Keeps climbing alive each tick: checks anchor range, re-anchors, re-grants flight, clears
     * fall damage and draws the tentacles.
     */
    private static void tickSymbioteClimbing(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);

        if (!data.m_128471_(CLIMBING_ACTIVE))
        {
            return;
        }

        BlockPos anchor = getClimbAnchor(data);

        // Beyond 15 blocks from the anchor centre, or with any anchor coordinate missing, climbing
        // ends with a message.
        if (anchor == null || player.m_20182_().m_82557_(Vec3.m_82512_(anchor)) > CLIMB_MAX_RANGE * CLIMB_MAX_RANGE)
        {
            disableSymbioteClimbing(player, true);
            return;
        }

        // Beyond 10 blocks a nearer anchor is sought; if none exists the old one is kept until the
        // 15-block limit.
        if (player.m_20182_().m_82557_(Vec3.m_82512_(anchor)) > CLIMB_REANCHOR_RANGE * CLIMB_REANCHOR_RANGE)
        {
            BlockPos newAnchor = findClimbAnchor(level, player);

            if (newAnchor != null)
            {
                anchor = newAnchor;
                setClimbAnchor(data, anchor);
            }
        }

        // Flight is restored every tick unless the player has instant-build abilities, so flight
        // removed by other code comes back.
        if (!player.m_150110_().f_35937_)
        {
            player.m_150110_().f_35936_ = true;
            player.m_150110_().f_35935_ = true;
            player.m_150110_().m_35943_(0.025F);
            player.m_6885_();
        }

        // Clearing fall distance each tick means stopping a climb mid-air causes no fall damage
        // from the climbed height.
        player.f_19789_ = 0.0F;
        drawClimbingTentacles(level, player, anchor);
    }

    /**
     * Turns climbing off and resets the selected power to Symbiote Tentacles; the message is only
     * sent when notify is set and climbing was on.
     */
    private static void disableSymbioteClimbing(ServerPlayer player, boolean notify)
    {
        CompoundTag data = getData(player);
        boolean wasActive = data.m_128471_(CLIMBING_ACTIVE);
        data.m_128379_(CLIMBING_ACTIVE, false);
        data.m_128405_(SELECTED_POWER, POWER_SYMBIOTE_TENTACLES);

        // Flight is removed only when the player lacks instant-build abilities and neither spirit
        // form nor an active lich ritual needs flight; the default flying speed of 0.05 is
        // restored.
        if (!player.m_150110_().f_35937_ && !shouldPreserveOtherFlight(player))
        {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_150110_().m_35943_(0.05F);
            player.m_6885_();
        }

        if (notify && wasActive)
        {
            player.m_5661_(Component.m_237113_("Symbiote climbing released.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
    }

    /**
     * Other states whose flight must survive the end of climbing.
     */
    private static boolean shouldPreserveOtherFlight(ServerPlayer player)
    {
        return PlayerCurseState.isSpirit(player) || LichRitualEvents.isActive(player);
    }

    /**
     * Stores the anchor as three int keys, read back by getClimbAnchor.
     */
    private static void setClimbAnchor(CompoundTag data, BlockPos anchor)
    {
        data.m_128405_(CLIMB_ANCHOR_X, anchor.m_123341_());
        data.m_128405_(CLIMB_ANCHOR_Y, anchor.m_123342_());
        data.m_128405_(CLIMB_ANCHOR_Z, anchor.m_123343_());
    }

    /**
     * Returns null when any coordinate key is missing, which tickSymbioteClimbing treats as a
     * reason to release.
     */
    private static BlockPos getClimbAnchor(CompoundTag data)
    {
        if (!data.m_128441_(CLIMB_ANCHOR_X) || !data.m_128441_(CLIMB_ANCHOR_Y) || !data.m_128441_(CLIMB_ANCHOR_Z))
        {
            return null;
        }

        return new BlockPos(
            data.m_128451_(CLIMB_ANCHOR_X),
            data.m_128451_(CLIMB_ANCHOR_Y),
            data.m_128451_(CLIMB_ANCHOR_Z)
        );
    }

    /**
     * Nearest valid anchor, or null when none is in range.
     */
    private static BlockPos findClimbAnchor(ServerLevel level, ServerPlayer player)
    {
        List<BlockPos> anchors = findClimbTentacleAnchors(level, player, null);
        return anchors.isEmpty() ? null : anchors.get(0);
    }

    /**
     * Collects up to five spaced anchor blocks for drawing climb tentacles, nearest first, with
     * preferredAnchor placed first when it is still a valid block.
     */
    private static List<BlockPos> findClimbTentacleAnchors(ServerLevel level, ServerPlayer player, BlockPos preferredAnchor)
    {
        BlockPos center = player.m_20183_();
        List<BlockPos> candidates = new ArrayList<>();

        // Scans a 31 by 17 by 31 block box around the player, 16,337 positions, on every call;
        // climbing calls this every tick while active.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-15, -8, -15), center.m_7918_(15, 8, 15)))
        {
            double distance = player.m_20238_(Vec3.m_82512_(pos));

            // Keeps blocks whose centres are between 2 and 15 blocks from the player; the squared
            // bounds are 4 and 225.
            if (distance > CLIMB_MAX_RANGE * CLIMB_MAX_RANGE || distance < 4.0D)
            {
                continue;
            }

            // The iterated position is a reused mutable one, so each kept position is copied to an
            // immutable one before being stored.
            BlockPos immutable = pos.m_7949_();

            if (isValidClimbAnchorBlock(level, immutable))
            {
                candidates.add(immutable);
            }
        }

        // Nearest candidates first, so the spacing pass prefers close anchors.
        candidates.sort(Comparator.comparingDouble(pos -> player.m_20238_(Vec3.m_82512_(pos))));

        List<BlockPos> anchors = new ArrayList<>();
        Set<BlockPos> used = new HashSet<>();

        // The preferred anchor is kept even if it is now outside the candidate range, as long as
        // the block still qualifies.
        if (preferredAnchor != null && isValidClimbAnchorBlock(level, preferredAnchor))
        {
            BlockPos preferred = preferredAnchor.m_7949_();
            anchors.add(preferred);
            used.add(preferred);
        }

        for (BlockPos candidate : candidates)
        {
            // Skips duplicates of the preferred anchor and blocks within 3 blocks of an anchor
            // already chosen.
            if (used.contains(candidate) || !isFarEnoughFromOtherClimbAnchors(candidate, anchors))
            {
                continue;
            }

            anchors.add(candidate);
            used.add(candidate);

            // At most five climbing tentacles are drawn.
            if (anchors.size() >= 5)
            {
                break;
            }
        }

        return anchors;
    }

    /**
     * Compares squared distances: two blocks 2 apart on one axis (4) are rejected, 3 apart (9) are
     * accepted.
     */
    private static boolean isFarEnoughFromOtherClimbAnchors(BlockPos candidate, List<BlockPos> anchors)
    {
        for (BlockPos anchor : anchors)
        {
            if (candidate.m_123331_(anchor) < CLIMB_TENTACLE_MIN_SPACING_SQR)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A non-air block with a sturdy top or side face; the bottom face is not checked.
     */
    private static boolean isValidClimbAnchorBlock(ServerLevel level, BlockPos pos)
    {
        BlockState state = level.m_8055_(pos);

        return !state.m_60795_()
            && (
                state.m_60783_(level, pos, Direction.UP)
                    || state.m_60783_(level, pos, Direction.NORTH)
                    || state.m_60783_(level, pos, Direction.SOUTH)
                    || state.m_60783_(level, pos, Direction.EAST)
                    || state.m_60783_(level, pos, Direction.WEST)
            );
    }

    /**
     * Draws one tentacle line from the player's chest to each spaced anchor, starting with the
     * current anchor.
     */
    private static void drawClimbingTentacles(ServerLevel level, ServerPlayer player, BlockPos anchor)
    {
        Vec3 root = getPlayerTentacleOrigin(player);
        List<BlockPos> anchors = findClimbTentacleAnchors(level, player, anchor);

        for (BlockPos tentacleAnchor : anchors)
        {
            drawClimbLine(level, root, Vec3.m_82512_(tentacleAnchor));
        }
    }

    /**
     * Draws a dotted particle line used by most visuals in this class: steps = max(8, length ×
     * 2.5) and only even steps spawn. For a 10-block line, steps is 25, deep shadow dust appears
     * at the 13 even steps and lighter dust at 0, 6, 12, 18 and 24.
     */
    private static void drawClimbLine(ServerLevel level, Vec3 start, Vec3 end)
    {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();

        // Start and end coincide, so there is no direction to normalise.
        if (length <= 0.001D)
        {
            return;
        }

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(8, (int) (length * 2.5D));

        for (int i = 0; i <= steps; i++)
        {
            if (i % 2 != 0)
            {
                continue;
            }

            Vec3 point = start.m_82549_(direction.m_82490_(length * i / steps));

            level.m_8767_(
                DEEP_SHADOW_DUST,
                point.f_82479_,
                point.f_82480_,
                point.f_82481_,
                1,
                0.005D,
                0.005D,
                0.005D,
                0.0D
            );

            if (i % 6 == 0)
            {
                level.m_8767_(
                    SHADOW_DUST,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.004D,
                    0.004D,
                    0.004D,
                    0.0D
                );
            }
        }
    }

    /**
     * Advances the selection by one and wraps after the last power, so index 10 goes to 0;
     * floorMod also repairs a negative stored value. The wheel packet is sent so the client shows
     * the new choice.
     */
    public static boolean cycleSelectedSymbioteAbility(ServerPlayer player)
    {
        if (!hasSymbiote(player))
        {
            return false;
        }

        CompoundTag data = getData(player);
        int selected = Math.floorMod(data.m_128451_(SELECTED_POWER) + 1, POWER_NAMES.length);
        data.m_128405_(SELECTED_POWER, selected);
        showSymbioteAbilityWheel(player);
        return true;
    }

    /**
     * Sends the current selection to this player only; floorMod keeps an out-of-range stored value
     * inside 0 to 10.
     */
    public static boolean showSymbioteAbilityWheel(ServerPlayer player)
    {
        if (!hasSymbiote(player))
        {
            return false;
        }

        int selected = Math.floorMod(getData(player).m_128451_(SELECTED_POWER), POWER_NAMES.length);
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ShowSymbioteWheelPacket(selected));
        return true;
    }

    /**
     * Casts whatever power the wheel currently selects.
     */
    public static boolean tryCastSelectedSymbioteAbility(ServerPlayer player)
    {
        if (!hasSymbiote(player))
        {
            return false;
        }

        int selected = Math.floorMod(getData(player).m_128451_(SELECTED_POWER), POWER_NAMES.length);
        return castSymbiotePower(player, selected);
    }

    /**
     * Dispatches a power index to its cast method and manages the shared per-power cooldowns.
     */
    private static boolean castSymbiotePower(ServerPlayer player, int power)
    {
        if (!(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        // Casting wings while they are spread folds them without a cooldown check
        if (power == POWER_SYMBIOTE_WINGS && areSymbioteWingsActive(level, player))
        {
            return castSymbioteWings(level, player);
        }

        // Tentacles use their own ACTIVE_READY_TICK and skip the shared cooldown. On cooldown,
        // true is returned because the attempt was handled with a message.
        if (power != POWER_SYMBIOTE_TENTACLES && !checkPowerCooldown(player, power))
        {
            return true;
        }

        boolean cast = switch (power)
        {
            case POWER_SYMBIOTE_TENTACLES -> tryCastActiveTentacles(player);
            case POWER_SHIELD_WALL -> castSymbioteShieldWall(level, player);
            case POWER_SHADOW_GRAPPLE -> castShadowGrapple(level, player);
            case POWER_PREDATOR_PULL -> castPredatorPull(level, player);
            case POWER_WEB_PRISON -> castSymbioteWebPrison(level, player);
            case POWER_TENDRIL_SLAM -> castBlackTendrilSlam(level, player);
            case POWER_HOST_ARMOR -> castHostArmorMode(level, player);
            case POWER_DEVOUR_BURST -> castDevourBurst(level, player);
            case POWER_SHADOW_TUNNEL -> castShadowTunnel(level, player);
            case POWER_SYMBIOTE_WINGS -> castSymbioteWings(level, player);
            case POWER_APEX_FORM -> castApexForm(level, player);
            default -> false;
        };

        // The cooldown starts after every cast that returned true, including the no-target
        // outcomes; wings only get it when they are spread after the call.
        if (cast && power != POWER_SYMBIOTE_TENTACLES && (power != POWER_SYMBIOTE_WINGS || areSymbioteWingsActive(level, player)))
        {
            setPowerCooldown(level, player, power);
        }

        return cast;
    }

    /**
     * Shows the remaining cooldown on the status bar and returns false while the power's ready
     * tick is still ahead.
     */
    private static boolean checkPowerCooldown(ServerPlayer player, int power)
    {
        long now = player.m_9236_().m_46467_();
        long ready = getData(player).m_128454_(POWER_COOLDOWN_PREFIX + power);

        if (ready > now)
        {
            // Rounds the remaining ticks up to whole seconds with a minimum of 1: 21 ticks left
            // shows 2s, 20 shows 1s.
            long seconds = Math.max(1L, (ready - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_(POWER_NAMES[power] + " is on cooldown: " + seconds + "s")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }

        return true;
    }

    private static void setPowerCooldown(ServerLevel level, ServerPlayer player, int power)
    {
        getData(player).m_128356_(POWER_COOLDOWN_PREFIX + power, level.m_46467_() + getPowerCooldownTicks(power));
    }

    /**
     * Cooldowns in ticks; Apex Form's 6000 is five minutes and Shadow Grapple's 160 is eight
     * seconds.
     */
    private static long getPowerCooldownTicks(int power)
    {
        return switch (power)
        {
            case POWER_SHIELD_WALL -> 900L;
            case POWER_SHADOW_GRAPPLE -> 160L;
            case POWER_PREDATOR_PULL -> 300L;
            case POWER_WEB_PRISON -> 700L;
            case POWER_TENDRIL_SLAM -> 500L;
            case POWER_HOST_ARMOR -> 240L;
            case POWER_DEVOUR_BURST -> 900L;
            case POWER_SHADOW_TUNNEL -> 600L;
            case POWER_SYMBIOTE_WINGS -> 1200L;
            case POWER_APEX_FORM -> 6000L;
            default -> ACTIVE_COOLDOWN_TICKS;
        };
    }

    /**
     * Applies the effects of timed and toggled powers each tick and draws their visuals.
     */
    private static void tickSymbiotePowerStates(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        long now = level.m_46467_();

        // The wall's effect lasts only 20 ticks and is reapplied each tick, so it ends within a
        // second after the wall does.
        if (data.m_128454_(SHIELD_WALL_UNTIL_TICK) > now)
        {
            drawShieldWall(level, player);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20, 0, false, true, true));
        }

        // Host Armor is a toggle, not timed: its 40-tick effects are refreshed every tick until it
        // is cast again.
        if (data.m_128471_(HOST_ARMOR_ACTIVE))
        {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, true, true));

            if (player.f_19797_ % 4 == 0)
            {
                level.m_8767_(DEEP_SHADOW_DUST, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 6, 0.35D, 0.65D, 0.35D, 0.0D);
            }
        }

        // Gliding and wing visuals run only while the wings timestamp is ahead.
        if (data.m_128454_(WINGS_UNTIL_TICK) > now)
        {
            tickSymbioteWingGlide(level, player);
            drawSymbioteWings(level, player);
        }
        else if (data.m_128441_(WINGS_UNTIL_TICK) && data.m_128454_(WINGS_UNTIL_TICK) > 0L)
        {
            // Runs once after expiry: zeroing the stamp stops this branch from repeating, and
            // gliding started by the wings ends.
            data.m_128356_(WINGS_UNTIL_TICK, 0L);

            if (player.m_21255_())
            {
                player.m_36321_();
            }
        }

        // Apex effects are refreshed for 40 ticks each tick, so they fade shortly after
        // APEX_UNTIL_TICK passes.
        if (isApexActive(player, now))
        {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 40, 0, false, true, true));

            if (player.f_19797_ % 3 == 0)
            {
                level.m_8767_(DEEP_SHADOW_DUST, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 12, 0.60D, 0.90D, 0.60D, 0.0D);
            }
        }
    }

    /**
     * True while a symbiote is bound and the shield wall timestamp is still ahead.
     */
    public static boolean hasShieldWall(ServerPlayer player)
    {
        return hasSymbiote(player) && getData(player).m_128454_(SHIELD_WALL_UNTIL_TICK) > player.m_9236_().m_46467_();
    }

    private static boolean isApexActive(ServerPlayer player, long now)
    {
        return getData(player).m_128454_(APEX_UNTIL_TICK) > now;
    }

    /**
     * Raises the wall for 160 ticks; tickSymbiotePowerStates keeps drawing it and refreshing its
     * effect.
     */
    private static boolean castSymbioteShieldWall(ServerLevel level, ServerPlayer player)
    {
        getData(player).m_128356_(SHIELD_WALL_UNTIL_TICK, level.m_46467_() + 160L);
        drawShieldWall(level, player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.35F, 0.75F);
        player.m_5661_(Component.m_237113_("The symbiote forms a shield wall.")
            .m_130940_(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    /**
     * Draws the wall 2.6 blocks in front of the player, facing along the horizontal look
     * direction.
     */
    private static void drawShieldWall(ServerLevel level, ServerPlayer player)
    {
        Vec3 look = horizontalLook(player);
        // Quarter turn in the horizontal plane: (x, 0, z) becomes (-z, 0, x), the wall's width
        // axis.
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        Vec3 center = player.m_20182_().m_82549_(look.m_82490_(2.6D)).m_82520_(0.0D, 0.25D, 0.0D);

        // Nine posts 0.45 apart span 1.8 blocks each side; they are 2.35 tall at the centre and
        // 1.87 at the ends.
        for (int i = -4; i <= 4; i++)
        {
            double widthOffset = i * 0.45D;
            Vec3 base = center.m_82549_(side.m_82490_(widthOffset));
            Vec3 tip = base.m_82520_(0.0D, 2.35D - Math.abs(i) * 0.12D, 0.0D);
            drawClimbLine(level, base, tip);
            level.m_8767_(WEB_THREAD_DUST, tip.f_82479_, tip.f_82480_, tip.f_82481_, 1, 0.025D, 0.025D, 0.025D, 0.0D);
        }

        // Four rails at heights 0.35, 0.80, 1.25 and 1.70, each reaching 1.95 blocks to each side.
        for (int layer = 0; layer < 4; layer++)
        {
            double y = 0.35D + layer * 0.45D;
            drawClimbLine(level, center.m_82549_(side.m_82490_(-1.95D)).m_82520_(0.0D, y, 0.0D), center.m_82549_(side.m_82490_(1.95D)).m_82520_(0.0D, y, 0.0D));
        }

        spawnParticleRing(level, center.m_82520_(0.0D, 1.10D, 0.0D), 2.25D, 32, SHADOW_DUST);
        level.m_8767_(ParticleTypes.f_123746_, center.f_82479_, center.f_82480_ + 1.2D, center.f_82481_, 8, 1.4D, 0.55D, 0.08D, 0.01D);
    }

    /**
     * Flings the player toward what they look at within 20 blocks. A living entity on the look ray
     * is preferred over blocks; it is slowed but not moved.
     */
    private static boolean castShadowGrapple(ServerLevel level, ServerPlayer player)
    {
        LivingEntity target = findLookTarget(level, player, 20.0D);
        Vec3 destination;

        if (target != null)
        {
            destination = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true, true));
        }
        else
        {
            HitResult hit = raycast(level, player, 20.0D);

            // A miss is treated like no hit at all.
            if (hit.m_6662_() == HitResult.Type.MISS)
            {
                hit = null;
            }

            if (hit == null)
            {
                player.m_5661_(Component.m_237113_("Shadow Grapple found nothing to grab.")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
                // Still returns true, so castSymbiotePower starts the grapple cooldown.
                return true;
            }

            destination = hit.m_82450_();
        }

        Vec3 pull = destination.m_82546_(player.m_20182_());

        // Within about 0.32 blocks (squared 0.10) there is no direction to pull along.
        if (pull.m_82556_() < 0.10D)
        {
            return true;
        }

        spawnGrappleParticles(level, getPlayerTentacleOrigin(player), destination);
        // Adds 1.35 blocks per tick toward the destination plus 0.18 upward to the current motion.
        Vec3 velocity = pull.m_82541_().m_82490_(1.35D).m_82520_(0.0D, 0.18D, 0.0D);
        player.m_20256_(player.m_20184_().m_82549_(velocity));
        // Marks the velocity change for sending to the client, which controls the player's
        // movement.
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.60F, 0.55F);
        return true;
    }

    /**
     * Yanks one mob toward the player: the mob under the crosshair within 18 blocks, else the
     * nearest valid target.
     */
    private static boolean castPredatorPull(ServerLevel level, ServerPlayer player)
    {
        Mob target = findLookMob(level, player, 18.0D);

        if (target == null)
        {
            List<Mob> targets = findTargets(level, player, 1, false);

            if (!targets.isEmpty())
            {
                target = targets.get(0);
            }
        }

        if (target == null)
        {
            player.m_5661_(Component.m_237113_("Predator Pull found no prey.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        spawnPredatorPullParticles(level, player, target);
        // The pull comes with a damaging tentacle at configured damage + 2.
        spawnTentacle(level, player, target, getPlayerTentacleOrigin(player), CommonConfig.symbioteTentacleDamage() + 2.0F, false);

        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());

        // Only pushes when the mob is not on the player's spot, which would give no direction.
        if (pull.m_82556_() > 0.01D)
        {
            Vec3 velocity = pull.m_82541_().m_82490_(1.20D).m_82520_(0.0D, 0.12D, 0.0D);
            target.m_20256_(target.m_20184_().m_82549_(velocity));
            target.f_19864_ = true;
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true, true));
        return true;
    }

    /**
     * Slows, weakens and deals 2 damage to every valid tentacle target near the point looked at,
     * up to 18 blocks away.
     */
    private static boolean castSymbioteWebPrison(ServerLevel level, ServerPlayer player)
    {
        Vec3 center = getLookPoint(level, player, 18.0D);
        // A zero-size box inflated by 4 is an 8-block cube centred on the look point.
        AABB area = new AABB(center, center).m_82400_(4.0D);
        int caught = 0;

        // Uses the tentacle target rules, so allies, tamed animals and mobs already held by a
        // tentacle are skipped.
        for (Mob mob : level.m_6443_(Mob.class, area, mob -> isValidTentacleTarget(level, player, mob, false)))
        {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true, true));
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 0, false, true, true));
            mob.m_6469_(player.m_269291_().m_269425_(), 2.0F);
            caught++;
        }

        spawnWebPrisonParticles(level, center);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12389_, SoundSource.PLAYERS, 0.75F, 0.35F);

        // Catching nothing only adds a message; the cast still counts and starts the cooldown.
        if (caught <= 0)
        {
            player.m_5661_(Component.m_237113_("The web prison forms, but catches nothing.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
        }

        return true;
    }

    /**
     * Slams a tendril 7 blocks ahead, dealing 14 damage and knockback to everything within 4
     * blocks of the impact.
     */
    private static boolean castBlackTendrilSlam(ServerLevel level, ServerPlayer player)
    {
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);

        // Looking straight up or down leaves no horizontal part, so the full look vector is used
        // and the impact lands 7 blocks above or below.
        if (look.m_82556_() < 0.001D)
        {
            look = player.m_20154_();
        }

        look = look.m_82541_();
        Vec3 impact = player.m_20182_().m_82549_(look.m_82490_(7.0D));
        spawnTendrilSlamParticles(level, player, impact, look);

        spawnVisualTentacle(level, player, getPlayerTentacleOrigin(player), impact.m_82520_(0.0D, 0.35D, 0.0D), false);
        AABB area = new AABB(impact, impact).m_82400_(4.0D);

        // Unlike the other area powers, this filter hits every living entity except the caster,
        // other players and tamed animals included, without the tentacle target rules.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, e ->
            e != player
                && e.m_6084_()
                && !e.m_5833_()))
        {
            entity.m_6469_(player.m_269291_().m_269425_(), 14.0F);
            // Knockback points away from the caster, not from the impact, at 0.9 horizontally plus
            // 0.55 upward.
            Vec3 push = entity.m_20182_().m_82546_(player.m_20182_());

            if (push.m_82556_() > 0.01D)
            {
                push = push.m_82541_().m_82490_(0.90D).m_82520_(0.0D, 0.55D, 0.0D);
                entity.m_5997_(push.f_82479_, push.f_82480_, push.f_82481_);
                entity.f_19864_ = true;
            }

            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, 0, false, true, true));
        }

        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_215769_, SoundSource.PLAYERS, 0.70F, 0.55F);
        return true;
    }

    /**
     * Toggles Host Armor; its lasting effects come from tickSymbiotePowerStates, and enabling also
     * grants one 600-tick effect.
     */
    private static boolean castHostArmorMode(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        boolean active = !data.m_128471_(HOST_ARMOR_ACTIVE);
        data.m_128379_(HOST_ARMOR_ACTIVE, active);

        if (active)
        {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0, false, true, true));
            player.m_5661_(Component.m_237113_("Host Armor Mode enabled.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
        else
        {
            player.m_5661_(Component.m_237113_("Host Armor Mode disabled.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }

        spawnHostArmorParticles(level, player, active);
        return true;
    }

    /**
     * Lashes up to eight valid mobs within 6 blocks with 8-damage tentacles and heals the player.
     */
    private static boolean castDevourBurst(ServerLevel level, ServerPlayer player)
    {
        AABB area = player.m_20191_().m_82400_(6.0D);
        int hit = 0;
        Vec3 origin = getPlayerTentacleOrigin(player);

        // Stops after the eighth tentacle; mobs beyond that are left alone.
        for (Mob mob : level.m_6443_(Mob.class, area, mob -> isValidTentacleTarget(level, player, mob, false)))
        {
            spawnTentacle(level, player, mob, origin, 8.0F, false);
            hit++;

            if (hit >= 8)
            {
                break;
            }
        }

        // Heals 1.5 per tentacle up to 10 (4 mobs heal 6, 7 or more heal 10) and counts as one
        // feeding however many mobs are caught, without waiting for any to die.
        if (hit > 0)
        {
            player.m_5634_(Math.min(10.0F, hit * 1.5F));
            markFed(player);
        }

        spawnDevourBurstParticles(level, player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.45F, 0.60F);
        return true;
    }

    /**
     * Teleports the player to a clear spot at or just above the point looked at within 24 blocks.
     */
    private static boolean castShadowTunnel(ServerLevel level, ServerPlayer player)
    {
        Vec3 point = getLookPoint(level, player, 24.0D);
        Vec3 destination = findSafeSpot(level, player, point);

        // findSafeSpot returns the player's own position when nothing fits, so a result under 1
        // block away is treated as failure, and a real exit that close is rejected the same way.
        if (destination.m_82557_(player.m_20182_()) < 1.0D)
        {
            player.m_5661_(Component.m_237113_("Shadow Tunnel found no safe exit.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        spawnShadowTunnelStartParticles(level, player.m_20182_().m_82520_(0.0D, 0.8D, 0.0D), destination.m_82520_(0.0D, 0.8D, 0.0D));
        // Teleports with the fall distance cleared and a short invisibility effect.
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        player.m_20095_();
        player.f_19789_ = 0.0F;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 80, 0, false, true, true));
        spawnShadowTunnelEndParticles(level, destination.m_82520_(0.0D, 0.8D, 0.0D));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 0.75F, 0.35F);
        return true;
    }

    /**
     * True while the wings timestamp is ahead of the level's game time.
     */
    private static boolean areSymbioteWingsActive(ServerLevel level, ServerPlayer player)
    {
        return getData(player).m_128454_(WINGS_UNTIL_TICK) > level.m_46467_();
    }

    /**
     * Toggles wings: folding clears the timestamp and stops gliding; spreading sets 2400 ticks of
     * wing time.
     */
    private static boolean castSymbioteWings(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);

        if (areSymbioteWingsActive(level, player))
        {
            data.m_128356_(WINGS_UNTIL_TICK, 0L);

            if (player.m_21255_())
            {
                player.m_36321_();
            }

            level.m_8767_(DEEP_SHADOW_DUST, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 34, 0.55D, 0.55D, 0.55D, 0.0D);
            player.m_5661_(Component.m_237113_("Symbiote Wings folded.").m_130940_(ChatFormatting.DARK_PURPLE), true);
            return true;
        }

        data.m_128356_(WINGS_UNTIL_TICK, level.m_46467_() + 2400L);

        // Airborne players start gliding at once; grounded ones get a 0.35 hop, and
        // tickSymbioteWingGlide starts gliding once they leave the ground.
        if (!player.m_20096_())
        {
            player.m_36320_();
        }
        else
        {
            player.m_20256_(player.m_20184_().m_82520_(0.0D, 0.35D, 0.0D));
        }

        player.f_19789_ = 0.0F;
        drawSymbioteWings(level, player);
        player.m_5661_(Component.m_237113_("Symbiote Wings spread. Jump or fall to glide.")
            .m_130940_(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    /**
     * Called every tick while wings are spread: keeps the player gliding and nudges motion along
     * the look direction.
     */
    private static void tickSymbioteWingGlide(ServerLevel level, ServerPlayer player)
    {
        // Ground, water, lava or riding end the glide for this tick; it resumes once airborne
        // again.
        if (player.m_20096_() || player.m_20069_() || player.m_20077_() || player.m_20159_())
        {
            if (player.m_21255_())
            {
                player.m_36321_();
            }

            return;
        }

        if (!player.m_21255_())
        {
            player.m_36320_();
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 motion = player.m_20184_();

        // Sneaking almost doubles the forward push (0.018 against 0.010) and raises the lift
        // factor.
        double forwardBoost = player.m_6144_() ? 0.018D : 0.010D;
        double lift = player.m_6144_() ? 0.010D : 0.004D;

        // Vertical change is look pitch times lift but never below -0.015 per tick, so pointing
        // down adds little extra sinking.
        Vec3 glideMotion = motion.m_82520_(
            look.f_82479_ * forwardBoost,
            Math.max(-0.015D, look.f_82480_ * lift),
            look.f_82481_ * forwardBoost
        );

        // Cap the sink rate while gliding
        if (glideMotion.f_82480_ < -0.38D)
        {
            glideMotion = new Vec3(glideMotion.f_82479_, -0.38D, glideMotion.f_82481_);
        }

        player.m_20256_(glideMotion);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F;
    }

    /**
     * Draws both wings from a root at 68% of the player's height, mirrored across the horizontal
     * look direction.
     */
    private static void drawSymbioteWings(ServerLevel level, ServerPlayer player)
    {
        Vec3 root = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.68D, 0.0D);
        Vec3 look = horizontalLook(player);
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82541_();

        drawSymbioteWingSide(level, root, look, side, 1.0D);
        drawSymbioteWingSide(level, root, look, side, -1.0D);
        drawWingCoreCluster(level, root, look, side);
    }

    private static void drawSymbioteWingSide(ServerLevel level, Vec3 root, Vec3 look, Vec3 side, double sideSign)
    {
        // Four control points per wing, mirrored by sideSign; subtracting look sweeps them behind
        // the player. For example, outer sits 2.35 to the side, 0.95 up and 0.85 back.
        Vec3 outer = root.m_82549_(side.m_82490_(sideSign * 2.35D)).m_82520_(0.0D, 0.95D, 0.0D).m_82546_(look.m_82490_(0.85D));
        Vec3 mid = root.m_82549_(side.m_82490_(sideSign * 1.75D)).m_82520_(0.0D, 0.25D, 0.0D).m_82546_(look.m_82490_(1.15D));
        Vec3 low = root.m_82549_(side.m_82490_(sideSign * 1.15D)).m_82520_(0.0D, -0.45D, 0.0D).m_82546_(look.m_82490_(0.75D));
        Vec3 tip = root.m_82549_(side.m_82490_(sideSign * 2.85D)).m_82520_(0.0D, 0.10D, 0.0D).m_82546_(look.m_82490_(1.95D));

        // Three spars run from the root and three ribs meet at the tip.
        drawClimbLine(level, root, outer);
        drawClimbLine(level, root, mid);
        drawClimbLine(level, root, low);
        drawClimbLine(level, outer, tip);
        drawClimbLine(level, mid, tip);
        drawClimbLine(level, low, tip);

        drawWingMembrane(level, root, outer, mid, low, tip);

        level.m_8767_(APEX_DUST, tip.f_82479_, tip.f_82480_, tip.f_82481_, 3, 0.04D, 0.04D, 0.04D, 0.0D);
        level.m_8767_(WEB_THREAD_DUST, outer.f_82479_, outer.f_82480_, outer.f_82481_, 3, 0.03D, 0.03D, 0.03D, 0.0D);
        level.m_8767_(WEB_THREAD_DUST, mid.f_82479_, mid.f_82480_, mid.f_82481_, 3, 0.03D, 0.03D, 0.03D, 0.0D);
        level.m_8767_(WEB_THREAD_DUST, low.f_82479_, low.f_82480_, low.f_82481_, 3, 0.03D, 0.03D, 0.03D, 0.0D);

        Vec3 wingCenter = lerp(root, tip, 0.55D);
        level.m_8767_(DEEP_SHADOW_DUST, wingCenter.f_82479_, wingCenter.f_82480_, wingCenter.f_82481_, 5, 0.20D, 0.18D, 0.20D, 0.0D);
    }

    /**
     * Fills the area between the spars with particle strands and a curved membrane line.
     */
    private static void drawWingMembrane(ServerLevel level, Vec3 root, Vec3 outer, Vec3 mid, Vec3 low, Vec3 tip)
    {
        for (int i = 1; i <= 5; i++)
        {
            // Five cross strands at t = 1/6 to 5/6 along each spar, each joined to the matching
            // point on the mid-to-tip edge.
            double t = i / 6.0D;
            Vec3 upper = lerp(root, outer, t);
            Vec3 center = lerp(root, mid, t);
            Vec3 lower = lerp(root, low, t);
            Vec3 edge = lerp(mid, tip, t);

            drawClimbLine(level, upper, edge);

            if (i % 2 == 0)
            {
                drawClimbLine(level, center, edge);
            }

            drawClimbLine(level, lower, edge);
            level.m_8767_(WEB_THREAD_DUST, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.014D, 0.014D, 0.014D, 0.0D);
            level.m_8767_(DEEP_SHADOW_DUST, edge.f_82479_, edge.f_82480_, edge.f_82481_, 2, 0.014D, 0.014D, 0.014D, 0.0D);
        }

        for (int i = 0; i < 9; i++)
        {
            double t = i / 8.0D;
            Vec3 topCurve = lerp(outer, tip, t);
            Vec3 bottomCurve = lerp(low, tip, t);
            // Blends the top and bottom curves at 0.5 at both ends, bulging to 0.68 at the middle
            // where t = 0.5.
            Vec3 membrane = lerp(topCurve, bottomCurve, 0.50D + 0.18D * Math.sin(t * Math.PI));

            level.m_8767_(ParticleTypes.f_123762_, membrane.f_82479_, membrane.f_82480_, membrane.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * Marks the spot just behind the player's back where both wings meet.
     */
    private static void drawWingCoreCluster(ServerLevel level, Vec3 root, Vec3 look, Vec3 side)
    {
        Vec3 back = root.m_82546_(look.m_82490_(0.35D));
        level.m_8767_(ARMOR_SHELL_DUST, back.f_82479_, back.f_82480_, back.f_82481_, 8, 0.28D, 0.18D, 0.28D, 0.0D);
        level.m_8767_(WEB_THREAD_DUST, back.f_82479_, back.f_82480_ + 0.06D, back.f_82481_, 6, 0.25D, 0.15D, 0.25D, 0.0D);
        level.m_8767_(ParticleTypes.f_123746_, back.f_82479_, back.f_82480_ + 0.03D, back.f_82481_, 2, 0.18D, 0.12D, 0.18D, 0.004D);

        Vec3 leftAnchor = back.m_82549_(side.m_82490_(0.42D));
        Vec3 rightAnchor = back.m_82546_(side.m_82490_(0.42D));

        level.m_8767_(DEEP_SHADOW_DUST, leftAnchor.f_82479_, leftAnchor.f_82480_, leftAnchor.f_82481_, 4, 0.07D, 0.07D, 0.07D, 0.0D);
        level.m_8767_(DEEP_SHADOW_DUST, rightAnchor.f_82479_, rightAnchor.f_82480_, rightAnchor.f_82481_, 4, 0.07D, 0.07D, 0.07D, 0.0D);
    }

    /**
     * Linear blend: t = 0 gives start, 1 gives end, 0.55 a point just past halfway.
     */
    private static Vec3 lerp(Vec3 start, Vec3 end, double t)
    {
        return start.m_82549_(end.m_82546_(start).m_82490_(t));
    }

    /**
     * Starts Apex Form for 600 ticks and forces aggressive mode for the same span with its volley
     * ready now, so tickAggressiveDefense fires on the next tick and then every 100 ticks.
     */
    private static boolean castApexForm(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        data.m_128356_(APEX_UNTIL_TICK, level.m_46467_() + 600L);
        data.m_128356_(AGGRESSIVE_UNTIL_TICK, level.m_46467_() + 600L);
        data.m_128356_(AGGRESSIVE_READY_TICK, level.m_46467_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 600, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0, false, true, true));
        spawnApexFormParticles(level, player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 0.80F, 0.55F);
        return true;
    }

    /**
     * Look direction flattened to the horizontal plane and normalised; looking straight up or down
     * falls back to +Z.
     */
    private static Vec3 horizontalLook(ServerPlayer player)
    {
        Vec3 look = new Vec3(player.m_20154_().f_82479_, 0.0D, player.m_20154_().f_82481_);

        if (look.m_82556_() < 0.001D)
        {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        return look.m_82541_();
    }

    /**
     * Places evenly spaced single particles on a horizontal circle; 32 points put one every 11.25
     * degrees.
     */
    private static void spawnParticleRing(ServerLevel level, Vec3 center, double radius, int points, DustParticleOptions particle)
    {
        for (int i = 0; i < points; i++)
        {
            double angle = (Math.PI * 2.0D) * i / points;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }
    }

    /**
     * Ring raised by yOffset above centre.
     */
    private static void spawnParticleCircle(ServerLevel level, Vec3 center, double radius, double yOffset, int points, DustParticleOptions particle)
    {
        spawnParticleRing(level, center.m_82520_(0.0D, yOffset, 0.0D), radius, points, particle);
    }

    /**
     * Grapple line: a straight tentacle line plus a twisting thread and a burst at the grab point.
     */
    private static void spawnGrappleParticles(ServerLevel level, Vec3 start, Vec3 end)
    {
        drawClimbLine(level, start, end);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();

        if (length <= 0.001D)
        {
            return;
        }

        Vec3 dir = delta.m_82541_();
        // Horizontal perpendicular of the line; a vertical line has none, so the X axis is used.
        Vec3 side = new Vec3(-dir.f_82481_, 0.0D, dir.f_82479_);

        if (side.m_82556_() < 0.001D)
        {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }

        side = side.m_82541_();

        // At least 10 steps, else 4 per block; sin(8πt) makes four full side-to-side waves of 0.16
        // blocks along the line.
        int steps = Math.max(10, (int) (length * 4.0D));

        for (int i = 0; i <= steps; i++)
        {
            double t = (double) i / steps;
            double twist = Math.sin(t * Math.PI * 8.0D) * 0.16D;
            Vec3 point = start.m_82549_(dir.m_82490_(length * t)).m_82549_(side.m_82490_(twist));
            level.m_8767_(WEB_THREAD_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.010D, 0.010D, 0.010D, 0.0D);
        }

        level.m_8767_(ParticleTypes.f_123789_, end.f_82479_, end.f_82480_, end.f_82481_, 16, 0.18D, 0.18D, 0.18D, 0.0D);
        spawnParticleRing(level, end, 0.45D, 18, SHADOW_DUST);
    }

    /**
     * Tentacle from the player's chest to the prey, web rings around the prey and a smoke trail
     * leading toward the player.
     */
    private static void spawnPredatorPullParticles(ServerLevel level, ServerPlayer player, LivingEntity target)
    {
        Vec3 root = getPlayerTentacleOrigin(player);
        Vec3 prey = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        drawClimbLine(level, root, prey);

        for (int ring = 0; ring < 4; ring++)
        {
            // Four rings climb from 0.2 above the feet in steps of the prey's height divided by
            // 4.5.
            double y = 0.20D + ring * (target.m_20206_() / 4.5D);
            spawnParticleCircle(level, target.m_20182_(), Math.max(0.35D, target.m_20205_() * 0.85D), y, 18, WEB_THREAD_DUST);
        }

        // Trail of 16 points 0.22 apart starting 0.25 from the prey toward the player.
        Vec3 pull = root.m_82546_(prey);

        if (pull.m_82556_() > 0.001D)
        {
            Vec3 dir = pull.m_82541_();

            for (int i = 0; i < 16; i++)
            {
                Vec3 point = prey.m_82549_(dir.m_82490_(0.25D + i * 0.22D));
                level.m_8767_(ParticleTypes.f_123746_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.002D);
            }
        }
    }

    /**
     * Cage of 12 posts on a 4-block circle, each tied to a top point 2.2 above the centre, plus
     * three shrinking rings.
     */
    private static void spawnWebPrisonParticles(ServerLevel level, Vec3 center)
    {
        int posts = 12;
        Vec3 top = center.m_82520_(0.0D, 2.20D, 0.0D);

        for (int i = 0; i < posts; i++)
        {
            double angle = (Math.PI * 2.0D) * i / posts;
            Vec3 ground = center.m_82520_(Math.cos(angle) * 4.0D, 0.0D, Math.sin(angle) * 4.0D);
            // Odd posts stand 0.35 taller than even ones.
            Vec3 high = ground.m_82520_(0.0D, 2.0D + (i % 2) * 0.35D, 0.0D);
            drawClimbLine(level, ground, high);
            drawClimbLine(level, high, top);
        }

        spawnParticleCircle(level, center, 4.0D, 0.12D, 40, WEB_THREAD_DUST);
        spawnParticleCircle(level, center, 3.45D, 1.05D, 36, WEB_THREAD_DUST);
        spawnParticleCircle(level, center, 2.55D, 1.90D, 30, WEB_THREAD_DUST);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 24, 1.6D, 0.65D, 1.6D, 0.0D);
    }

    /**
     * Arched tendril from the player's chest over a peak 3.4 ahead and 3.2 up down to the impact
     * point, plus shock rings.
     */
    private static void spawnTendrilSlamParticles(ServerLevel level, ServerPlayer player, Vec3 impact, Vec3 look)
    {
        Vec3 root = getPlayerTentacleOrigin(player);
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);

        if (side.m_82556_() < 0.001D)
        {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }

        side = side.m_82541_();

        Vec3 peak = root.m_82549_(look.m_82490_(3.4D)).m_82520_(0.0D, 3.2D, 0.0D);

        // Five parallel strands 0.12 apart make the tendril look thick.
        for (int i = -2; i <= 2; i++)
        {
            Vec3 offset = side.m_82490_(i * 0.12D);
            drawClimbLine(level, root.m_82549_(offset), peak.m_82549_(offset));
            drawClimbLine(level, peak.m_82549_(offset), impact.m_82520_(0.0D, 0.35D, 0.0D).m_82549_(offset));
        }

        // Four rings with radii 0.9 to 3.6 and 30 to 48 points, alternating dust colours.
        for (int ring = 1; ring <= 4; ring++)
        {
            spawnParticleRing(level, impact.m_82520_(0.0D, 0.16D, 0.0D), ring * 0.90D, 24 + ring * 6, ring % 2 == 0 ? WEB_THREAD_DUST : DEEP_SHADOW_DUST);
        }

        level.m_8767_(ParticleTypes.f_123762_, impact.f_82479_, impact.f_82480_ + 0.25D, impact.f_82481_, 60, 1.4D, 0.35D, 1.4D, 0.01D);
        level.m_8767_(ParticleTypes.f_123746_, impact.f_82479_, impact.f_82480_ + 0.5D, impact.f_82481_, 24, 1.1D, 0.45D, 1.1D, 0.02D);
    }

    /**
     * Rings and diagonal strands around the body; five armor-coloured rings when enabling, three
     * thread-coloured when disabling.
     */
    private static void spawnHostArmorParticles(ServerLevel level, ServerPlayer player, boolean active)
    {
        Vec3 center = player.m_20182_();
        double height = player.m_20206_();
        int rings = active ? 5 : 3;

        for (int i = 0; i < rings; i++)
        {
            // Rings run from 0.15 up to 0.15 plus the body height; Math.max keeps the divisor at
            // least 1.
            double y = 0.15D + height * i / Math.max(1, rings - 1);
            spawnParticleCircle(level, center, 0.62D - i * 0.04D, y, 24, active ? ARMOR_SHELL_DUST : WEB_THREAD_DUST);
        }

        Vec3 root = center.m_82520_(0.0D, height * 0.55D, 0.0D);

        for (int i = 0; i < 6; i++)
        {
            double angle = (Math.PI * 2.0D) * i / 6.0D;
            Vec3 shoulder = root.m_82520_(Math.cos(angle) * 0.45D, 0.25D, Math.sin(angle) * 0.45D);
            Vec3 waist = center.m_82520_(Math.cos(angle + 0.6D) * 0.28D, height * 0.32D, Math.sin(angle + 0.6D) * 0.28D);
            drawClimbLine(level, shoulder, waist);
        }

        level.m_8767_(active ? ParticleTypes.f_123746_ : ParticleTypes.f_123762_,
            player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), active ? 18 : 10, 0.45D, 0.65D, 0.45D, 0.01D);
    }

    /**
     * Five rings up to 5.75 blocks around the player and a line from each nearby living entity
     * into the centre.
     */
    private static void spawnDevourBurstParticles(ServerLevel level, ServerPlayer player)
    {
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.9D, 0.0D);

        for (int ring = 1; ring <= 5; ring++)
        {
            spawnParticleRing(level, center, ring * 1.15D, 28 + ring * 6, ring % 2 == 0 ? APEX_DUST : DEEP_SHADOW_DUST);
        }

        // Lines come from every living entity within 6 blocks, including ones the burst did not
        // target.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(6.0D), e -> e != player && e.m_6084_() && !e.m_5833_()))
        {
            Vec3 target = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.5D, 0.0D);
            drawClimbLine(level, target, center);
            level.m_8767_(ParticleTypes.f_123746_, target.f_82479_, target.f_82480_, target.f_82481_, 6, 0.18D, 0.18D, 0.18D, 0.01D);
        }

        level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, 36, 1.2D, 0.45D, 1.2D, 0.0D);
    }

    /**
     * Rings at the departure point and a dotted trail toward the destination.
     */
    private static void spawnShadowTunnelStartParticles(ServerLevel level, Vec3 start, Vec3 end)
    {
        spawnParticleRing(level, start, 0.85D, 32, APEX_DUST);
        spawnParticleRing(level, start.m_82520_(0.0D, -0.35D, 0.0D), 0.55D, 26, DEEP_SHADOW_DUST);
        level.m_8767_(ParticleTypes.f_123789_, start.f_82479_, start.f_82480_, start.f_82481_, 34, 0.50D, 0.60D, 0.50D, 0.0D);

        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();

        if (length <= 0.001D)
        {
            return;
        }

        Vec3 dir = delta.m_82541_();
        // At least 8 steps, else 2 per block.
        int steps = Math.max(8, (int) (length * 2.0D));

        for (int i = 0; i <= steps; i++)
        {
            Vec3 point = start.m_82549_(dir.m_82490_(length * i / steps));
            level.m_8767_(DEEP_SHADOW_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02D, 0.02D, 0.02D, 0.0D);

            if (i % 3 == 0)
            {
                level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.0D);
            }
        }
    }

    /**
     * Arrival rings and bursts at the destination.
     */
    private static void spawnShadowTunnelEndParticles(ServerLevel level, Vec3 destination)
    {
        spawnParticleRing(level, destination, 1.0D, 36, APEX_DUST);
        spawnParticleRing(level, destination.m_82520_(0.0D, 0.45D, 0.0D), 0.65D, 30, WEB_THREAD_DUST);
        level.m_8767_(ParticleTypes.f_123789_, destination.f_82479_, destination.f_82480_, destination.f_82481_, 38, 0.55D, 0.65D, 0.55D, 0.0D);
        level.m_8767_(ParticleTypes.f_123746_, destination.f_82479_, destination.f_82480_, destination.f_82481_, 18, 0.35D, 0.45D, 0.35D, 0.015D);
    }

    /**
     * Rising spiral, two rings and eight radiating tendrils around the player.
     */
    private static void spawnApexFormParticles(ServerLevel level, ServerPlayer player)
    {
        Vec3 center = player.m_20182_();
        double height = player.m_20206_();

        for (int i = 0; i < 48; i++)
        {
            double angle = (Math.PI * 2.0D) * i / 48.0D;
            // Radius swells and shrinks three times per turn, between 0.60 and 1.10.
            double radius = 0.85D + 0.25D * Math.sin(angle * 3.0D);
            // The spiral climbs from 0.15 to 0.8 above head height over its 48 points.
            double y = 0.15D + (height + 0.8D) * (i / 48.0D);
            Vec3 point = center.m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
            level.m_8767_(APEX_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);
        }

        spawnParticleCircle(level, center, 1.35D, 0.20D, 42, DEEP_SHADOW_DUST);
        spawnParticleCircle(level, center, 1.05D, height + 0.45D, 36, APEX_DUST);

        Vec3 root = center.m_82520_(0.0D, height * 0.72D, 0.0D);

        for (int i = 0; i < 8; i++)
        {
            double angle = (Math.PI * 2.0D) * i / 8.0D;
            Vec3 end = root.m_82520_(Math.cos(angle) * 1.6D, 0.25D + (i % 2) * 0.4D, Math.sin(angle) * 1.6D);
            drawClimbLine(level, root, end);
        }

        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 48, 0.80D, 1.10D, 0.80D, 0.035D);
        level.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 44, 0.90D, 1.00D, 0.90D, 0.0D);
    }

    /**
     * Block ray from the eyes along the look vector; fluids are ignored and entities are not
     * tested.
     */
    private static HitResult raycast(ServerLevel level, ServerPlayer player, double range)
    {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82541_().m_82490_(range));

        return level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
    }

    /**
     * Point hit by the block ray, or the full-range point along the look when nothing is hit.
     */
    private static Vec3 getLookPoint(ServerLevel level, ServerPlayer player, double range)
    {
        HitResult hit = raycast(level, player, range);

        if (hit.m_6662_() == HitResult.Type.MISS)
        {
            return player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(range));
        }

        return hit.m_82450_();
    }

    /**
     * Finds the nearest living entity whose slightly inflated box the look ray crosses within
     * range; only entity boxes are tested, not blocks in between.
     */
    private static LivingEntity findLookTarget(ServerLevel level, ServerPlayer player, double range)
    {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82541_().m_82490_(range));
        // Candidate box: the player's box stretched along the whole look ray and widened by 1.5 on
        // each side.
        AABB area = player.m_20191_().m_82369_(player.m_20154_().m_82490_(range)).m_82400_(1.5D);
        LivingEntity best = null;
        double bestDistance = range * range;

        for (LivingEntity living : level.m_6443_(LivingEntity.class, area, entity -> entity != player && entity.m_6084_() && !entity.m_5833_()))
        {
            // Boxes grow by 0.35 so thin or fast-moving entities are easier to hit.
            Optional<Vec3> clip = living.m_20191_().m_82400_(0.35D).m_82371_(start, end);

            if (clip.isPresent())
            {
                double distance = start.m_82557_(clip.get());

                if (distance < bestDistance)
                {
                    bestDistance = distance;
                    best = living;
                }
            }
        }

        return best;
    }

    /**
     * Like findLookTarget but only accepts a Mob that passes the tentacle target rules; other hits
     * give null.
     */
    private static Mob findLookMob(ServerLevel level, ServerPlayer player, double range)
    {
        LivingEntity target = findLookTarget(level, player, range);
        return target instanceof Mob mob && isValidTentacleTarget(level, player, mob, false) ? mob : null;
    }

    /**
     * Tries the block containing the target point and up to four blocks above it, returning the
     * first where the player's box fits without collisions; otherwise the player's own position.
     */
    private static Vec3 findSafeSpot(ServerLevel level, ServerPlayer player, Vec3 target)
    {
        BlockPos base = BlockPos.m_274446_(target);

        for (int y = 0; y <= 4; y++)
        {
            BlockPos pos = base.m_6630_(y);

            // Shifts the player's box so its feet sit at the bottom of the block, centred in x and
            // z.
            AABB moved = player.m_20191_().m_82386_(
                pos.m_123341_() + 0.5D - player.m_20185_(),
                pos.m_123342_() - player.m_20186_(),
                pos.m_123343_() + 0.5D - player.m_20189_()
            );

            if (level.m_45756_(player, moved))
            {
                return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            }
        }

        return player.m_20182_();
    }

    /**
     * Casts a ring of ground tentacles at the nearest prey; spare tentacles strike empty ground as
     * visuals.
     */
    public static boolean tryCastActiveTentacles(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        CompoundTag data = getData(player);
        long now = level.m_46467_();
        long ready = data.m_128454_(ACTIVE_READY_TICK);

        // On cooldown a message is shown and true returned, so the cast counts as handled.
        if (ready > now)
        {
            player.m_5661_(Component.m_237113_("Your symbiote is still gathering itself."), true);
            return true;
        }

        // At least five tentacles are raised, whatever the configured count.
        int tentacleCount = Math.max(5, CommonConfig.symbioteActiveTentacleCount());
        List<Mob> targets = findTargets(level, player, tentacleCount, false);
        // The cooldown starts before spawning, even when no prey is found.
        data.m_128356_(ACTIVE_READY_TICK, now + ACTIVE_COOLDOWN_TICKS);
        Set<Integer> claimedThisCast = new HashSet<>();
        int targetIndex = 0;

        for (int i = 0; i < tentacleCount; i++)
        {
            // Ground origins sit on a 2.75-block circle around the player; with 5 tentacles they
            // are 72 degrees apart.
            Vec3 origin = findCircleGroundOrigin(player, i, tentacleCount, 2.75D);
            Mob target = null;

            // Walks the distance-sorted targets so each tentacle gets a distinct mob; the set
            // stops one mob being assigned twice.
            while (targetIndex < targets.size())
            {
                Mob candidate = targets.get(targetIndex++);

                if (claimedThisCast.add(candidate.m_19879_()))
                {
                    target = candidate;
                    break;
                }
            }

            if (target != null)
            {
                spawnTentacle(level, player, target, origin, CommonConfig.symbioteTentacleDamage(), true);
            }
            else
            {
                // Tentacles without prey reach outward to the same angle on a 6.25-block circle.
                spawnVisualTentacle(level, player, origin, findCircleGroundOrigin(player, i, tentacleCount, 6.25D), true);
            }
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.35F, 1.60F);
        return true;
    }

    /**
     * Fires the emergency defense when health drops to the configured fraction of max health and
     * its cooldown has passed.
     */
    private static void tickEmergencyDefense(ServerLevel level, ServerPlayer player)
    {
        if (!player.m_6084_() || player.m_21233_() <= 0.0F)
        {
            return;
        }

        // With 20 max health and a threshold of 0.3, this fires at 6 health or less.
        float thresholdHealth = (float) (player.m_21233_() * CommonConfig.symbioteEmergencyHealthThreshold());

        if (player.m_21223_() > thresholdHealth)
        {
            return;
        }

        CompoundTag data = getData(player);
        long now = level.m_46467_();
        long ready = data.m_128454_(DEFENSE_READY_TICK);

        if (ready > now)
        {
            return;
        }

        // The cooldown is stored before the burst, so it is spent even if releasing the effects
        // fails.
        data.m_128356_(DEFENSE_READY_TICK, now + CommonConfig.symbioteEmergencyCooldownTicks());
        releaseEmergencyDefense(level, player);
    }

    /**
     * Blinds other players nearby and gives the owner speed and regeneration, all with configured
     * durations and strengths.
     */
    private static void releaseEmergencyDefense(ServerLevel level, ServerPlayer player)
    {
        double radius = CommonConfig.symbioteEmergencyRadius();
        int blindnessTicks = CommonConfig.symbioteEmergencyBlindnessTicks();
        int blindnessAmplifier = CommonConfig.symbioteEmergencyBlindnessAmplifier();

        // Only other living, non-spectator players are blinded; mobs are not affected.
        for (ServerPlayer nearby : level.m_6443_(ServerPlayer.class, player.m_20191_().m_82400_(radius), other -> other != player && other.m_6084_() && !other.m_5833_()))
        {
            nearby.m_7292_(new MobEffectInstance(MobEffects.f_19610_, blindnessTicks, blindnessAmplifier));
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, CommonConfig.symbioteEmergencySpeedTicks(), CommonConfig.symbioteEmergencySpeedAmplifier()));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, CommonConfig.symbioteEmergencyRegenTicks(), CommonConfig.symbioteEmergencyRegenAmplifier()));

        spawnEmergencyParticles(level, player, radius);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.65F, 0.62F);
        player.m_5661_(Component.m_237113_("Your shadow symbiote erupts to protect you.")
            .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }

    /**
     * Scatters the configured number of dust particles in a ragged ring at chest height; zero or
     * fewer spawns nothing.
     */
    private static void spawnEmergencyParticles(ServerLevel level, ServerPlayer player, double radius)
    {
        int particles = CommonConfig.symbioteEmergencyParticleCount();

        if (particles <= 0)
        {
            return;
        }

        Vec3 center = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        // Particles never spread past 5.5 blocks, whatever the defense radius.
        double ringRadius = Math.min(radius, 5.5D);

        for (int i = 0; i < particles; i++)
        {
            double angle = (Math.PI * 2.0D) * i / Math.max(1, particles);
            double wave = 0.35D + (i % 5) * 0.22D;
            // Distance is a base of 0.35 to 1.23 by index plus a random part up to 65% of the ring
            // radius, capped at the ring radius; with radius 5.5 and i = 7 it lies between 0.79
            // and 5.5.
            double distance = Math.min(ringRadius, wave + level.f_46441_.m_188500_() * ringRadius * 0.65D);
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;
            double y = center.f_82480_ + (level.f_46441_.m_188500_() - 0.35D) * 0.70D;

            level.m_8767_(
                DEEP_SHADOW_DUST,
                x,
                y,
                z,
                1,
                0.025D,
                0.025D,
                0.025D,
                0.0D
            );
        }

        // At least six extra central puffs, or a tenth of the particle count when larger.
        for (int i = 0; i < Math.max(6, particles / 10); i++)
        {
            level.m_8767_(
                SHADOW_DUST,
                center.f_82479_,
                center.f_82480_,
                center.f_82481_,
                1,
                0.55D,
                0.30D,
                0.55D,
                0.0D
            );
        }
    }

    /**
     * While sneaking in light below 9, the player is made invisible; stage 2 and later also get a
     * short speed effect.
     */
    private static void tickCrouchInvisibility(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        // The brightest local light level at the player's block must be below 9.
        boolean darkEnough = level.m_46803_(player.m_20183_()) < 9;

        if (player.m_6144_() && darkEnough)
        {
            player.m_6842_(true);
            data.m_128379_(CROUCH_INVISIBLE, true);

            // The 10-tick effect is reapplied each tick while crouching, so it ends soon after.
            if (getStage(player) >= 2)
            {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 0, false, false, false));
            }

            if (player.f_19797_ % 6 == 0)
            {
                level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.9D, player.m_20189_(), 1, 0.16D, 0.24D, 0.16D, 0.005D);
            }
        }
        else if (data.m_128471_(CROUCH_INVISIBLE))
        {
            // The CROUCH_INVISIBLE flag limits the reset to invisibility this method turned on.
            player.m_6842_(false);
            data.m_128379_(CROUCH_INVISIBLE, false);
        }
    }

    /**
     * Turns off only invisibility this class set, as tracked by the flag.
     */
    private static void clearCrouchInvisibility(ServerPlayer player)
    {
        CompoundTag data = getData(player);

        if (data.m_128471_(CROUCH_INVISIBLE))
        {
            player.m_6842_(false);
            data.m_128379_(CROUCH_INVISIBLE, false);
        }
    }

    /**
     * Once per second within 32 blocks horizontally and 12 vertically: mobs of one mob type stop
     * targeting the player, iron golems turn on them and villagers flee.
     */
    private static void tickMobReactions(ServerPlayer player)
    {
        AABB area = player.m_20191_().m_82377_(32.0D, 12.0D, 32.0D);

        for (Mob mob : player.m_9236_().m_6443_(Mob.class, area, mob -> mob.m_6084_() && !mob.m_5833_()))
        {
            // Clears only targets aimed at this player; that mob type stays free to target others.
            if (mob.m_6336_() == MobType.f_21641_ && mob.m_5448_() == player)
            {
                mob.m_6710_(null);
            }

            // Every iron golem in range is set to target the host on each run, whatever it was
            // doing.
            if (mob instanceof IronGolem golem)
            {
                golem.m_6710_(player);
            }
        }

        // Villagers within 14 blocks walk 8 blocks directly away at speed 1.2.
        for (Villager villager : player.m_9236_().m_6443_(Villager.class, area, villager -> villager.m_6084_() && !villager.m_5833_()))
        {
            if (villager.m_20280_(player) <= 14.0D * 14.0D)
            {
                Vec3 away = villager.m_20182_().m_82546_(player.m_20182_());

                // A villager on the player's exact spot gets a random horizontal direction to flee
                // along.
                if (away.m_82556_() < 0.001D)
                {
                    away = new Vec3(villager.m_217043_().m_188500_() - 0.5D, 0.0D, villager.m_217043_().m_188500_() - 0.5D);
                }

                Vec3 destination = villager.m_20182_().m_82549_(away.m_82541_().m_82490_(8.0D));
                villager.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.20D);
            }
        }
    }

    /**
     * Sends feeding tentacles at nearby prey whenever the passive cooldown has passed, scanning at
     * most once a second while waiting for prey.
     */
    private static void tickPassiveTentacles(ServerLevel level, ServerPlayer player)
    {
        CompoundTag data = getData(player);
        long now = level.m_46467_();
        long ready = data.m_128454_(PASSIVE_READY_TICK);

        // An unset ready tick starts a full cooldown instead of firing at once.
        if (ready <= 0L)
        {
            data.m_128356_(PASSIVE_READY_TICK, now + CommonConfig.symbiotePassiveCooldownTicks());
            return;
        }

        if (ready > now)
        {
            return;
        }

        long nextScan = data.m_128454_(PASSIVE_SCAN_TICK);

        // Between scans no search runs, so an empty area costs one scan per 20 ticks.
        if (nextScan > now)
        {
            return;
        }

        data.m_128356_(PASSIVE_SCAN_TICK, now + 20L);

        int tentacleCount = CommonConfig.symbiotePassiveTentacleCount();
        List<Mob> targets = findTargets(level, player, tentacleCount, false);

        if (targets.isEmpty())
        {
            return;
        }

        // The cooldown only restarts when prey was found; the scan stamp is cleared so the next
        // readiness scans at once.
        data.m_128356_(PASSIVE_READY_TICK, now + CommonConfig.symbiotePassiveCooldownTicks());
        data.m_128356_(PASSIVE_SCAN_TICK, 0L);
        // Passive tentacles start at 55% of the player's height, the same chest point as
        // getPlayerTentacleOrigin.
        Vec3 origin = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
        Set<Integer> claimedThisWave = new HashSet<>();

        for (Mob target : targets)
        {
            // Skips any mob already given a tentacle in this wave; findTargets has deduplicated
            // already, so this is a second guard.
            if (!claimedThisWave.add(target.m_19879_()))
            {
                continue;
            }

            // Feeding tentacles may grab and devour weakened prey instead of only striking it.
            spawnFeedingTentacle(level, player, target, origin, CommonConfig.symbioteTentacleDamage(), false);
        }
    }

    /**
     * Returns up to count valid targets near the player, nearest first, with the devour-marked mob
     * moved to the front.
     */
    private static List<Mob> findTargets(ServerLevel level, ServerPlayer player, int count, boolean hostileOnly)
    {
        // Box of 15 blocks horizontally and 6 vertically; isValidTentacleTarget then trims it to a
        // 15-block sphere.
        AABB area = player.m_20191_().m_82377_(15.0D, 6.0D, 15.0D);
        List<Mob> candidates = new ArrayList<>(level.m_6443_(Mob.class, area, mob -> isValidTentacleTarget(level, player, mob, hostileOnly)).stream()
            .sorted(Comparator.comparingDouble(player::m_20280_))
            .toList());

        // A stored mark of 0 or less means no mark.
        int markedId = getData(player).m_128451_(DEVOUR_MARK_ID);

        // The marked prey always comes first
        if (markedId > 0)
        {
            // Re-sorts with the marked mob first and the rest by distance; entity ids are unique,
            // so at most one entry matches.
            candidates.sort((a, b) ->
            {
                if (a.m_19879_() == markedId)
                {
                    return -1;
                }

                if (b.m_19879_() == markedId)
                {
                    return 1;
                }

                return Double.compare(player.m_20280_(a), player.m_20280_(b));
            });
        }

        List<Mob> selected = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();

        // Takes the first count entries, skipping any repeated id.
        for (Mob mob : candidates)
        {
            if (ids.add(mob.m_19879_()))
            {
                selected.add(mob);
            }

            if (selected.size() >= count)
            {
                break;
            }
        }

        return selected;
    }

    /**
     * Tentacle target rules: alive, not a spectator, not allied, not tamed, within 15 blocks and
     * not held by any tentacle; hostileOnly further restricts to enemies and iron golems.
     */
    private static boolean isValidTentacleTarget(ServerLevel level, ServerPlayer player, Mob mob, boolean hostileOnly)
    {
        if (!mob.m_6084_() || mob.m_5833_() || mob.m_7307_(player))
        {
            return false;
        }

        if (mob instanceof TamableAnimal tamable && tamable.m_21824_())
        {
            return false;
        }

        if (mob instanceof AbstractHorse horse && horse.m_30614_())
        {
            return false;
        }

        if (mob instanceof SpiderPalEntity spiderPal && spiderPal.isTamed())
        {
            return false;
        }

        // Squared range check, 225, for a 15-block sphere around the player.
        if (player.m_20280_(mob) > TENTACLE_RANGE * TENTACLE_RANGE)
        {
            return false;
        }

        // A mob held by any tentacle in this dimension, of any owner, is not targeted again.
        if (isTargetAlreadyClaimed(level, mob))
        {
            return false;
        }

        return !hostileOnly || mob instanceof Enemy || mob instanceof IronGolem;
    }

    /**
     * A target stays claimed until its tentacle is removed from the list, which includes the whole
     * retract phase.
     */
    private static boolean isTargetAlreadyClaimed(ServerLevel level, Entity target)
    {
        for (ActiveSymbioteTentacle tentacle : ACTIVE_TENTACLES)
        {
            if (tentacle.dimension.equals(level.m_46472_()) && tentacle.targetId == target.m_19879_())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Ground point between the player and the target, 35% of their distance clamped to 1.6 to 5
     * blocks, snapped to the top solid block; a target 10 blocks away gives 3.5.
     */
    private static Vec3 findGroundOrigin(ServerPlayer player, LivingEntity target)
    {
        Vec3 direction = target.m_20182_().m_82546_(player.m_20182_());

        if (direction.m_82556_() < 0.001D)
        {
            direction = player.m_20154_();
        }

        // Standing on the target's spot gives no direction, so the look vector is used.
        Vec3 base = player.m_20182_().m_82549_(direction.m_82541_().m_82490_(Math.min(5.0D, Math.max(1.6D, Math.sqrt(player.m_20280_(target)) * 0.35D))));
        return new Vec3(base.f_82479_, player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(base)).m_123342_() + 0.08D, base.f_82481_);
    }

    /**
     * Point on a horizontal circle around the player at index/total of a full turn, dropped onto
     * the top solid block plus 0.08.
     */
    private static Vec3 findCircleGroundOrigin(ServerPlayer player, int index, int total, double radius)
    {
        // Guards the angle division against a total of zero.
        int safeTotal = Math.max(1, total);
        double angle = (Math.PI * 2.0D) * index / safeTotal;
        Vec3 base = player.m_20182_().m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
        BlockPos ground = player.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(base));
        return new Vec3(base.f_82479_, ground.m_123342_() + 0.08D, base.f_82481_);
    }

    /**
     * Adds a damaging tentacle unless the target is already claimed by another tentacle.
     */
    private static void spawnTentacle(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 origin, float damage, boolean fromGround)
    {
        if (isTargetAlreadyClaimed(level, target))
        {
            return;
        }

        ACTIVE_TENTACLES.add(ActiveSymbioteTentacle.create(level, player, target, origin, damage, fromGround, TentacleBehavior.DAMAGE_ONLY));
    }

    /**
     * Adds a feeding tentacle, which can grab and devour weak prey, unless the target is already
     * claimed.
     */
    private static void spawnFeedingTentacle(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 origin, float damage, boolean fromGround)
    {
        if (isTargetAlreadyClaimed(level, target))
        {
            return;
        }

        ACTIVE_TENTACLES.add(ActiveSymbioteTentacle.create(level, player, target, origin, damage, fromGround, TentacleBehavior.FEEDING));
    }

    /**
     * Visual tentacles have no target, claim nothing and never deal damage.
     */
    private static void spawnVisualTentacle(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 end, boolean fromGround)
    {
        ACTIVE_TENTACLES.add(ActiveSymbioteTentacle.createVisual(level, player, origin, end, fromGround));
    }

    /**
     * Advances the entries belonging to this level's dimension and removes those whose tick
     * reports completion; entries of other dimensions wait for their own level's call.
     */
    public static void tickActiveTentacles(ServerLevel level)
    {
        if (ACTIVE_TENTACLES.isEmpty())
        {
            return;
        }

        long now = level.m_46467_();
        Iterator<ActiveSymbioteTentacle> iterator = ACTIVE_TENTACLES.iterator();

        while (iterator.hasNext())
        {
            ActiveSymbioteTentacle tentacle = iterator.next();

            if (!tentacle.dimension.equals(level.m_46472_()))
            {
                continue;
            }

            if (tentacle.tick(level, now))
            {
                iterator.remove();
            }
        }
    }

    /**
     * Point at fraction t along start to end, bent sideways and vertically by waves that move with
     * the tentacle's age.
     */
    private static Vec3 pointOnTentacle(Vec3 start, Vec3 end, ActiveSymbioteTentacle tentacle, double t)
    {
        Vec3 delta = end.m_82546_(start);
        Vec3 side = new Vec3(tentacle.sideX, tentacle.sideY, tentacle.sideZ);

        if (side.m_82556_() < 0.001D)
        {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }

        side = side.m_82541_();
        // sin(πt) is zero at both ends, so the curve starts and ends exactly at start and end and
        // bends most in the middle.
        double fade = Math.sin(t * Math.PI);
        double wave = tentacle.age * 0.32D;
        double curl = Math.sin((t * tentacle.waveFrequency * Math.PI * 2.0D) + tentacle.phase + wave)
            * tentacle.amplitude
            * fade;
        double lift = Math.cos((t * tentacle.waveFrequency * Math.PI) + tentacle.phase - wave * 0.55D)
            * tentacle.verticalAmplitude
            * fade;

        return start
            .m_82549_(delta.m_82490_(t))
            .m_82549_(side.m_82490_(curl))
            .m_82520_(0.0D, lift, 0.0D);
    }

    /**
     * Chest point at 55% of the player's height, where most tentacles start.
     */
    private static Vec3 getPlayerTentacleOrigin(ServerPlayer player)
    {
        return player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.55D, 0.0D);
    }

    /**
     * Draws a tentacle up to fraction progress of its length; for length 4, maxSteps is 10 and
     * progress 0.5 draws steps 0 to 5.
     */
    private static void drawTentacle(ServerLevel level, ActiveSymbioteTentacle tentacle, Vec3 start, Vec3 end, double progress)
    {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();

        if (length <= 0.001D)
        {
            return;
        }

        int maxSteps = Math.max(8, (int) (length * 2.5D));
        int visibleSteps = Math.max(1, (int) Math.ceil(maxSteps * progress));

        for (int i = 0; i <= visibleSteps; i++)
        {
            double t = (double) i / maxSteps;

            // The small 0.035 margin lets the last step reach slightly past progress.
            if (t > progress + 0.035D)
            {
                break;
            }

            Vec3 point = pointOnTentacle(start, end, tentacle, t);

            if (i % 3 == 0)
            {
                level.m_8767_(
                    DEEP_SHADOW_DUST,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.006D,
                    0.006D,
                    0.006D,
                    0.0D
                );
            }

            if (i % 7 == 0 || i == visibleSteps)
            {
                level.m_8767_(
                    SHADOW_DUST,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.006D,
                    0.006D,
                    0.006D,
                    0.0D
                );
            }
        }
    }

    /**
     * Small puff at the chest root of a player-rooted tentacle; ground tentacles have no moving
     * root to mark.
     */
    private static void drawMovingRoot(ServerLevel level, ActiveSymbioteTentacle tentacle, ServerPlayer player, double intensity)
    {
        if (tentacle.fromGround || intensity <= 0.0D)
        {
            return;
        }

        Vec3 root = getPlayerTentacleOrigin(player);
        int count = 1;

        for (int i = 0; i < count; i++)
        {
            level.m_8767_(DEEP_SHADOW_DUST, root.f_82479_, root.f_82480_, root.f_82481_, 1, 0.045D, 0.035D, 0.045D, 0.0D);
        }

        if (player.f_19797_ % 4 == 0)
        {
            level.m_8767_(SHADOW_DUST, root.f_82479_, root.f_82480_, root.f_82481_, 1, 0.03D, 0.025D, 0.03D, 0.0D);
        }
    }

    /**
     * Draws a tentacle whose root follows the player: a connector from the chest to bodyStart,
     * then the body to bodyEnd.
     */
    private static void drawPlayerAnchoredTentacle(ServerLevel level, ActiveSymbioteTentacle tentacle, ServerPlayer player, Vec3 bodyStart, Vec3 bodyEnd, double progress, boolean retracting)
    {
        if (progress <= 0.0D)
        {
            return;
        }

        Vec3 root = getPlayerTentacleOrigin(player);
        drawMovingRoot(level, tentacle, player, progress);

        double connectorLength = root.m_82554_(bodyStart);
        double bodyLength = bodyStart.m_82554_(bodyEnd);

        if (bodyLength <= 0.001D && connectorLength <= 0.001D)
        {
            return;
        }

        // While extending, the connector is drawn in full and only the body grows with progress.
        if (!retracting)
        {
            if (connectorLength > 0.035D)
            {
                drawTentacle(level, tentacle, root, bodyStart, 1.0D);
            }

            if (bodyLength > 0.035D)
            {
                drawTentacle(level, tentacle, bodyStart, bodyEnd, progress);
            }

            return;
        }

        // While retracting, the visible length shrinks from the tip back toward the player
        double totalLength = Math.max(0.001D, connectorLength + bodyLength);
        // For example a 1-block connector and 3-block body at progress 0.5 keep 2 blocks: the
        // whole connector and a third of the body.
        double retainedLength = totalLength * Math.max(0.0D, Math.min(1.0D, progress));

        if (connectorLength > 0.035D)
        {
            double connectorProgress = Math.min(1.0D, retainedLength / connectorLength);

            if (connectorProgress > 0.0D)
            {
                drawTentacle(level, tentacle, root, bodyStart, connectorProgress);
            }
        }

        // Body length left after the connector has taken its share; zero or less hides the body.
        double bodyRetained = retainedLength - connectorLength;

        if (bodyRetained > 0.0D && bodyLength > 0.035D)
        {
            double bodyProgress = Math.min(1.0D, bodyRetained / bodyLength);
            drawTentacle(level, tentacle, bodyStart, bodyEnd, bodyProgress);
        }
    }

    /**
     * From stage 1 on, highlights weakened creatures around the host once per second.
     */
    private static void tickBloodSense(ServerLevel level, ServerPlayer player)
    {
        if (getStage(player) < 1)
        {
            return;
        }

        AABB area = player.m_20191_().m_82377_(18.0D, 6.0D, 18.0D);

        // Marks every living entity at 35% health or less within 18 by 6 by 18, players included;
        // the 45-tick effect outlasts the 20-tick rerun so it stays on without gaps.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, e ->
            e != player
                && e.m_6084_()
                && e.m_21223_() <= e.m_21233_() * 0.35F))
        {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 45, 0, false, false, false));
        }
    }

    /**
     * Strikes the nearest target with a tentacle at configured damage + 4 and drags it toward the
     * player; returns false when no target exists.
     */
    public static boolean castShadowLash(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        List<Mob> targets = findTargets(level, player, 1, false);

        if (targets.isEmpty())
        {
            return false;
        }

        Mob target = targets.get(0);
        spawnTentacle(level, player, target, getPlayerTentacleOrigin(player), CommonConfig.symbioteTentacleDamage() + 4.0F, false);
        // Horizontal pull of 0.65 toward the player; the vertical component is then replaced by a
        // fixed 0.12 lift.
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.65D);
        target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, 0.12D, pull.f_82481_));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));

        return true;
    }

    /**
     * Marks the nearest target as devour prey so findTargets puts it first for every later
     * tentacle.
     */
    public static boolean castDevourMark(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        List<Mob> targets = findTargets(level, player, 1, false);

        if (targets.isEmpty())
        {
            return false;
        }

        // findTargets already puts a still-valid marked mob first, so recasting while it is in
        // reach marks the same mob again.
        Mob target = targets.get(0);
        getData(player).m_128405_(DEVOUR_MARK_ID, target.m_19879_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400, 0, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 1));
        player.m_5661_(Component.m_237113_("The symbiote marks prey for devouring.")
            .m_130940_(ChatFormatting.DARK_PURPLE), true);

        return true;
    }

    /**
     * Short invisibility and a strong speed effect with a dark particle cloud; no target is
     * needed.
     */
    public static boolean castBlackVeil(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 160, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 160, 2, false, true, true));
        level.m_8767_(DEEP_SHADOW_DUST, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 80, 0.7D, 0.7D, 0.7D, 0.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.25F, 1.90F);

        return true;
    }

    /**
     * Leaps along the look direction and slows valid targets within 4 blocks of the starting spot.
     */
    public static boolean castSymbioteLeap(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Adds 1.15 times the horizontal look plus a fixed 0.42 upward to the current motion.
        player.m_20256_(player.m_20184_().m_82520_(look.f_82479_ * 1.15D, 0.42D, look.f_82481_ * 1.15D));
        player.f_19864_ = true;

        for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(4.0D), mob -> isValidTentacleTarget(level, player, mob, false)))
        {
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 1));
        }

        level.m_8767_(SHADOW_DUST, player.m_20185_(), player.m_20186_() + 0.2D, player.m_20189_(), 35, 0.45D, 0.18D, 0.45D, 0.0D);
        return true;
    }

    /**
     * Bites the nearest target within 4 blocks for configured damage + 6 and heals the player by
     * 6.
     */
    public static boolean castSoulMaw(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        List<Mob> targets = findTargets(level, player, 1, false);

        // Fails when the nearest target is more than 4 blocks away (16 squared).
        if (targets.isEmpty() || player.m_20280_(targets.get(0)) > 16.0D)
        {
            return false;
        }

        Mob target = targets.get(0);
        boolean wasAlive = target.m_6084_();
        target.m_6469_(player.m_269291_().m_269425_(), CommonConfig.symbioteTentacleDamage() + 6.0F);
        player.m_5634_(6.0F);

        // markFed runs in both branches, so each successful cast counts as a feeding whether or
        // not the hit kills.
        if (wasAlive && !target.m_6084_())
        {
            markFed(player);
        }
        else
        {
            markFed(player);
        }

        level.m_8767_(DEEP_SHADOW_DUST, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55D, target.m_20189_(), 45, 0.35D, 0.35D, 0.35D, 0.0D);
        return true;
    }

    /**
     * Sends damaging tentacles at up to max(8, passive count + 3) targets; a passive count of 7
     * gives 10.
     */
    public static boolean castApexHungerRelease(ServerPlayer player)
    {
        if (!hasSymbiote(player) || !(player.m_9236_() instanceof ServerLevel level))
        {
            return false;
        }

        int count = Math.max(8, CommonConfig.symbiotePassiveTentacleCount() + 3);
        List<Mob> targets = findTargets(level, player, count, false);

        if (targets.isEmpty())
        {
            return false;
        }

        for (Mob target : targets)
        {
            spawnTentacle(level, player, target, getPlayerTentacleOrigin(player), CommonConfig.symbioteTentacleDamage() + 3.0F, false);
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215769_, SoundSource.PLAYERS, 0.4F, 1.60F);
        return true;
    }

    /**
     * One live tentacle: a chain of points from root to tip moved each tick by tick() through a
     * small state machine, stepping the tip toward a goal and re-solving the chain behind it.
     */
    private static final class ActiveSymbioteTentacle
    {
        /**
         * Dimension the tentacle lives in; only that level's tickActiveTentacles call advances it.
         */
        private final ResourceKey<Level> dimension;
        private final UUID playerId;
        /**
         * Entity id of the target, or -1 for visual tentacles.
         */
        private final int targetId;
        /**
         * Creation tick, base for age and the 64-tick seek timeout.
         */
        private final long startTick;
        private final Vec3 origin;
        /**
         * End point given at creation; used as the goal whenever the target is missing or dead.
         */
        private final Vec3 fallbackEnd;
        private final float damage;
        private final boolean fromGround;
        private final TentacleBehavior behavior;
        /**
         * Random sideways axis for wiggles and the fallback direction in degenerate chain steps.
         */
        private final Vec3 side;
        /**
         * Components of side, read by pointOnTentacle.
         */
        private final double sideX;
        private final double sideY;
        private final double sideZ;
        /**
         * Random wave parameters chosen once at creation, so each tentacle moves differently.
         */
        private final double phase;
        private final double amplitude;
        private final double verticalAmplitude;
        private final double waveFrequency;
        /**
         * Fixed length every link keeps after solveChain.
         */
        private final double segmentLength;
        /**
         * Index 0 is the root and the last element is the tip; links are inserted and removed next
         * to index 0.
         */
        private final List<Vec3> chain;
        private TentacleState state = TentacleState.SEEKING;
        /**
         * Tick the current state began, used for each state's timing.
         */
        private long stateStartTick;
        /**
         * Ensures a tentacle reports at most one kill through markFed.
         */
        private boolean fedMarked;
        /**
         * Prey position at grab time, the base of the lift.
         */
        private Vec3 grabbedStart;
        /**
         * Current goal point, written each tick.
         */
        private Vec3 lastBodyEnd;
        /**
         * Ticks since creation, driving the wave animation.
         */
        private int age;

        /**
         * stateStartTick starts at the creation tick and lastBodyEnd at the end point.
         */
        private ActiveSymbioteTentacle(
            ResourceKey<Level> dimension,
            UUID playerId,
            int targetId,
            long startTick,
            Vec3 origin,
            Vec3 fallbackEnd,
            float damage,
            boolean fromGround,
            TentacleBehavior behavior,
            Vec3 side,
            double phase,
            double amplitude,
            double verticalAmplitude,
            double waveFrequency,
            double segmentLength,
            List<Vec3> chain)
        {
            this.dimension = dimension;
            this.playerId = playerId;
            this.targetId = targetId;
            this.startTick = startTick;
            this.stateStartTick = startTick;
            this.origin = origin;
            this.fallbackEnd = fallbackEnd;
            this.damage = damage;
            this.fromGround = fromGround;
            this.behavior = behavior;
            this.side = side;
            this.sideX = side.f_82479_;
            this.sideY = side.f_82480_;
            this.sideZ = side.f_82481_;
            this.phase = phase;
            this.amplitude = amplitude;
            this.verticalAmplitude = verticalAmplitude;
            this.waveFrequency = waveFrequency;
            this.segmentLength = segmentLength;
            this.chain = chain;
            this.lastBodyEnd = fallbackEnd;
        }

        /**
         * Aims at 55% of the target's height and records its entity id for claiming.
         */
        private static ActiveSymbioteTentacle create(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 origin, float damage, boolean fromGround, TentacleBehavior behavior)
        {
            Vec3 end = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            return createInternal(level, player, target.m_19879_(), origin, end, damage, fromGround, behavior);
        }

        /**
         * Untargeted tentacle that only animates toward end and back.
         */
        private static ActiveSymbioteTentacle createVisual(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 end, boolean fromGround)
        {
            return createInternal(level, player, -1, origin, end, 0.0F, fromGround, TentacleBehavior.VISUAL);
        }

        /**
         * Builds the initial chain and random look of a tentacle from origin toward end.
         */
        private static ActiveSymbioteTentacle createInternal(ServerLevel level, ServerPlayer player, int targetId, Vec3 origin, Vec3 end, float damage, boolean fromGround, TentacleBehavior behavior)
        {
            Vec3 forward = end.m_82546_(origin);

            if (forward.m_82556_() < 0.001D)
            {
                forward = player.m_20154_();
            }

            if (forward.m_82556_() < 0.001D)
            {
                forward = new Vec3(0.0D, 0.0D, 1.0D);
            }

            forward = forward.m_82541_();

            // Horizontal axis perpendicular to the reach direction; a vertical reach has none, so
            // the X axis is used.
            Vec3 side = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));

            if (side.m_82556_() < 0.001D)
            {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            }
            else
            {
                side = side.m_82541_();
            }

            // A random sign makes tentacles curl to either side.
            if (level.f_46441_.m_188499_())
            {
                side = side.m_82490_(-1.0D);
            }

            // Distance is at least 1; link length is distance/15 clamped to 0.68 to 1.15, so 6
            // gives 0.68, 12 gives 0.8 and 20 gives 1.15.
            double distance = Math.max(1.0D, origin.m_82554_(end));
            double segmentLength = Math.max(TENTACLE_SEGMENT_LENGTH, Math.min(1.15D, distance / Math.max(1, 15)));
            List<Vec3> chain = new ArrayList<>(TENTACLE_BASE_CHAIN_POINTS);

            // Lays 17 points on the straight line from origin to end, so the tip starts at end,
            // arched up by sin(πt) with a peak of 0.65 for ground tentacles and 0.25 otherwise.
            for (int i = 0; i < TENTACLE_BASE_CHAIN_POINTS; i++)
            {
                double t = (double) i / Math.max(1, TENTACLE_CHAIN_SEGMENTS);
                Vec3 point = origin.m_82549_(forward.m_82490_(distance * t));
                double rise = fromGround ? Math.sin(t * Math.PI) * 0.65D : Math.sin(t * Math.PI) * 0.25D;
                chain.add(point.m_82520_(0.0D, rise, 0.0D));
            }

            // Random values: side tilted up to ±0.09, phase 0 to 2π, amplitude 0.17 to 0.35,
            // vertical amplitude 0.10 to 0.27 from the ground or 0.06 to 0.18 otherwise, wave
            // frequency 1.6 to 3.0.
            return new ActiveSymbioteTentacle(
                level.m_46472_(),
                player.m_20148_(),
                targetId,
                level.m_46467_(),
                origin,
                end,
                damage,
                fromGround,
                behavior,
                side.m_82520_(0.0D, (level.f_46441_.m_188500_() - 0.5D) * 0.18D, 0.0D),
                level.f_46441_.m_188500_() * Math.PI * 2.0D,
                0.17D + level.f_46441_.m_188500_() * 0.18D,
                fromGround ? 0.10D + level.f_46441_.m_188500_() * 0.17D : 0.06D + level.f_46441_.m_188500_() * 0.12D,
                1.60D + level.f_46441_.m_188500_() * 1.40D,
                segmentLength,
                chain
            );
        }

        /**
         * Advances one tick and returns true when the tentacle should be removed.
         */
        private boolean tick(ServerLevel level, long now)
        {
            Player foundPlayer = level.m_46003_(playerId);
            Entity entity = targetId >= 0 ? level.m_6815_(targetId) : null;

            // A missing or dead owner ends the tentacle at once, first releasing a held target
            // from no-gravity.
            if (!(foundPlayer instanceof ServerPlayer player) || !player.m_6084_())
            {
                releaseHeldTarget(entity);
                return true;
            }

            // A real tentacle whose target is gone or dead releases it and switches to retracting.
            if (behavior != TentacleBehavior.VISUAL && (!(entity instanceof LivingEntity target) || !target.m_6084_()))
            {
                releaseHeldTarget(entity);

                if (state != TentacleState.RETRACTING)
                {
                    state = TentacleState.RETRACTING;
                    stateStartTick = now;
                }
            }

            // Root and goal are recomputed every tick, so the tentacle follows a moving player and
            // prey.
            age = (int) Math.max(0L, now - startTick);
            Vec3 root = currentRoot(player);
            Vec3 targetPoint = currentTargetPoint(entity);
            lastBodyEnd = targetPoint;
            // Runs before the state step so the chain has enough links to reach.
            growChainForMovingRoot(root, targetPoint);

            switch (state)
            {
                case SEEKING -> tickSeeking(level, player, entity, root, targetPoint, now);
                case LIFTING -> tickLifting(level, player, entity, root, now);
                case DRAGGING -> tickDragging(level, player, entity, root, now);
                case DEVOURING -> tickDevouring(level, player, entity, root, now);
                case RETRACTING -> tickRetracting(level, player, entity, root, now);
                default -> {}
            }

            // Finished once retracted long enough and the tip is back at the root
            return state == TentacleState.RETRACTING
                && now - stateStartTick >= 34L
                && tip().m_82557_(root) < 0.55D;
        }

        /**
         * Moves the tip toward the target and strikes on contact or after 64 ticks, whichever
         * comes first.
         */
        private void tickSeeking(ServerLevel level, ServerPlayer player, Entity entity, Vec3 root, Vec3 targetPoint, long now)
        {
            double speed = behavior == TentacleBehavior.VISUAL ? TENTACLE_TIP_SPEED : TENTACLE_CHASE_SPEED;
            moveTipToward(targetPoint, speed);
            solveChain(root);
            drawChain(level, 1.0D);

            double hitRadius = TENTACLE_HIT_RADIUS;

            if (entity instanceof LivingEntity living)
            {
                // Wider targets are easier to reach: a 0.6-wide mob gets max(0.82, 0.80) = 0.82, a
                // 1.4-wide one gets 1.40.
                hitRadius = Math.max(TENTACLE_HIT_RADIUS, living.m_20205_() * 0.75D + 0.35D);
            }

            // After the timeout the strike happens even if the tip is not close.
            boolean timedOut = now - startTick > 64L;

            if (tip().m_82557_(targetPoint) <= hitRadius * hitRadius || timedOut)
            {
                if (behavior == TentacleBehavior.VISUAL)
                {
                    beginRetract(now);
                    return;
                }

                if (entity instanceof LivingEntity target && target.m_6084_())
                {
                    onReachTarget(level, player, target, now);
                }
                else
                {
                    beginRetract(now);
                }
            }
        }

        /**
         * Feeding tentacles grab weak prey at once; otherwise the target is hurt and grabbed
         * afterwards if the hit left it weak enough. For example a 30-health mob hit for 12 drops
         * to 18 and is then grabbed.
         */
        private void onReachTarget(ServerLevel level, ServerPlayer player, LivingEntity target, long now)
        {
            boolean canDevour = behavior == TentacleBehavior.FEEDING && !isDevourImmune(target);

            if (canDevour && target.m_21223_() <= FEEDING_DEVOUR_HEALTH_THRESHOLD)
            {
                beginGrab(level, target, now);
                return;
            }

            boolean wasAlive = target.m_6084_();
            boolean hurt = target.m_6469_(player.m_269291_().m_269425_(), damage);

            // Counts a kill only when this hit took the target from alive to dead.
            if (wasAlive && hurt && !target.m_6084_())
            {
                markFedOnce(player);
            }

            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12557_, SoundSource.PLAYERS, 0.45F, fromGround ? 0.55F : 0.72F);

            if (canDevour && target.m_6084_() && target.m_21223_() <= FEEDING_DEVOUR_HEALTH_THRESHOLD)
            {
                beginGrab(level, target, now);
            }
            else
            {
                beginRetract(now);
            }
        }

        /**
         * Switches off the prey's gravity and holds it with strong effects lasting lift + drag +
         * 20 = 64 ticks.
         */
        private void beginGrab(ServerLevel level, LivingEntity target, long now)
        {
            grabbedStart = target.m_20182_();
            target.m_20242_(true);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FEEDING_LIFT_TICKS + FEEDING_DRAG_TICKS + 20, 6, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, FEEDING_LIFT_TICKS + FEEDING_DRAG_TICKS + 20, 1, false, true, true));
            state = TentacleState.LIFTING;
            stateStartTick = now;
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_215738_, SoundSource.PLAYERS, 0.75F, 0.42F);
        }

        /**
         * Raises the held prey over 18 ticks with eased motion, then starts dragging it.
         */
        private void tickLifting(ServerLevel level, ServerPlayer player, Entity entity, Vec3 root, long now)
        {
            if (!(entity instanceof LivingEntity target) || !target.m_6084_())
            {
                beginRetract(now);
                return;
            }

            // Linear progress 0 to 1 over the lift; smooth() eases it so the lift starts and ends
            // slowly.
            double progress = Math.min(1.0D, (double) (now - stateStartTick) / (double) FEEDING_LIFT_TICKS);
            double eased = smooth(progress);
            Vec3 start = grabbedStart == null ? target.m_20182_() : grabbedStart;
            // Goal rises 2.65 blocks above the grab point plus 45% of the prey's height.
            Vec3 liftPoint = start.m_82520_(0.0D, 2.65D * eased + target.m_20206_() * 0.45D, 0.0D);
            moveTipToward(liftPoint, 0.782D);
            solveChain(root);
            dragTargetToTip(target);
            drawChain(level, 1.0D);
            drawGrabRings(level, target);

            if (progress >= 1.0D)
            {
                state = TentacleState.DRAGGING;
                stateStartTick = now;
                level.m_5594_(null, target.m_20183_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.75F, 0.45F);
            }
        }

        /**
         * Pulls the prey to the mouth point behind the player; devouring starts on arrival or
         * after 26 ticks.
         */
        private void tickDragging(ServerLevel level, ServerPlayer player, Entity entity, Vec3 root, long now)
        {
            if (!(entity instanceof LivingEntity target) || !target.m_6084_())
            {
                beginRetract(now);
                return;
            }

            Vec3 mouth = playerBackMouth(player);
            moveTipToward(mouth, TENTACLE_CHASE_SPEED);
            solveChain(root);
            dragTargetToTip(target);
            drawChain(level, 1.0D);
            drawGrabRings(level, target);

            long dragAge = now - stateStartTick;

            // Arrival means the tip is within about 0.87 blocks of the mouth (squared 0.75).
            if (tip().m_82557_(mouth) < 0.75D || dragAge >= FEEDING_DRAG_TICKS)
            {
                state = TentacleState.DEVOURING;
                stateStartTick = now;
            }
        }

        /**
         * Lasts one tick: kills the held prey with overwhelming damage, heals the player by 4,
         * then retracts.
         */
        private void tickDevouring(ServerLevel level, ServerPlayer player, Entity entity, Vec3 root, long now)
        {
            if (entity instanceof LivingEntity target && target.m_6084_())
            {
                Vec3 mouth = playerBackMouth(player);
                moveTipToward(mouth, TENTACLE_CHASE_SPEED);
                solveChain(root);
                dragTargetToTip(target);
                drawChain(level, 1.0D);
                level.m_8767_(DEEP_SHADOW_DUST, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 8, 0.20D, 0.20D, 0.20D, 0.0D);

                boolean wasAlive = target.m_6084_();
                target.m_20242_(false);
                // Damage is at least 1000 and always above the prey's max health plus absorption.
                target.m_6469_(player.m_269291_().m_269425_(), Math.max(1000.0F, target.m_21233_() + target.m_6103_() + 20.0F));

                if (wasAlive && !target.m_6084_())
                {
                    markFedOnce(player);
                }

                level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.65F, 0.48F);
                player.m_5634_(4.0F);
            }

            // Retracts whether or not prey was still there to devour.
            beginRetract(now);
        }

        /**
         * Releases any hold and reels the tip toward the root while shedding extra links.
         */
        private void tickRetracting(ServerLevel level, ServerPlayer player, Entity entity, Vec3 root, long now)
        {
            releaseHeldTarget(entity);
            moveTipToward(root, TENTACLE_RETRACT_SPEED);
            solveChain(root);
            absorbDynamicRootSegments(now);
            solveChain(root);
            // Drawn length shrinks over 18 ticks: after 9 ticks half the chain is shown.
            double remaining = 1.0D - Math.min(1.0D, (double) (now - stateStartTick) / (double) Math.max(1, TENTACLE_RETRACT_TICKS));
            drawChain(level, remaining);
        }

        /**
         * Ground tentacles stay pinned at their spawn point; others follow the player's chest.
         */
        private Vec3 currentRoot(ServerPlayer player)
        {
            return fromGround ? origin : getPlayerTentacleOrigin(player);
        }

        /**
         * Live target at 55% of its height, or the stored end point once it is gone.
         */
        private Vec3 currentTargetPoint(Entity entity)
        {
            if (entity instanceof LivingEntity target && target.m_6084_())
            {
                return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            }

            return fallbackEnd;
        }

        /**
         * Mouth point 1.35 blocks behind the player at 78% of their height, swaying up to 0.22
         * sideways with age.
         */
        private Vec3 playerBackMouth(ServerPlayer player)
        {
            Vec3 look = horizontalLook(player);
            Vec3 sideOffset = new Vec3(-look.f_82481_, 0.0D, look.f_82479_).m_82490_(Math.sin((age + phase) * 0.11D) * 0.22D);
            return player.m_20182_().m_82546_(look.m_82490_(1.35D)).m_82549_(sideOffset).m_82520_(0.0D, player.m_20206_() * 0.78D, 0.0D);
        }

        /**
         * Pins the prey under the tip each tick by teleport with zeroed motion and cleared fall
         * distance.
         */
        private void dragTargetToTip(LivingEntity target)
        {
            Vec3 hold = tip().m_82492_(0.0D, Math.max(0.25D, target.m_20206_() * 0.45D), 0.0D);
            target.m_6021_(hold.f_82479_, hold.f_82480_, hold.f_82481_);
            target.m_20256_(new Vec3(0.0D, 0.0D, 0.0D));
            target.f_19864_ = true;
            target.f_19789_ = 0.0F;
        }

        /**
         * Gives back gravity removed by beginGrab; entities that are not living are left alone.
         */
        private void releaseHeldTarget(Entity entity)
        {
            if (entity instanceof LivingEntity target)
            {
                target.m_20242_(false);
            }
        }

        /**
         * Calls markFed at most once per tentacle.
         */
        private void markFedOnce(ServerPlayer player)
        {
            if (!fedMarked)
            {
                fedMarked = true;
                markFed(player);
            }
        }

        /**
         * Enters retracting only once, so repeated calls do not restart its timer.
         */
        private void beginRetract(long now)
        {
            if (state != TentacleState.RETRACTING)
            {
                state = TentacleState.RETRACTING;
                stateStartTick = now;
            }
        }

        /**
         * The last chain point.
         */
        private Vec3 tip()
        {
            return chain.get(chain.size() - 1);
        }

        /**
         * Steps the tip toward target by speed, snapping onto it when closer; a tip 2 blocks away
         * at speed 0.92 moves to 1.08 away.
         */
        private void moveTipToward(Vec3 target, double speed)
        {
            Vec3 tip = tip();
            Vec3 delta = target.m_82546_(tip);
            double distance = delta.m_82553_();

            if (distance <= speed || distance <= 0.001D)
            {
                chain.set(chain.size() - 1, target);
                return;
            }

            chain.set(chain.size() - 1, tip.m_82549_(delta.m_82490_(speed / distance)));
        }

        // Inserts links next to the root so the chain keeps up when the player moves away
        private void growChainForMovingRoot(Vec3 root, Vec3 targetPoint)
        {
            if (fromGround || state == TentacleState.RETRACTING || chain.isEmpty())
            {
                return;
            }

            Vec3 oldRoot = chain.get(0);
            double rootShift = root.m_82554_(oldRoot);
            // Required reach is the larger of root-to-tip and root-to-goal distance.
            double neededReach = Math.max(root.m_82554_(tip()), root.m_82554_(targetPoint));
            double currentReach = segmentLength * Math.max(1, chain.size() - 1);
            int guard = 0;

            // Inserts links while the root jumped more than 0.8704 or the needed reach exceeds 94%
            // of current reach, with at most 8 inserts per tick and 56 points in all. With
            // 0.8-block links and 17 points the reach is 12.8, so a needed 13 (over 12.03) adds a
            // link.
            while (chain.size() < TENTACLE_MAX_CHAIN_POINTS && (rootShift > TENTACLE_GROW_DISTANCE || neededReach > currentReach * 0.94D) && guard++ < 8)
            {
                Vec3 firstBodyPoint = chain.size() > 1 ? chain.get(1) : oldRoot;
                Vec3 direction = firstBodyPoint.m_82546_(root);

                if (direction.m_82556_() < 0.0001D)
                {
                    direction = oldRoot.m_82546_(root);
                }

                if (direction.m_82556_() < 0.0001D)
                {
                    direction = side.m_82556_() > 0.001D ? side : new Vec3(1.0D, 0.0D, 0.0D);
                }

                // Each new link sits one link length from the root toward the old first body
                // point.
                Vec3 inserted = root.m_82549_(direction.m_82541_().m_82490_(segmentLength));
                chain.add(1, inserted);
                rootShift = Math.max(0.0D, rootShift - segmentLength);
                currentReach = segmentLength * Math.max(1, chain.size() - 1);
            }
        }

        // Removes the extra root links again while retracting, back down to the base length
        private void absorbDynamicRootSegments(long now)
        {
            // Ground tentacles never grow, and a chain at base size has nothing to shed.
            if (fromGround || chain.size() <= TENTACLE_BASE_CHAIN_POINTS)
            {
                return;
            }

            // Shedding happens on even retract ticks only.
            if ((now - stateStartTick) % TENTACLE_RETRACT_ABSORB_INTERVAL != 0L)
            {
                return;
            }

            // Up to three inserted links go each time, never below the base 17 points.
            int removeCount = Math.min(3, chain.size() - TENTACLE_BASE_CHAIN_POINTS);

            for (int i = 0; i < removeCount && chain.size() > TENTACLE_BASE_CHAIN_POINTS; i++)
            {
                chain.remove(1);
            }
        }

        // Restores link lengths in two passes: from the tip backwards, then from the pinned root forwards
        private void solveChain(Vec3 root)
        {
            // Restores every link to segmentLength in two passes: tip back to root, then root
            // pinned and forward to the tip, so the root is exact and the tip may fall short of
            // its goal.
            if (chain.isEmpty())
            {
                chain.add(root);
                return;
            }

            int last = chain.size() - 1;

            for (int i = last - 1; i >= 0; i--)
            {
                chain.set(i, keepDistance(chain.get(i), chain.get(i + 1), segmentLength));
            }

            // Pins the root before the forward pass so it never drifts.
            chain.set(0, root);

            for (int i = 1; i <= last; i++)
            {
                chain.set(i, keepDistance(chain.get(i), chain.get(i - 1), segmentLength));
            }
        }

        /**
         * Point at exactly distance from anchor in the direction of moving; coincident points use
         * the side axis instead.
         */
        private Vec3 keepDistance(Vec3 moving, Vec3 anchor, double distance)
        {
            Vec3 delta = moving.m_82546_(anchor);

            if (delta.m_82556_() < 0.0001D)
            {
                delta = side.m_82556_() > 0.001D ? side : new Vec3(1.0D, 0.0D, 0.0D);
            }

            return anchor.m_82549_(delta.m_82541_().m_82490_(distance));
        }

        /**
         * Draws the chain with wiggle added at draw time only, so the stored points stay solved;
         * intensity sets the drawn fraction from the root.
         */
        private void drawChain(ServerLevel level, double intensity)
        {
            if (intensity <= 0.02D)
            {
                return;
            }

            Vec3 normalSide = side.m_82556_() < 0.001D ? new Vec3(1.0D, 0.0D, 0.0D) : side.m_82541_();
            // Last drawn index; 17 points at intensity 0.5 draw indices 0 to 8, and at least index
            // 1 is always drawn.
            int visibleLast = Math.max(1, (int) Math.floor((chain.size() - 1) * Math.max(0.0D, Math.min(1.0D, intensity))));

            for (int i = 0; i <= visibleLast && i < chain.size(); i++)
            {
                double t = (double) i / Math.max(1, chain.size() - 1);
                double fade = Math.sin(t * Math.PI);
                double wiggle = Math.sin((t * waveFrequency * Math.PI * 2.0D) + phase + age * 0.34D) * amplitude * fade;
                double lift = Math.cos((t * waveFrequency * Math.PI) + phase - age * 0.18D) * verticalAmplitude * fade;
                Vec3 point = chain.get(i).m_82549_(normalSide.m_82490_(wiggle)).m_82520_(0.0D, lift, 0.0D);

                level.m_8767_(DEEP_SHADOW_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.008D, 0.008D, 0.008D, 0.0D);

                if (i % 5 == 0 || i == visibleLast)
                {
                    level.m_8767_(SHADOW_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.009D, 0.009D, 0.009D, 0.0D);
                }

                if (i > 0 && i % 4 == 0)
                {
                    Vec3 prev = chain.get(i - 1);
                    Vec3 current = chain.get(i);
                    Vec3 mid = prev.m_82549_(current.m_82546_(prev).m_82490_(0.5D)).m_82549_(normalSide.m_82490_(wiggle * 0.55D));
                    level.m_8767_(WEB_THREAD_DUST, mid.f_82479_, mid.f_82480_, mid.f_82481_, 1, 0.006D, 0.006D, 0.006D, 0.0D);
                }
            }
        }

        /**
         * Six web points circling the held prey at 52% of its height, rotating 0.1 radians per
         * tick.
         */
        private void drawGrabRings(ServerLevel level, LivingEntity target)
        {
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.52D, 0.0D);
            double radius = Math.max(0.26D, target.m_20205_() * 0.75D);

            for (int i = 0; i < 6; i++)
            {
                double angle = (Math.PI * 2.0D) * i / 6.0D + age * 0.10D;
                Vec3 point = center.m_82520_(Math.cos(angle) * radius, Math.sin(angle * 2.0D) * 0.10D, Math.sin(angle) * radius);
                level.m_8767_(WEB_THREAD_DUST, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.006D, 0.006D, 0.006D, 0.0D);
            }
        }

        /**
         * Smoothstep easing clamped to 0 to 1: 0.25 gives 0.15625, 0.5 gives 0.5, 0.75 gives
         * 0.84375.
         */
        private double smooth(double value)
        {
            double t = Math.max(0.0D, Math.min(1.0D, value));
            return t * t * (3.0D - 2.0D * t);
        }
    }

    /**
     * Targets that feeding tentacles only strike and never grab: players, ender dragons, one
     * further entity type and anything with more than 80 max health.
     */
    private static boolean isDevourImmune(LivingEntity target)
    {
        if (target instanceof Player)
        {
            return true;
        }

        if (target instanceof EnderDragon)
        {
            return true;
        }

        if (target.m_6095_() == EntityType.f_20496_)
        {
            return true;
        }

        return target.m_21233_() > 80.0F;
    }

    /**
     * SEEKING runs until a hit or the timeout; LIFTING, DRAGGING and DEVOURING happen only after a
     * feeding grab; RETRACTING lasts until removal.
     */
    private enum TentacleState
    {
        SEEKING,
        LIFTING,
        DRAGGING,
        DEVOURING,
        RETRACTING
    }

    /**
     * DAMAGE_ONLY strikes and retracts, FEEDING may grab and devour weak prey, and VISUAL only
     * animates.
     */
    private enum TentacleBehavior
    {
        DAMAGE_ONLY,
        FEEDING,
        VISUAL
    }
}
