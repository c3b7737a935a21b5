/*
 * Runs the server side of a lich ritual. A player builds a tower pattern, meets a list of
 * requirements, and survives a three-minute startup while a dome and corrupted ground spread
 * around it; the player is then bound to the tower as an undead whose lethal hits send them back
 * to it. All per-player state lives in one compound in the player's persistent data, read through
 * getData. Forge events drive everything: the player tick advances startup, upkeep and cleanup,
 * while hurt, death, block-break, clone and login events handle dying, soul counting, collapse and
 * client sync. While bound, the player can switch to a lich form in darkness, which stashes armor,
 * grants flight and an aura, commands nearby undead and casts ten spells that cost mana and have
 * per-spell cooldowns. Two static collections, the startup boss bars and the soul particle tasks,
 * are held only in server memory.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.compat.WalkersCompat;
import com.obdenix.riteofreturning.entity.ShadowEntity;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.SpiderPalPocketHelper;
import com.obdenix.riteofreturning.network.LichAnimationSyncPacket;
import com.obdenix.riteofreturning.network.LichFormSyncPacket;
import com.obdenix.riteofreturning.network.ModNetworking;
import com.obdenix.riteofreturning.network.ShowLichWheelPacket;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModEffects;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
        modid = "riteofreturning",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class LichRitualEvents {

    /**
     * Key of the compound in the player's persistent data that holds all ritual state. The other
     * string constants are keys inside that compound, except CURSE_TICKS, which is written to each
     * mob's own persistent data.
     */
    private static final String ROOT = "RiteOfReturningLichRitual";
    private static final String ACTIVE = "Active";
    private static final String STARTUP = "Startup";
    private static final String STARTUP_TICKS = "StartupTicks";
    private static final String LICH_FORM = "LichForm";
    private static final String DIM = "Dimension";
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String Z = "Z";
    private static final String DANGER_COOLDOWN = "DangerCooldown";
    private static final String DARKEN_TIMER = "DarkenTimer";
    private static final String CORRUPT_TIMER = "CorruptTimer";
    private static final String CORRUPT_STEP = "CorruptStep";
    private static final String DOME_STEP = "DomeStep";
    /**
     * 3 × 60 × 20 = 3600 ticks, three minutes at twenty ticks per second; the startup counter
     * reaching this value activates the ritual.
     */
    private static final int STARTUP_DURATION_TICKS = 3 * 60 * 20;
    /**
     * 1200 ticks. With a 3600-tick startup, Soul Seeker waves come at ticks 1200, 2400 and 3600,
     * the last on the same tick as activation.
     */
    private static final int STARTUP_WAVE_INTERVAL_TICKS = 60 * 20;

    /**
     * Radius of the darkrock shell; its cube of offsets spans -9..9, which is 19 per axis and 6859
     * positions.
     */
    private static final int RITUAL_DOME_RADIUS = 9;
    /**
     * 20 × 60 × 20 = 24000 ticks, the window for returning corrupted ground after a collapse;
     * restoration stops at this count even if entries remain.
     */
    private static final int RITUAL_RESTORE_TICKS = 20 * 60 * 20;
    /**
     * 600 ticks between shadow summons when the lich is hurt. The counter is lowered both by the
     * lich-form tick and by each hurt event that finds it above zero.
     */
    private static final int LICHS_SHADOW_HELP_COOLDOWN_TICKS = 30 * 20;
    /**
     * 100 ticks for each soul particle trail to travel from a death point to the ritual.
     */
    private static final int SOUL_TRAVEL_TICKS = 5 * 20;
    /**
     * The brightest light level at which lich form is allowed; canBecomeLichHere and its message
     * both use it.
     */
    private static final int MAX_LICH_FORM_LIGHT_LEVEL = 8;
    /**
     * Radius around the lich in which undead and shadow mobs are commanded, both by Death's
     * Command and by the per-tick ally handling.
     */
    private static final double LICH_UNDEAD_COMMAND_RADIUS = 64.0D;
    /**
     * Radius around a player not in lich form in which undead and shadow mobs drop that player as
     * their target.
     */
    private static final double LICH_UNDEAD_IGNORE_RADIUS = 48.0D;
    /**
     * Squared distance, 64, beyond which a commanded ally with no battle target paths back to the
     * lich.
     */
    private static final double LICH_UNDEAD_FOLLOW_DISTANCE_SQR = 8.0D * 8.0D;
    /**
     * Maps "x,y,z" keys to true for every block to remove when the dome breaks; ORIGINAL_GROUND
     * uses the same key format but stores the block id that stood there before corruption.
     */
    private static final String DOME_BLOCKS = "DomeBlocks";
    private static final String DOME_BREAKING = "DomeBreaking";
    private static final String ORIGINAL_GROUND = "OriginalGround";
    private static final String RESTORE_ACTIVE = "RestoreActive";
    private static final String RESTORE_TICKS = "RestoreTicks";
    private static final String DOME_PLACED = "DomePlaced";
    /**
     * Compound of stashed armor keyed by slot name; stashArmor fills it and restoreArmor removes
     * it.
     */
    private static final String ARMOR_BACKUP = "ArmorBackup";
    private static final String SHADOW_HELP_COOLDOWN = "ShadowHelpCooldown";
    /**
     * Stored on each cursed mob's own persistent data, not on the player.
     */
    private static final String CURSE_TICKS = "RorLichCurseCooldown";
    /**
     * Holds 1 or 2, the last cast animation sent; playLichCastAnimation flips between them.
     */
    private static final String LICH_CAST_VARIANT = "LichCastVariant";
    /**
     * Index of the spell chosen on the wheel; it is normalized on read, so any stored int is
     * usable.
     */
    private static final String LICH_SELECTED_SPELL = "LichSelectedSpell";
    /**
     * A per-spell key is this prefix plus the spell index. Its value is the game time at which
     * that spell is ready again.
     */
    private static final String LICH_SPELL_COOLDOWN_PREFIX = "LichSpellCooldown_";

    /**
     * Boss bars for startups in progress, by player UUID. They are held only in memory, so
     * updateStartupBossBar recreates a missing one.
     */
    private static final Map<UUID, ServerBossEvent> STARTUP_BARS = new HashMap<>();
    /**
     * Pending soul particle trails from all dimensions; each task records its dimension and is
     * advanced only by ticks in that dimension.
     */
    private static final List<SoulTravelTask> SOUL_TRAVEL_TASKS = new ArrayList<>();
    /**
     * Display names indexed by the SPELL_ constants below; the array length, 10, is the modulus
     * used to select and normalize spell indices.
     */
    private static final String[] LICH_SPELL_NAMES = {
            "Necrotic Lance",
            "Cast of Withering",
            "Grave Step",
            "Raise the Dead",
            "Death's Command",
            "Soul Drain",
            "Black Veil",
            "Grave Grasp",
            "Phylactery Recall",
            "Soul Nova"
    };
    /**
     * Indices into LICH_SPELL_NAMES; castLichSpell, getLichSpellManaCost and
     * getLichSpellCooldownTicks all switch on these.
     */
    private static final int SPELL_NECROTIC_LANCE = 0;
    private static final int SPELL_CAST_OF_WITHERING = 1;
    private static final int SPELL_GRAVE_STEP = 2;
    private static final int SPELL_RAISE_THE_DEAD = 3;
    private static final int SPELL_DEATHS_COMMAND = 4;
    private static final int SPELL_SOUL_DRAIN = 5;
    private static final int SPELL_BLACK_VEIL = 6;
    private static final int SPELL_GRAVE_GRASP = 7;
    private static final int SPELL_PHYLACTERY_RECALL = 8;
    private static final int SPELL_SOUL_NOVA = 9;

    /**
     * Adds an empty compound under ROOT when absent, so the returned tag is the stored one and
     * writes to it persist in the player's data.
     */
    public static CompoundTag getData(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();

        if (!root.m_128441_(ROOT)) {
            root.m_128365_(ROOT, new CompoundTag());
        }

        return root.m_128469_(ROOT);
    }

    public static boolean isActive(ServerPlayer player) {
        // A missing key reads as false, so a player who never began a ritual is neither active nor
        // starting.
        return getData(player).m_128471_(ACTIVE);
    }

    public static boolean isStartup(ServerPlayer player) {
        return getData(player).m_128471_(STARTUP);
    }

    public static boolean isLichForm(ServerPlayer player) {
        // Lich form counts only while the ritual is active, so a LICH_FORM flag left set on an
        // inactive ritual is ignored.
        return isActive(player) && getData(player).m_128471_(LICH_FORM);
    }

    /**
     * Coordinates are read as stored; if nothing is stored each reads as zero, giving the origin.
     */
    public static BlockPos getRitualCenter(ServerPlayer player) {
        CompoundTag data = getData(player);

        return new BlockPos(
                data.m_128451_(X),
                data.m_128451_(Y),
                data.m_128451_(Z)
        );
    }

    /**
     * Scans all online players for a ritual that is starting or active and whose stored dimension
     * matches this level or is empty. Returns the center nearest to from, by the library's
     * distance measure, or null when no player qualifies.
     */
    public static BlockPos findNearestActiveLichRitual(ServerLevel level, BlockPos from) {
        BlockPos bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        String dimensionKey = level.m_46472_().m_135782_().toString();

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            CompoundTag data = getData(player);

            if (!data.m_128471_(ACTIVE) && !data.m_128471_(STARTUP)) {
                continue;
            }

            String storedDimension = data.m_128461_(DIM);
            if (!storedDimension.isEmpty() && !storedDimension.equals(dimensionKey)) {
                continue;
            }

            BlockPos pos = new BlockPos(
                    data.m_128451_(X),
                    data.m_128451_(Y),
                    data.m_128451_(Z)
            );

            double distance = pos.m_123331_(from);

            if (distance < bestDistance) {
                bestDistance = distance;
                bestPos = pos;
            }
        }

        return bestPos;
    }

    /**
     * Checks requirements in a fixed order and stops at the first failure with a message: tower
     * pattern, no symbiote, undead, the achievement, at least 2000 souls, DEATHS_SHADOW in the
     * main hand, the Seeker Orb in a hand, the worn crown, four living mobs. Client-side calls and
     * non-server players do nothing.
     */
    public static void tryActivateFromBlock(Level rawLevel, BlockPos clickedPos, Player rawPlayer) {
        if (!(rawLevel instanceof ServerLevel level)) {
            return;
        }

        if (!(rawPlayer instanceof ServerPlayer player)) {
            return;
        }

        BlockPos center = findRitualCenter(level, clickedPos);

        if (center == null) {
            player.m_5661_(Component.m_237113_("The Ritual Tower pattern is incomplete."), true);
            return;
        }

        if (symbioteBlocksLichRitual(player, true)) {
            return;
        }

        if (!PlayerCurseState.isUndead(player)) {
            player.m_5661_(Component.m_237113_("You must be an undead vessel to bind a lich ritual."), true);
            return;
        }

        if (!SoulCounterState.hasFromDeathToLife(player)) {
            player.m_5661_(Component.m_237113_("You need the achievement: From Death to Life."), true);
            return;
        }

        // Exactly 2000 souls is enough; 1999 fails.
        if (SoulCounterState.getSouls(player) < 2000) {
            player.m_5661_(Component.m_237113_("You need 2000 consumed souls."), true);
            return;
        }


        if (!player.m_21205_().m_150930_(ModItems.DEATHS_SHADOW.get())) {
            player.m_5661_(Component.m_237113_("Hold Death's Thalleous in your main hand."), true);
            return;
        }

        if (!player.m_21206_().m_150930_(ModItems.SEEKER_ORB.get())
                && !player.m_21205_().m_150930_(ModItems.SEEKER_ORB.get())) {
            player.m_5661_(Component.m_237113_("Hold the Seeker Orb in your hand."), true);
            return;
        }

        if (!SpiderPalPocketHelper.hasSpiderCrown(player)) {
            player.m_5661_(Component.m_237113_("Wear the Crown of the Spider in the Head Curios slot."), true);
            return;
        }

        // The count uses a box reaching 10 blocks each way, so mobs in its corners, more than 10
        // blocks away in a straight line, also count; any living Mob qualifies.
        if (getLivingMobSacrifices(level, center).size() < 4) {
            player.m_5661_(Component.m_237113_("Four living mobs must be within 10 blocks of the ritual."), true);
            return;
        }

        // Missing armor is the only failed requirement that kills the player; the message is sent
        // first.
        if (!hasFullNetheriteArmor(player)) {
            player.m_213846_(Component.m_237113_("Come back with stronger armor"));
            player.m_6074_();
            return;
        }
        beginStartup(level, center, player);
    }

    /**
     * Returns true while the player has a Shadow Symbiote, optionally with an action-bar message;
     * every caller treats true as a veto.
     */
    private static boolean symbioteBlocksLichRitual(ServerPlayer player, boolean notify) {
        if (!ShadowSymbioteState.hasSymbiote(player)) {
            return false;
        }

        if (notify) {
            player.m_5661_(Component.m_237113_(
                    "The Shadow Symbiote rejects the Lich Ritual. Remove the symbiote before binding yourself to lich magic."
            ).m_130940_(ChatFormatting.DARK_PURPLE), true);
        }

        return true;
    }

    /**
     * Clears startup, active and lich form and starts dome breaking. RESTORE_ACTIVE is left unset,
     * so ground corrupted during startup is not restored by this path.
     */
    private static void cancelLichStartupForSymbiote(ServerPlayer player) {
        CompoundTag data = getData(player);
        data.m_128379_(STARTUP, false);
        data.m_128379_(ACTIVE, false);
        data.m_128379_(LICH_FORM, false);
        data.m_128379_(DOME_BREAKING, true);
        removeStartupBossBar(player);
        syncLichForm(player);
    }

    /**
     * Each of the four armor slots must hold the specific item checked for it; an empty or
     * different slot fails.
     */
    private static boolean hasFullNetheriteArmor(ServerPlayer player) {
        return player.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42480_)
                && player.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42481_)
                && player.m_6844_(EquipmentSlot.LEGS).m_150930_(Items.f_42482_)
                && player.m_6844_(EquipmentSlot.FEET).m_150930_(Items.f_42483_);
    }

    /**
     * Refuses while a ritual is already active or starting. It then resets every counter and the
     * dome record and stores the dimension and center. Only after that does it sacrifice nearby
     * mobs, darken the area, draw beams and show the boss bar. The zeroing matters because
     * tickStartup, corruptArea and buildDomeToProgress all resume from their stored values.
     */
    private static void beginStartup(ServerLevel level, BlockPos center, ServerPlayer player) {
        if (symbioteBlocksLichRitual(player, true)) {
            return;
        }

        CompoundTag data = getData(player);

        if (data.m_128471_(ACTIVE) || data.m_128471_(STARTUP)) {
            player.m_5661_(Component.m_237113_("Your lich ritual is already bound or starting."), true);
            return;
        }

        data.m_128379_(STARTUP, true);
        data.m_128379_(ACTIVE, false);
        data.m_128379_(LICH_FORM, false);
        data.m_128359_(DIM, level.m_46472_().m_135782_().toString());
        data.m_128405_(X, center.m_123341_());
        data.m_128405_(Y, center.m_123342_());
        data.m_128405_(Z, center.m_123343_());
        data.m_128405_(STARTUP_TICKS, 0);
        data.m_128405_(DANGER_COOLDOWN, 0);
        data.m_128405_(DARKEN_TIMER, 0);
        data.m_128405_(CORRUPT_TIMER, 0);
        data.m_128405_(CORRUPT_STEP, 0);
        data.m_128405_(DOME_STEP, 0);
        data.m_128405_(DOME_PLACED, 0);
        data.m_128379_(DOME_BREAKING, false);
        data.m_128379_(RESTORE_ACTIVE, false);
        data.m_128405_(RESTORE_TICKS, 0);
        data.m_128365_(DOME_BLOCKS, new CompoundTag());

        killLivingSacrifices(level, center);
        darkenRitualArea(level, center, player);
        spawnSpireBeams(level, center);
        startStartupBossBar(player);

        player.m_213846_(Component.m_237113_("The Lich Ritual begins. Survive three minutes."));
    }

    /**
     * Runs when the startup counter reaches its duration, and cancels the ritual instead if a
     * symbiote is present. Otherwise it marks the ritual active, takes the orb and crown, grants
     * the advancement, sets mana to 2000 and undead state with 20 max health, completes the dome,
     * and darkens and corrupts the area. Last it tries to enter lich form, which light above level
     * 8 refuses, leaving the player bound but not transformed.
     */
    private static void activate(ServerLevel level, BlockPos center, ServerPlayer player) {
        if (symbioteBlocksLichRitual(player, true)) {
            cancelLichStartupForSymbiote(player);
            return;
        }

        CompoundTag data = getData(player);

        data.m_128379_(STARTUP, false);
        data.m_128379_(ACTIVE, true);
        data.m_128379_(LICH_FORM, false);
        data.m_128359_(DIM, level.m_46472_().m_135782_().toString());
        data.m_128405_(X, center.m_123341_());
        data.m_128405_(Y, center.m_123342_());
        data.m_128405_(Z, center.m_123343_());
        data.m_128405_(DANGER_COOLDOWN, 0);
        data.m_128405_(DARKEN_TIMER, 0);
        data.m_128405_(CORRUPT_TIMER, 0);

        removeStartupBossBar(player);
        consumeCompletionItems(player);
        awardAndDeathsLifeBegins(player);
        ManaHelper.setMana(player, 2000);

        PlayerCurseState.setPhase(player, "undead");
        PlayerCurseState.setUndeadMaxHealth(player, 20.0);
        PlayerCurseState.applyState(player);

        // Progress 1.0 sets the target to every dome position, finishing the blocks not placed
        // during startup.
        buildDomeToProgress(level, center, data, 1.0);
        darkenRitualArea(level, center, player);
        // ACTIVE is now true, so corruptArea aims for the full three-quarter coverage rather than
        // a share based on startup progress.
        corruptArea(level, center, data);

        level.m_8767_(
                ParticleTypes.f_123745_,
                center.m_123341_() + 0.5,
                center.m_123342_() + 2.0,
                center.m_123343_() + 0.5,
                160,
                2.0,
                2.0,
                2.0,
                0.06
        );

        player.m_213846_(Component.m_237113_("The Lich Ritual binds your soul to the tower."));
        setLichForm(player, true);
    }

    /**
     * Tries 9 × 9 horizontal offsets at 4 heights, from 3 below up to the clicked block, 324
     * candidates, and returns the first that validates. Every block of the pattern, including the
     * tip three above the center and the spires four out, lies within these offsets, so clicking
     * any of them finds the center.
     */
    private static BlockPos findRitualCenter(ServerLevel level, BlockPos clickedPos) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                for (int y = -3; y <= 0; y++) {
                    BlockPos candidate = clickedPos.m_7918_(x, y, z);

                    if (isValidStructure(level, candidate)) {
                        return candidate.m_7949_();
                    }
                }
            }
        }

        return null;
    }

    /**
     * The center column is a tower block, a core above it, another tower block and a tip, four
     * high. Four blocks out in each cardinal direction stands a side spire of two spire blocks and
     * a tip. Blocks in between are not checked.
     */
    private static boolean isValidStructure(ServerLevel level, BlockPos center) {
        if (!isTower(level, center)) {
            return false;
        }

        if (!isTowerCore(level, center.m_7494_())) {
            return false;
        }

        if (!isTower(level, center.m_6630_(2))) {
            return false;
        }

        if (!isTip(level, center.m_6630_(3))) {
            return false;
        }

        BlockPos north = center.m_122013_(4);
        BlockPos east = center.m_122020_(4);
        BlockPos south = center.m_122030_(4);
        BlockPos west = center.m_122025_(4);

        return isSideSpire(level, north)
                && isSideSpire(level, east)
                && isSideSpire(level, south)
                && isSideSpire(level, west);
    }

    private static boolean isSideSpire(ServerLevel level, BlockPos bottom) {
        return isSpire(level, bottom)
                && isSpire(level, bottom.m_7494_())
                && isTip(level, bottom.m_6630_(2));
    }

    private static boolean isTower(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_TOWER.get());
    }

    private static boolean isTowerCore(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_TOWER_CORE.get());
    }

    private static boolean isSpire(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_SPIRE.get());
    }

    private static boolean isTip(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.RITUAL_TIP.get());
    }

    /**
     * Returns every living Mob in the box, hostile or not; both the count requirement and the
     * sacrifice use it.
     */
    private static List<Mob> getLivingMobSacrifices(ServerLevel level, BlockPos center) {
        AABB box = new AABB(center).m_82400_(10.0);

        return level.m_6443_(
                Mob.class,
                box,
                mob -> mob.m_6084_()
        );
    }

    /**
     * Each mob gets a particle strike and a soul trail toward two blocks above the center, then
     * 10000 damage; a mob that survives the damage is removed outright. Item entities within 4
     * blocks of its death point are then absorbed, which takes the death's drops along with any
     * items already lying there.
     */
    private static void killLivingSacrifices(ServerLevel level, BlockPos center) {
        Vec3 soulsTarget = Vec3.m_82512_(center).m_82520_(0.0, 2.0, 0.0);

        for (Mob mob : getLivingMobSacrifices(level, center)) {
            Vec3 deathPos = mob.m_20182_().m_82520_(0.0, mob.m_20206_() * 0.5, 0.0);

            strikeBlackLightning(level, mob.m_20183_());
            spawnSoulTravel(level, deathPos, soulsTarget);

            mob.m_6469_(level.m_269111_().m_269425_(), 10000.0F);
            if (mob.m_6084_()) {
                mob.m_146870_();
            }

            absorbItemDrops(level, deathPos, soulsTarget);
        }
    }

    /**
     * Runs on the END phase of each server player's tick. Soul trails and the undead release step
     * run first for every player, and cleanup runs even after a ritual has ended. A player in
     * startup does only the startup step that tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (player.m_9236_() instanceof ServerLevel cleanupLevel) {
            // The shared trail list is advanced from the tick of each player standing in that
            // level.
            tickSoulTravelTasks(cleanupLevel);
            // Every 20 ticks, undead near a player who is not in lich form drop that player as
            // their target.
            if (!isLichForm(player) && player.f_19797_ % 20 == 0) {
                makeNearbyUndeadIgnoreNonLichPlayer(cleanupLevel, player);
            }
        }

        processRitualCleanup(player);

        if (isStartup(player)) {
            tickStartup(player);
            return;
        }

        if (!isActive(player)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Upkeep runs only while the owner is in the ritual's dimension; elsewhere the bound state
        // remains but nothing is maintained.
        if (!sameDimension(player, level)) {
            return;
        }

        BlockPos center = getRitualCenter(player);

        // Mana is raised back to at least 2000 every tick while bound in this dimension, so spell
        // costs are refilled on the next tick.
        ManaHelper.setManaAtLeast(player, 2000);

        PlayerCurseState.setPhase(player, "undead");
        PlayerCurseState.applyState(player);

        if (isLichForm(player)) {
            applyLichFormTick(level, player);

            // Lich form state is rebroadcast every 40 ticks in lich form and every 100 ticks
            // otherwise, so clients that missed a packet catch up.
            if (player.f_19797_ % 40 == 0) {
                syncLichForm(player);
            }
        } else if (player.f_19797_ % 100 == 0) {
            syncLichForm(player);
        }


        CompoundTag data = getData(player);

        // The timer counts down from 100. A fresh timer of 0 reads as -1 on the first tick, so
        // darkening runs at once and then every 100 ticks.
        int darkenTimer = data.m_128451_(DARKEN_TIMER) - 1;

        if (darkenTimer <= 0) {
            darkenRitualArea(level, center, player);
            darkenTimer = 100;
        }

        data.m_128405_(DARKEN_TIMER, darkenTimer);

        // Corruption likewise runs on the first tick and then every 40 ticks.
        int corruptTimer = data.m_128451_(CORRUPT_TIMER) - 1;

        if (corruptTimer <= 0) {
            corruptArea(level, center, data);
            corruptTimer = 40;
        }

        data.m_128405_(CORRUPT_TIMER, corruptTimer);

        // Progress 1.0 keeps the dome target at its full count; once DOME_PLACED reaches it, the
        // call places nothing.
        buildDomeToProgress(level, center, data, 1.0);
        spawnSpireBeams(level, center);
        // Every tick, living mobs within 20 blocks of the point above the center are killed for
        // mana and souls, and the rest inside a 70 × 35 × 70 box are pulled toward it.
        drawMobsToRitual(level, center, player);
        warnOwnerOfDanger(level, center, player);
    }

    /**
     * Returns without counting while the owner is in another dimension, so startup time passes
     * only while the owner is online and there. A symbiote gained during startup cancels the
     * ritual.
     */
    private static void tickStartup(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (!sameDimension(player, level)) {
            return;
        }

        if (symbioteBlocksLichRitual(player, true)) {
            cancelLichStartupForSymbiote(player);
            return;
        }

        BlockPos center = getRitualCenter(player);

        CompoundTag data = getData(player);
        // The counter reads 1 on the first call after beginStartup zeroed it.
        int ticks = data.m_128451_(STARTUP_TICKS) + 1;
        data.m_128405_(STARTUP_TICKS, ticks);

        updateStartupBossBar(player, ticks);

        // Beams are drawn once a second; corruption and darkening run every 80 ticks.
        if (ticks % 20 == 0) {
            spawnSpireBeams(level, center);
        }

        if (ticks % 80 == 0) {
            corruptArea(level, center, data);
            darkenRitualArea(level, center, player);
        }

        // The dome grows with elapsed time: after 1800 of 3600 ticks, half of the dome's target
        // count is due.
        double progress = ticks / (double) STARTUP_DURATION_TICKS;
        buildDomeToProgress(level, center, data, progress);

        if (ticks > 0 && ticks % STARTUP_WAVE_INTERVAL_TICKS == 0) {
            spawnSoulSeekerWave(level, center, player);
        }

        // Activation follows the wave on the same tick, so the third wave spawns just as the
        // ritual binds.
        if (ticks >= STARTUP_DURATION_TICKS) {
            activate(level, center, player);
        }
    }

    /**
     * Spawns five Soul Seekers evenly spaced, 72 degrees apart, on a 10-block circle one block
     * above the center. Each is aimed at the owner and given an 1800-tick effect; a seeker that
     * fails to be created is skipped. Example: i = 1 gives angle 2π/5 and offsets round(cos × 10)
     * = 3 and round(sin × 10) = 10.
     */
    private static void spawnSoulSeekerWave(ServerLevel level, BlockPos center, ServerPlayer player) {
        for (int i = 0; i < 5; i++) {
            Mob seeker = ModEntities.SOUL_SEEKER.get().m_20615_(level);
            if (seeker == null) {
                continue;
            }

            double angle = (Math.PI * 2.0 / 5.0) * i;
            int offsetX = (int) Math.round(Math.cos(angle) * 10.0);
            int offsetZ = (int) Math.round(Math.sin(angle) * 10.0);
            BlockPos spawnPos = center.m_7918_(offsetX, 1, offsetZ);

            seeker.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            seeker.m_6593_(Component.m_237113_("Soul Seeker"));
            seeker.m_20340_(true);
            seeker.m_6710_(player);
            seeker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1800, 1, false, true, true));
            level.m_7967_(seeker);

            level.m_8767_(
                    ParticleTypes.f_123746_,
                    seeker.m_20185_(),
                    seeker.m_20186_() + 1.0D,
                    seeker.m_20189_(),
                    25,
                    0.4,
                    0.8,
                    0.4,
                    0.05
            );
        }

        player.m_213846_(Component.m_237113_("Soul Seekers attack the ritual!"));
    }

    /**
     * An empty stored dimension matches any level.
     */
    private static boolean sameDimension(ServerPlayer player, ServerLevel level) {
        String saved = getData(player).m_128461_(DIM);

        return saved.isEmpty() || saved.equals(level.m_46472_().m_135782_().toString());
    }

    /**
     * Breaks every block isTorchLike accepts inside a 50-block circle, from 8 below to 12 above
     * the center; that is about 7850 columns of 21 blocks each. It then gives a 140-tick effect to
     * every other player within 50 blocks of the center, and the owner is exempt.
     */
    private static void darkenRitualArea(ServerLevel level, BlockPos center, ServerPlayer owner) {

        int radius = 50;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if ((x * x) + (z * z) > radius * radius) {
                    continue;
                }

                for (int y = -8; y <= 12; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    if (isTorchLike(state)) {
                        level.m_46961_(pos, false);
                    }
                }
            }
        }

        for (ServerPlayer nearby : level.m_6907_()) {
            if (nearby == owner) {
                continue;
            }

            if (nearby.m_20238_(Vec3.m_82512_(center)) <= radius * radius) {
                nearby.m_7292_(new MobEffectInstance(
                        MobEffects.f_216964_,
                        140,
                        0,
                        false,
                        false,
                        true
                ));
            }
        }
    }

    /**
     * Matches eight specific block types; darkenRitualArea and darkenAroundLich remove whatever
     * this accepts.
     */
    private static boolean isTorchLike(BlockState state) {
        return state.m_60713_(Blocks.f_50081_)
                || state.m_60713_(Blocks.f_50082_)
                || state.m_60713_(Blocks.f_50139_)
                || state.m_60713_(Blocks.f_50140_)
                || state.m_60713_(Blocks.f_50174_)
                || state.m_60713_(Blocks.f_50123_)
                || state.m_60713_(Blocks.f_50681_)
                || state.m_60713_(Blocks.f_50682_);
    }

    /**
     * Turns surface ground within 35 blocks into shadow grass until a target is met. Once active
     * the target is three quarters of the corruptible columns; before that it is that amount
     * scaled by startup progress. Example: 800 corruptible columns give a cap of 600, and at tick
     * 1800 of startup the target is 300. At most 90 blocks change per call, and CORRUPT_STEP
     * carries the scan position between calls.
     */
    private static void corruptArea(ServerLevel level, BlockPos center, CompoundTag data) {
        int radius = 35;
        int[] coverage = countCorruption(level, center, radius);
        int corruptibleTotal = coverage[0];
        int corruptedNow = coverage[1];
        // Math.max keeps the cap at least 1 even when nothing is corruptible.
        int maxCoverage = Math.max(1, corruptibleTotal * 3 / 4);
        double progress = Math.min(1.0, Math.max(0.0, data.m_128451_(STARTUP_TICKS) / (double) STARTUP_DURATION_TICKS));
        int targetCorrupted = data.m_128471_(ACTIVE)
                ? maxCoverage
                : Math.max(1, (int) Math.floor(maxCoverage * progress));

        if (corruptedNow >= targetCorrupted) {
            return;
        }

        int diameter = radius * 2 + 1;
        int total = diameter * diameter;
        int step = data.m_128451_(CORRUPT_STEP);
        int processed = 0;
        int attempts = 0;
        int maxProcessed = 90;

        // Stops after 90 conversions, after three full sweeps of the 5041-cell square, or when the
        // target is met, whichever comes first.
        while (processed < maxProcessed && attempts < total * 3 && corruptedNow < targetCorrupted) {
            int index = step % total;
            step++;
            attempts++;

            // The step maps to a cell row by row, index = dz-row × 71 + dx-column, each shifted by
            // -35; index 0 is the corner (-35, -35).
            int dx = (index % diameter) - radius;
            int dz = (index / diameter) - radius;

            // Cells outside the circle are skipped but still use up an attempt.
            if ((dx * dx) + (dz * dz) > radius * radius) {
                continue;
            }

            // The first full pass only spreads along veins; later passes fill in the rest.
            if (!isVeinCorruptionCandidate(dx, dz, radius) && attempts < total) {
                continue;
            }

            BlockPos surface = findCorruptionSurfacePos(level, center, dx, dz);
            // Tower and spire positions are never converted.
            if (surface == null || isProtectedRitualBlock(center, surface)) {
                continue;
            }

            BlockState state = level.m_8055_(surface);
            if (state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get())) {
                continue;
            }

            if (!isCorruptibleGround(state)) {
                continue;
            }

            // The original block id is recorded before replacement so restoreGroundSlowly can put
            // it back later.
            rememberOriginalGround(data, surface, state);
            level.m_46597_(surface, ModBlocks.SHADOW_GRASS_BLOCK.get().m_49966_());
            level.m_8767_(
                    ParticleTypes.f_123762_,
                    surface.m_123341_() + 0.5,
                    surface.m_123342_() + 1.0,
                    surface.m_123343_() + 0.5,
                    3,
                    0.25,
                    0.10,
                    0.25,
                    0.015
            );
            level.m_8767_(
                    ParticleTypes.f_123746_,
                    surface.m_123341_() + 0.5,
                    surface.m_123342_() + 1.05,
                    surface.m_123343_() + 0.5,
                    1,
                    0.20,
                    0.05,
                    0.20,
                    0.002
            );
            corruptedNow++;
            processed++;
        }

        // Saving the step lets the next call continue the sweep where this one stopped instead of
        // restarting at the corner.
        data.m_128405_(CORRUPT_STEP, step);
    }

    /**
     * Accepts columns along a branching pattern. A column passes if either of two sine waves of
     * its angle, skewed by position, is small; if |dx| + |dz| is a multiple of 11; or if it lies
     * within 2 of a diagonal. The center is accepted outright. Example: dx = 5, dz = 5 lies on a
     * diagonal and passes.
     */
    private static boolean isVeinCorruptionCandidate(int dx, int dz, int radius) {
        if (dx == 0 && dz == 0) {
            return true;
        }

        double angle = Math.atan2(dz, dx);
        double branchA = Math.abs(Math.sin(angle * 3.0 + (dx + dz) * 0.13));
        double branchB = Math.abs(Math.sin(angle * 5.0 - (dx - dz) * 0.09));
        int manhattan = Math.abs(dx) + Math.abs(dz);

        return branchA < 0.42
                || branchB < 0.24
                || (manhattan % 11) == 0
                || Math.abs(Math.abs(dx) - Math.abs(dz)) <= 2;
    }

    /**
     * Returns {corruptible columns, already corrupted columns} for the circle, counting shadow
     * grass in both. It repeats the full surface search for every column on each corruptArea call.
     */
    private static int[] countCorruption(ServerLevel level, BlockPos center, int radius) {
        int corruptibleTotal = 0;
        int corruptedNow = 0;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if ((x * x) + (z * z) > radius * radius) {
                    continue;
                }

                BlockPos surface = findCorruptionSurfacePos(level, center, x, z);
                if (surface == null || isProtectedRitualBlock(center, surface)) {
                    continue;
                }

                BlockState state = level.m_8055_(surface);
                if (state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get())) {
                    corruptibleTotal++;
                    corruptedNow++;
                } else if (isCorruptibleGround(state)) {
                    corruptibleTotal++;
                }
            }
        }

        return new int[]{corruptibleTotal, corruptedNow};
    }

    /**
     * Searches downward from 12 above to 12 below the center's height and returns the first shadow
     * grass or corruptible block, even if it lies under other blocks. If none is found, it
     * searches the 17 blocks downward from the heightmap top that ignores leaves. Returns null
     * when both searches fail.
     */
    private static BlockPos findCorruptionSurfacePos(ServerLevel level, BlockPos center, int x, int z) {
        for (int y = center.m_123342_() + 12; y >= center.m_123342_() - 12; y--) {
            BlockPos pos = new BlockPos(center.m_123341_() + x, y, center.m_123343_() + z);
            BlockState state = level.m_8055_(pos);

            if (state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get()) || isCorruptibleGround(state)) {
                return pos;
            }
        }

        BlockPos fallback = center.m_7918_(x, 0, z);
        BlockPos heightmap = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, fallback);

        for (int y = heightmap.m_123342_(); y >= heightmap.m_123342_() - 16; y--) {
            BlockPos pos = new BlockPos(fallback.m_123341_(), y, fallback.m_123343_());
            BlockState state = level.m_8055_(pos);

            if (state.m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get()) || isCorruptibleGround(state)) {
                return pos;
            }
        }

        return null;
    }

    /**
     * Ten block types count as corruptible ground.
     */
    private static boolean isCorruptibleGround(BlockState state) {
        return state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_50599_)
                || state.m_60713_(Blocks.f_50195_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_50136_)
                || state.m_60713_(Blocks.f_50135_);
    }

    /**
     * Only the first recorded id for a position is kept. A block with no registry key is not
     * recorded, so restoration cannot return it. The write-back keeps the compound stored even if
     * the read had just created it.
     */
    private static void rememberOriginalGround(CompoundTag data, BlockPos pos, BlockState state) {
        CompoundTag original = data.m_128469_(ORIGINAL_GROUND);
        String key = posKey(pos);

        if (original.m_128441_(key)) {
            return;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null) {
            return;
        }

        original.m_128359_(key, blockId.toString());
        data.m_128365_(ORIGINAL_GROUND, original);
    }

    /**
     * Protects the four blocks of the central column and the three blocks of each spire, sixteen
     * positions, matching the blocks isValidStructure checks.
     */
    private static boolean isProtectedRitualBlock(BlockPos center, BlockPos pos) {
        if (pos.equals(center)
                || pos.equals(center.m_7494_())
                || pos.equals(center.m_6630_(2))
                || pos.equals(center.m_6630_(3))) {
            return true;
        }

        BlockPos north = center.m_122013_(4);
        BlockPos east = center.m_122020_(4);
        BlockPos south = center.m_122030_(4);
        BlockPos west = center.m_122025_(4);

        for (BlockPos bottom : new BlockPos[]{north, east, south, west}) {
            if (pos.equals(bottom) || pos.equals(bottom.m_7494_()) || pos.equals(bottom.m_6630_(2))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts dome shell positions to darkrock until DOME_PLACED reaches the given share of
     * countDomeTargets; darkrock already in place counts toward the share unchanged. DOME_STEP is
     * a cursor over the 19³ = 6859 offsets, and each call stops after two full sweeps (13718
     * tries), so positions that can never be placed do not keep the loop running.
     */
    private static void buildDomeToProgress(ServerLevel level, BlockPos center, CompoundTag data, double progress) {
        int radius = RITUAL_DOME_RADIUS;
        int minXYZ = -radius;
        int maxXYZ = radius;
        int diameter = maxXYZ - minXYZ + 1;
        int total = diameter * diameter * diameter;
        int totalTargets = countDomeTargets(center);
        // Progress is clamped to 0..1; for example, 4000 targets at progress 0.25 give a target of
        // 1000.
        int target = Math.min(totalTargets, (int) Math.floor(totalTargets * Math.max(0.0, Math.min(1.0, progress))));
        int placed = data.m_128451_(DOME_PLACED);
        int step = data.m_128451_(DOME_STEP);
        int tries = 0;

        while (placed < target && tries < total * 2) {
            int index = step % total;
            step++;
            tries++;

            // The index decodes as y-layer × 361 + z-row × 19 + x-column, each shifted by -9;
            // index 0 is offset (-9, -9, -9).
            int y = (index / (diameter * diameter)) + minXYZ;
            int rem = index % (diameter * diameter);
            int x = (rem % diameter) + minXYZ;
            int z = (rem / diameter) + minXYZ;

            if (!isDomeTarget(x, y, z, radius)) {
                continue;
            }

            BlockPos pos = center.m_7918_(x, y, z);

            if (isProtectedRitualBlock(center, pos)) {
                continue;
            }

            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(ModBlocks.DARKROCK.get())) {
                recordDomeBlock(data, pos);
                placed++;
                continue;
            }

            // Unbreakable blocks are left in place.
            if (!state.m_60795_() && state.m_60800_(level, pos) < 0.0F && !state.m_60713_(ModBlocks.DARKROCK.get())) {
                continue;
            }

            // Replaces whatever stood there, air included, and traces a particle line from the
            // central tip to the new block.
            level.m_46597_(pos, ModBlocks.DARKROCK.get().m_49966_());
            recordDomeBlock(data, pos);
            spawnDarkParticleLine(level, Vec3.m_82512_(center.m_6630_(3)), Vec3.m_82512_(pos));
            placed++;
        }

        data.m_128405_(DOME_STEP, step);
        data.m_128405_(DOME_PLACED, placed);
    }

    /**
     * Recomputed on every call by testing all 6859 offsets against the shell and protection rules.
     */
    private static int countDomeTargets(BlockPos center) {
        int radius = RITUAL_DOME_RADIUS;
        int count = 0;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (isDomeTarget(x, y, z, radius) && !isProtectedRitualBlock(center, center.m_7918_(x, y, z))) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * A shell offset lies within 0.75 of radius 9, a distance of 8.25 to 9.75. Example: (0, 9, 0)
     * is kept, while (9, 0, 0) is also on the shell but is cut out as the east entrance.
     */
    private static boolean isDomeTarget(int x, int y, int z, int radius) {
        double distance = Math.sqrt((x * x) + (y * y) + (z * z));

        if (Math.abs(distance - radius) > 0.75) {
            return false;
        }

        return !isCardinalDomeEntrance(x, y, z, radius);
    }

    /**
     * Each entrance is 5 wide (offset at most 2 from the axis) and 5 high (y from -1 to 3), taken
     * from the outermost two layers on its side of the shell.
     */
    private static boolean isCardinalDomeEntrance(int x, int y, int z, int radius) {
        if (y < -1 || y > 3) return false;

        boolean northEntrance = z <= -radius + 1 && Math.abs(x) <= 2;
        boolean southEntrance = z >= radius - 1 && Math.abs(x) <= 2;
        boolean westEntrance = x <= -radius + 1 && Math.abs(z) <= 2;
        boolean eastEntrance = x >= radius - 1 && Math.abs(z) <= 2;

        return northEntrance || southEntrance || westEntrance || eastEntrance;
    }

    /**
     * The write-back keeps the record stored even if the read had just created the compound.
     */
    private static void recordDomeBlock(CompoundTag data, BlockPos pos) {
        CompoundTag blocks = data.m_128469_(DOME_BLOCKS);

        blocks.m_128379_(posKey(pos), true);
        data.m_128365_(DOME_BLOCKS, blocks);
    }

    /**
     * Uses at least 4 steps, otherwise 1.5 per block of length; lines shorter than 0.001 are
     * skipped so a near-zero vector is never normalized.
     */
    private static void spawnDarkParticleLine(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();

        if (length <= 0.001) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(4, (int) (length * 1.5));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(direction.m_82490_(length * i / steps));

            level.m_8767_(
                    ParticleTypes.f_123762_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.02,
                    0.02,
                    0.02,
                    0.001
            );
        }
    }

    /**
     * Draws a particle line from the tip of each of the four side spires to the central tip.
     */
    private static void spawnSpireBeams(ServerLevel level, BlockPos center) {
        Vec3 tip = Vec3.m_82512_(center.m_6630_(3));

        spawnBeam(level, Vec3.m_82512_(center.m_122013_(4).m_6630_(2)), tip);
        spawnBeam(level, Vec3.m_82512_(center.m_122020_(4).m_6630_(2)), tip);
        spawnBeam(level, Vec3.m_82512_(center.m_122030_(4).m_6630_(2)), tip);
        spawnBeam(level, Vec3.m_82512_(center.m_122025_(4).m_6630_(2)), tip);
    }

    /**
     * Uses two steps per block, at least 4, and adds a second particle kind on every third step.
     */
    private static void spawnBeam(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();

        if (length <= 0.001) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(4, (int) (length * 2.0));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(direction.m_82490_(length * i / steps));
            level.m_8767_(
                    ParticleTypes.f_123762_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.025,
                    0.025,
                    0.025,
                    0.001
            );

            if (i % 3 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123746_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        1,
                        0.02,
                        0.02,
                        0.02,
                        0.001
                );
            }
        }
    }

    /**
     * Collects mobs in a box reaching 70 blocks horizontally and 35 vertically. Those within 20
     * blocks of the point one above the center are killed; farther ones lose their target and are
     * sent walking toward the center at speed 1.25.
     */
    private static void drawMobsToRitual(ServerLevel level, BlockPos center, ServerPlayer owner) {
        Vec3 ritualPos = Vec3.m_82512_(center).m_82520_(0.0, 1.0, 0.0);
        AABB box = new AABB(center).m_82377_(70.0, 35.0, 70.0);

        List<Mob> mobs = level.m_6443_(
                Mob.class,
                box,
                mob -> mob.m_6084_()
        );

        for (Mob mob : mobs) {
            if (mob.m_20238_(ritualPos) <= 20 * 20) {
                killMobForRitual(level, owner, center, mob);
                continue;
            }

            mob.m_6710_(null);
            mob.m_21573_().m_26519_(
                    center.m_123341_() + 0.5,
                    center.m_123342_(),
                    center.m_123343_() + 0.5,
                    1.25
            );
        }
    }

    /**
     * Same sacrifice as killLivingSacrifices, plus 150 mana and one soul for the ritual owner.
     */
    private static void killMobForRitual(ServerLevel level, ServerPlayer owner, BlockPos center, Mob mob) {
        Vec3 deathPos = mob.m_20182_().m_82520_(0.0, mob.m_20206_() * 0.5, 0.0);

        strikeBlackLightning(level, mob.m_20183_());
        spawnSoulTravel(
                level,
                deathPos,
                Vec3.m_82512_(center).m_82520_(0.0, 2.0, 0.0)
        );

        mob.m_6469_(level.m_269111_().m_269425_(), 10000.0F);

        if (mob.m_6084_()) {
            mob.m_146870_();
        }

        absorbItemDrops(level, deathPos, Vec3.m_82512_(center).m_82520_(0.0, 2.0, 0.0));

        ManaHelper.addMana(owner, 150);

        SoulCounterState.addSouls(owner, 1);
    }

    /**
     * Draws a falling column of particles from 18 blocks above the impact down to just over the
     * ground, in 0.45 steps (about 40 points) with slight random sideways jitter. A second
     * particle is added wherever the height times ten is divisible by four, and the strike ends
     * with a burst and two sounds.
     */
    private static void strikeBlackLightning(ServerLevel level, BlockPos impactPos) {
        double x = impactPos.m_123341_() + 0.5;
        double z = impactPos.m_123343_() + 0.5;
        double ground = impactPos.m_123342_() + 0.10;
        double top = impactPos.m_123342_() + 18.0;

        for (double y = top; y >= ground; y -= 0.45) {
            double spreadX = (level.f_46441_.m_188500_() - 0.5) * 0.18;
            double spreadZ = (level.f_46441_.m_188500_() - 0.5) * 0.18;

            level.m_8767_(
                    ParticleTypes.f_123762_,
                    x + spreadX,
                    y,
                    z + spreadZ,
                    2,
                    0.015,
                    0.015,
                    0.015,
                    0.0
            );

            if (((int) (y * 10.0)) % 4 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123746_,
                        x + spreadX,
                        y,
                        z + spreadZ,
                        1,
                        0.01,
                        0.01,
                        0.01,
                        0.0
                );
            }
        }

        level.m_8767_(
                ParticleTypes.f_123755_,
                x,
                ground + 0.6,
                z,
                18,
                0.25,
                0.35,
                0.25,
                0.02
        );
        level.m_5594_(null, impactPos, SoundEvents.f_12090_, SoundSource.WEATHER, 1.4F, 0.45F);
        level.m_5594_(null, impactPos, SoundEvents.f_215771_, SoundSource.HOSTILE, 0.8F, 0.55F);
    }

    /**
     * Only queues the trail; tickSoulTravelTasks draws it over SOUL_TRAVEL_TICKS.
     */
    private static void spawnSoulTravel(ServerLevel level, Vec3 from, Vec3 to) {
        SOUL_TRAVEL_TASKS.add(new SoulTravelTask(level.m_46472_().m_135782_().toString(), from, to, SOUL_TRAVEL_TICKS));
    }

    /**
     * Walks the list backwards so removing a finished task does not skip the next one. Each task
     * in this dimension ages by one and is drawn age / duration of the way along. On reaching its
     * duration it shows a burst at the end point and is removed.
     */
    private static void tickSoulTravelTasks(ServerLevel level) {
        String dimension = level.m_46472_().m_135782_().toString();

        for (int i = SOUL_TRAVEL_TASKS.size() - 1; i >= 0; i--) {
            SoulTravelTask task = SOUL_TRAVEL_TASKS.get(i);

            if (!task.dimension.equals(dimension)) {
                continue;
            }

            task.age++;
            // Example: at age 25 of 100, the particles sit a quarter of the way from start to end.
            double progress = Math.min(1.0, task.age / (double) task.duration);
            Vec3 point = task.start.m_165921_(task.end, progress);

            level.m_8767_(
                    ParticleTypes.f_123746_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    2,
                    0.035,
                    0.035,
                    0.035,
                    0.002
            );
            level.m_8767_(
                    ParticleTypes.f_123762_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    1,
                    0.020,
                    0.020,
                    0.020,
                    0.001
            );

            if (task.age >= task.duration) {
                level.m_8767_(
                        ParticleTypes.f_123745_,
                        task.end.f_82479_,
                        task.end.f_82480_,
                        task.end.f_82481_,
                        8,
                        0.25,
                        0.25,
                        0.25,
                        0.015
                );
                SOUL_TRAVEL_TASKS.remove(i);
            }
        }
    }

    /**
     * Removes every living item entity in an 8-block cube around the impact point, sending a soul
     * trail from each to the ritual.
     */
    private static void absorbItemDrops(ServerLevel level, Vec3 impactPos, Vec3 ritualPos) {
        AABB dropBox = new AABB(
                impactPos.f_82479_ - 4.0,
                impactPos.f_82480_ - 4.0,
                impactPos.f_82481_ - 4.0,
                impactPos.f_82479_ + 4.0,
                impactPos.f_82480_ + 4.0,
                impactPos.f_82481_ + 4.0
        );

        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, dropBox, item -> item.m_6084_());

        for (ItemEntity dropped : drops) {
            spawnSoulTravel(level, dropped.m_20182_().m_82520_(0.0, 0.25, 0.0), ritualPos);
            dropped.m_146870_();
        }
    }

    /**
     * The cooldown drops by one per tick. At zero, another player within 60 blocks of the center
     * triggers one warning and a 200-tick wait, after which the check repeats.
     */
    private static void warnOwnerOfDanger(ServerLevel level, BlockPos center, ServerPlayer owner) {
        CompoundTag data = getData(owner);
        int cooldown = Math.max(0, data.m_128451_(DANGER_COOLDOWN) - 1);
        data.m_128405_(DANGER_COOLDOWN, cooldown);

        if (cooldown > 0) {
            return;
        }

        Vec3 ritualPos = Vec3.m_82512_(center);

        for (ServerPlayer other : level.m_6907_()) {
            if (other == owner) {
                continue;
            }

            if (other.m_20238_(ritualPos) <= 60 * 60) {
                owner.m_213846_(Component.m_237113_("DANGER IS NEAR YOUR SOUL BEWARE"));
                data.m_128405_(DANGER_COOLDOWN, 200);
                return;
            }
        }
    }

    /**
     * Handles damage to a bound player. In lich form, burning damage is cancelled outright;
     * otherwise hits that are not lethal pass. A lethal hit in lich form goes first to
     * LichDeathRealmEvents. If that does not handle it and the player is in the ritual's
     * dimension, the player is pulled back to the tower with 4 health instead of dying, losing all
     * souls if the achievement is held. In another dimension the lethal hit proceeds.
     */
    @SubscribeEvent
    public static void onPlayerWouldDie(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!isActive(player)) {
            return;
        }

        // The hit is cancelled and zeroed, the player's burning state is reset and flight is
        // enabled, all before returning.
        if (isLichForm(player) && isBurningDamage(event)) {
            event.setCanceled(true);
            event.setAmount(0.0F);
            player.m_20095_();
            player.m_7311_(0);
            enableLichFlight(player);
            return;
        }


        // The hurt event comes before armor and absorption, so both are taken off here. A hit
        // that still equals the current health counts as lethal.
        float landing = event.getSource().m_269533_(DamageTypeTags.f_268490_) ? event.getAmount()
                : CombatRules.m_19272_(event.getAmount(), player.m_21230_(), (float) player.m_21133_(Attributes.f_22285_));
        // Example: 10 damage reduced by armor to 6, against 2 absorption and 4 health, gives 6 - 2
        // = 4, which is not below 4, so the hit is treated as lethal.
        if (landing - player.m_6103_() < player.m_21223_()) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // When the handler returns true it has dealt with the hit and nothing more happens here.
        if (isLichForm(player) && sameDimension(player, level) && LichDeathRealmEvents.handleLichWouldDie(player, event)) {
            return;
        }

        if (!sameDimension(player, level)) {
            return;
        }

        if (SoulCounterState.hasFromDeathToLife(player) && SoulCounterState.getSouls(player) > 0) {
            SoulCounterState.resetSouls(player);
            player.m_5661_(Component.m_237113_("Your lich death consumed every soul in your counter."), true);
        }

        BlockPos center = getRitualCenter(player);

        // Cancelling and zeroing the amount keeps the lethal hit from landing before the teleport.
        event.setCanceled(true);
        event.setAmount(0.0F);

        player.m_6021_(
                center.m_123341_() + 0.5,
                center.m_123342_() + 1.0,
                center.m_123343_() + 0.5
        );

        // Health is set to 4 after the teleport, and mana is refilled to at least 2000.
        player.m_21153_(4.0F);
        ManaHelper.setManaAtLeast(player, 2000);

        level.m_8767_(
                ParticleTypes.f_123745_,
                player.m_20185_(),
                player.m_20186_() + 1.0,
                player.m_20189_(),
                80,
                0.8,
                1.0,
                0.8,
                0.05
        );
    }

    /**
     * Four damage types count as burning.
     */
    private static boolean isBurningDamage(LivingHurtEvent event) {
        return event.getSource().m_276093_(DamageTypes.f_268631_)
                || event.getSource().m_276093_(DamageTypes.f_268468_)
                || event.getSource().m_276093_(DamageTypes.f_268546_)
                || event.getSource().m_276093_(DamageTypes.f_268434_);
    }

    /**
     * Credits souls for a kill by a player, either the direct source entity or one attributed by
     * SoulSpearEvents. Only players holding the From Death to Life achievement are credited.
     * Killed players, and mobs of the mob type isUndeadOrShadowMob also checks, give nothing. In
     * lich form a kill yields two souls, 75 mana and 2 healing; otherwise one soul.
     */
    @SubscribeEvent
    public static void onMobKilled(LivingDeathEvent event) {
        ServerPlayer player;

        if (event.getSource().m_7639_() instanceof ServerPlayer directPlayer) {
            player = directPlayer;
        } else {
            player = SoulSpearEvents.getAttributedPlayer(event);

            if (player == null) {
                return;
            }
        }

        if (!SoulCounterState.hasFromDeathToLife(player)) {
            return;
        }

        LivingEntity killed = event.getEntity();

        if (killed instanceof Player) {
            return;
        }

        if (killed.m_6336_() == MobType.f_21641_) {
            return;
        }

        if (isLichForm(player)) {
            SoulCounterState.addSouls(player, 2);
            ManaHelper.addMana(player, 75);
            player.m_5634_(2.0F);
            player.m_5661_(
                    Component.m_237113_("Soul Siphon consumed the living soul.")
                            .m_130940_(ChatFormatting.DARK_PURPLE),
                    true
            );
        } else {
            SoulCounterState.addSouls(player, 1);
        }
    }

    /**
     * Breaking any of the four central-column blocks of a starting or active ritual in this level
     * collapses that ritual. Only the first matching owner is handled, spire blocks do not trigger
     * it, and the break itself is not cancelled.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos brokenPos = event.getPos();

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (!isActive(player) && !isStartup(player)) {
                continue;
            }

            if (!sameDimension(player, level)) {
                continue;
            }

            BlockPos center = getRitualCenter(player);

            if (brokenPos.equals(center)
                    || brokenPos.equals(center.m_7494_())
                    || brokenPos.equals(center.m_6630_(2))
                    || brokenPos.equals(center.m_6630_(3))) {
                collapseRitual(player, level, center);
                return;
            }
        }
    }

    /**
     * Sets the cleanup flags and the block record before the player is killed; onPlayerClone
     * copies this compound to the respawned player, so cleanup continues there. The owner's
     * stashed armor is returned and mana is set to 200. The owner also loses souls, the
     * achievement, the shape and lich form, and is then turned to spirit.
     */
    private static void collapseRitual(ServerPlayer player, ServerLevel level, BlockPos center) {
        CompoundTag data = getData(player);
        data.m_128379_(ACTIVE, false);
        data.m_128379_(STARTUP, false);
        data.m_128379_(LICH_FORM, false);
        data.m_128379_(DOME_BREAKING, true);
        data.m_128379_(RESTORE_ACTIVE, true);
        data.m_128405_(RESTORE_TICKS, 0);
        recordRitualStructureForBreaking(data, center);
        removeStartupBossBar(player);

        restoreArmor(player);
        ManaHelper.setMana(player, 200);
        SoulCounterState.resetSouls(player);
        SoulCounterState.revokeFromDeathToLife(player);
        WalkersCompat.clearShape(player);
        getData(player).m_128379_(LICH_FORM, false);
        syncLichForm(player);
        PlayerCurseState.forceSpirit(player);

        level.m_8767_(
                ParticleTypes.f_123745_,
                center.m_123341_() + 0.5,
                center.m_123342_() + 1.0,
                center.m_123343_() + 0.5,
                120,
                1.5,
                1.5,
                1.5,
                0.08
        );

        player.m_213846_(Component.m_237113_(
                "Your center ritual tower has been broken. Your lich powers collapse."
        ));
        player.m_6074_();
    }

    /**
     * Disabling ends the ritual outright: lich form, startup and active are cleared, shape and
     * armor restored and flight removed, but no dome breaking or ground restoration starts.
     * Enabling needs darkness and marks the ritual active in the current dimension. It keeps an
     * existing stored center and uses the player's position only when none was ever stored.
     * Returns false only when the light check refuses.
     */
    public static boolean forceSetLichForm(ServerPlayer player, boolean enabled) {
        CompoundTag data = getData(player);

        if (!enabled) {
            data.m_128379_(LICH_FORM, false);
            data.m_128379_(STARTUP, false);
            data.m_128379_(ACTIVE, false);
            WalkersCompat.clearShape(player);
            restoreArmor(player);
            disableLichFlight(player);
            syncLichForm(player);
            return true;
        }

        if (!canBecomeLichHere(player, true)) {
            return false;
        }

        data.m_128379_(ACTIVE, true);
        data.m_128379_(STARTUP, false);
        data.m_128359_(DIM, player.m_9236_().m_46472_().m_135782_().toString());

        BlockPos pos = player.m_20183_();

        if (!data.m_128441_(X) || !data.m_128441_(Y) || !data.m_128441_(Z)) {
            data.m_128405_(X, pos.m_123341_());
            data.m_128405_(Y, pos.m_123342_());
            data.m_128405_(Z, pos.m_123343_());
        }

        setLichForm(player, true);
        return true;
    }

    /**
     * The light level must be at most MAX_LICH_FORM_LIGHT_LEVEL (8); 9 already blocks the transformation.
     */
    public static boolean canBecomeLichHere(ServerPlayer player, boolean notify) {
        // Reads the light level at the player's block position.
        int light = player.m_9236_().m_46803_(player.m_20183_());

        if (light > MAX_LICH_FORM_LIGHT_LEVEL) {
            if (notify) {
                player.m_5661_(Component.m_237113_(
                        "The light is too strong to become a lich. Find darkness below light level " + (MAX_LICH_FORM_LIGHT_LEVEL + 1) + ". Current light: " + light + "."
                ).m_130940_(ChatFormatting.DARK_PURPLE), true);
            }

            return false;
        }

        return true;
    }

    /**
     * Alternates the variant between 1 and 2 and broadcasts it to all clients; with no stored
     * variant the value reads 0, so the first animation is 2.
     */
    public static void playLichCastAnimation(ServerPlayer player) {
        if (!isLichForm(player)) {
            return;
        }

        CompoundTag data = getData(player);
        int nextVariant = data.m_128451_(LICH_CAST_VARIANT) == 1 ? 2 : 1;
        data.m_128405_(LICH_CAST_VARIANT, nextVariant);
        ModNetworking.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new LichAnimationSyncPacket(player.m_20148_(), nextVariant)
        );
    }

    /**
     * Broadcasts this player's lich form flag to every connected client.
     */
    public static void syncLichForm(ServerPlayer player) {
        ModNetworking.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new LichFormSyncPacket(player.m_20148_(), isLichForm(player))
        );
    }

    /**
     * Sends the flag for player only to receiver.
     */
    private static void syncLichFormTo(ServerPlayer receiver, ServerPlayer player) {
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> receiver),
                new LichFormSyncPacket(player.m_20148_(), isLichForm(player))
        );
    }

    /**
     * Does nothing unless the ritual is active; turning lich form on requires darkness, turning it
     * off does not.
     */
    public static void toggleLichForm(ServerPlayer player) {
        if (!isActive(player)) {
            return;
        }

        boolean next = !getData(player).m_128471_(LICH_FORM);

        if (next && !canBecomeLichHere(player, true)) {
            return;
        }

        setLichForm(player, next);
    }

    /**
     * Enabling resets the lich death health, stashes armor and empties the worn crown. It copies a
     * skeleton's shape from a temporary skeleton that is created, used and removed without being
     * added to the level, then sets 60 max health. Disabling clears the shape, restores armor,
     * removes flight and sets max health 20. Both paths reapply curse state, refill mana to at
     * least 2000 and broadcast the form.
     */
    private static void setLichForm(ServerPlayer player, boolean enabled) {
        if (enabled && !canBecomeLichHere(player, true)) {
            return;
        }

        CompoundTag data = getData(player);

        data.m_128379_(LICH_FORM, enabled);
        PlayerCurseState.setPhase(player, "undead");

        if (enabled) {
            LichDeathRealmEvents.resetLichDeathHealth(player);
            PlayerCurseState.setUndeadMaxHealth(player, 60.0);
            stashArmor(player);
            consumeWornSpiderCrown(player);

            Skeleton skeleton = EntityType.f_20524_.m_20615_(player.m_9236_());
            if (skeleton != null) {
                WalkersCompat.becomeShape(player, skeleton);
                PlayerCurseState.setUndeadForm(player, new ResourceLocation("minecraft", "skeleton"));
                PlayerCurseState.setUndeadMaxHealth(player, 60.0);
                skeleton.m_146870_();
            }


            player.m_213846_(Component.m_237113_("Lich Form"));
        } else {
            WalkersCompat.clearShape(player);
            PlayerCurseState.setUndeadMaxHealth(player, 20.0);
            restoreArmor(player);
            disableLichFlight(player);
            player.m_213846_(Component.m_237113_("Lich Form released"));
        }

        PlayerCurseState.applyState(player);

        // The max health attribute is also set directly. Enabling heals to the full 60, while
        // disabling only lowers health that is above 20.
        if (enabled && player.m_21051_(Attributes.f_22276_) != null) {
            player.m_21051_(Attributes.f_22276_).m_22100_(60.0);
            player.m_21153_(60.0F);
        } else if (!enabled && player.m_21051_(Attributes.f_22276_) != null) {
            player.m_21051_(Attributes.f_22276_).m_22100_(20.0);

            if (player.m_21223_() > 20.0F) {
                player.m_21153_(20.0F);
            }
        }

        ManaHelper.setManaAtLeast(player, 2000);
        syncLichForm(player);
    }

    /**
     * Advances the selection with wraparound, so 9 goes back to 0, and shows the wheel at the new
     * index.
     */
    public static boolean cycleSelectedLichAbility(ServerPlayer player) {
        if (!isLichForm(player)) {
            return false;
        }

        CompoundTag data = getData(player);
        int next = Math.floorMod(data.m_128451_(LICH_SELECTED_SPELL) + 1, LICH_SPELL_NAMES.length);
        data.m_128405_(LICH_SELECTED_SPELL, next);
        showCompactLichWheel(player, next);
        return true;
    }

    public static boolean showLichAbilityList(ServerPlayer player) {
        if (!isLichForm(player)) {
            return false;
        }

        showCompactLichWheel(player, getSelectedLichSpell(player));
        return true;
    }

    /**
     * Sends the wheel only to this player.
     */
    private static void showCompactLichWheel(ServerPlayer player, int selected) {
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ShowLichWheelPacket(selected)
        );
    }

    public static boolean tryCastSelectedLichAbility(ServerPlayer player) {
        if (!isLichForm(player)) {
            return false;
        }

        return castLichSpell(player, getSelectedLichSpell(player));
    }

    /**
     * Quick slots: 1 casts Soul Nova, 2 opens the wheel, 3 casts Death's Command, 4 casts Grave
     * Step; any other slot returns false.
     */
    public static boolean tryCastQuickLichAbility(ServerPlayer player, int slot) {
        if (!isLichForm(player)) {
            return false;
        }

        return switch (slot) {
            case 1 -> castLichSpell(player, SPELL_SOUL_NOVA);
            case 2 -> showLichAbilityList(player);
            case 3 -> castLichSpell(player, SPELL_DEATHS_COMMAND);
            case 4 -> castLichSpell(player, SPELL_GRAVE_STEP);
            default -> false;
        };
    }

    /**
     * floorMod keeps a stored negative or oversized index within 0..9.
     */
    private static int getSelectedLichSpell(ServerPlayer player) {
        return Math.floorMod(getData(player).m_128451_(LICH_SELECTED_SPELL), LICH_SPELL_NAMES.length);
    }

    /**
     * Returns true whenever the player is in lich form in a server level, even when cooldown or
     * mana stops the cast; it returns false only outside lich form. Mana is paid before the spell
     * runs, and the animation plays before the outcome is known.
     */
    private static boolean castLichSpell(ServerPlayer player, int spell) {
        if (!isLichForm(player)) {
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int normalizedSpell = Math.floorMod(spell, LICH_SPELL_NAMES.length);
        int manaCost = getLichSpellManaCost(normalizedSpell);
        int cooldownTicks = getLichSpellCooldownTicks(normalizedSpell);
        long now = level.m_46467_();
        String cooldownKey = LICH_SPELL_COOLDOWN_PREFIX + normalizedSpell;
        // A spell never cast reads 0 and is ready.
        long readyAt = getData(player).m_128454_(cooldownKey);

        if (readyAt > now) {
            // Rounds the remaining ticks up to whole seconds: 21 ticks give (21 + 19) / 20 = 2 s,
            // and 1 tick gives 1 s.
            long secondsLeft = Math.max(1L, (readyAt - now + 19L) / 20L);
            player.m_5661_(Component.m_237113_(LICH_SPELL_NAMES[normalizedSpell] + " cooldown: " + secondsLeft + "s")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        if (manaCost > 0 && !ManaHelper.consumeMana(player, manaCost)) {
            player.m_5661_(Component.m_237113_("Not enough mana for " + LICH_SPELL_NAMES[normalizedSpell] + ".")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return true;
        }

        playLichCastAnimation(player);

        boolean cast = switch (normalizedSpell) {
            case SPELL_NECROTIC_LANCE -> castNecroticLance(level, player);
            case SPELL_CAST_OF_WITHERING -> castOfWithering(level, player);
            case SPELL_GRAVE_STEP -> castGraveStep(level, player);
            case SPELL_RAISE_THE_DEAD -> castRaiseTheDead(level, player);
            case SPELL_DEATHS_COMMAND -> castDeathsCommand(level, player);
            case SPELL_SOUL_DRAIN -> castSoulDrain(level, player);
            case SPELL_BLACK_VEIL -> castBlackVeil(level, player);
            case SPELL_GRAVE_GRASP -> castGraveGrasp(level, player);
            case SPELL_PHYLACTERY_RECALL -> castPhylacteryRecall(level, player);
            case SPELL_SOUL_NOVA -> castSoulNova(level, player);
            default -> false;
        };

        // A failed cast refunds its mana and starts no cooldown.
        if (cast) {
            // The cooldown is stored as an absolute game time: Soul Nova cast at time 1000 is
            // ready again at 1900.
            getData(player).m_128356_(cooldownKey, now + cooldownTicks);
        } else if (manaCost > 0) {
            ManaHelper.addMana(player, manaCost);
        }

        return true;
    }

    /**
     * Costs range from 35 for Death's Command to 250 for Phylactery Recall.
     */
    private static int getLichSpellManaCost(int spell) {
        return switch (spell) {
            case SPELL_NECROTIC_LANCE -> 45;
            case SPELL_CAST_OF_WITHERING -> 90;
            case SPELL_GRAVE_STEP -> 60;
            case SPELL_RAISE_THE_DEAD -> 140;
            case SPELL_DEATHS_COMMAND -> 35;
            case SPELL_SOUL_DRAIN -> 80;
            case SPELL_BLACK_VEIL -> 110;
            case SPELL_GRAVE_GRASP -> 100;
            case SPELL_PHYLACTERY_RECALL -> 250;
            case SPELL_SOUL_NOVA -> 220;
            default -> 50;
        };
    }

    /**
     * Cooldowns are in ticks: Phylactery Recall's 1200 is one minute and Necrotic Lance's 30 is
     * 1.5 seconds.
     */
    private static int getLichSpellCooldownTicks(int spell) {
        return switch (spell) {
            case SPELL_NECROTIC_LANCE -> 30;
            case SPELL_CAST_OF_WITHERING -> 120;
            case SPELL_GRAVE_STEP -> 100;
            case SPELL_RAISE_THE_DEAD -> 400;
            case SPELL_DEATHS_COMMAND -> 80;
            case SPELL_SOUL_DRAIN -> 160;
            case SPELL_BLACK_VEIL -> 260;
            case SPELL_GRAVE_GRASP -> 180;
            case SPELL_PHYLACTERY_RECALL -> 1200;
            case SPELL_SOUL_NOVA -> 900;
            default -> 80;
        };
    }

    /**
     * Hits the nearest valid entity along the look ray within 36 blocks with 14 damage and two
     * effects, one being Lich's Curse for 180 ticks. Without a target it still draws the beam 36
     * blocks along the look and counts as cast.
     */
    private static boolean castNecroticLance(ServerLevel level, ServerPlayer player) {
        LivingEntity target = findLookTarget(level, player, 36.0, 1.15);
        Vec3 start = player.m_146892_();
        Vec3 end = target == null
                ? start.m_82549_(player.m_20154_().m_82541_().m_82490_(36.0))
                : target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);

        drawSoulLine(level, start, end, ParticleTypes.f_123746_);

        if (target != null) {
            target.m_6469_(level.m_269111_().m_269425_(), 14.0F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, true, true));
            target.m_7292_(new MobEffectInstance(ModEffects.LICHS_CURSE.get(), 180, 0, false, true, true));
        }

        return true;
    }

    /**
     * Damages every valid target in a box reaching 4 blocks around the look point, up to 26 blocks
     * away, and applies three effects. Undead and shadow mobs and the caster are excluded; other
     * players are not.
     */
    private static boolean castOfWithering(ServerLevel level, ServerPlayer player) {
        Vec3 target = getLookPoint(level, player, 26.0);
        AABB area = new AABB(target, target).m_82400_(4.0);
        List<LivingEntity> hit = level.m_6443_(LivingEntity.class, area, entity -> isValidLichAllyTarget(entity, player));

        for (LivingEntity entity : hit) {
            entity.m_6469_(level.m_269111_().m_269425_(), 8.0F);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 140, 1, false, true, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 1, false, true, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, true, true));
        }

        level.m_8767_(ParticleTypes.f_123745_, target.f_82479_, target.f_82480_ + 0.25, target.f_82481_, 90, 2.0, 1.2, 2.0, 0.05);
        return true;
    }

    /**
     * Moves the player 16 blocks along the look direction from the feet. If a ray from the eyes
     * hits a block within 16, the destination becomes one block back from the hit point. The
     * height never drops below one above the level's minimum build height, and fall distance is
     * cleared.
     */
    private static boolean castGraveStep(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 origin = player.m_20182_();
        Vec3 desired = origin.m_82549_(look.m_82490_(16.0));
        BlockHitResult hit = level.m_45547_(new ClipContext(
                player.m_146892_(),
                player.m_146892_().m_82549_(look.m_82490_(16.0)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        if (hit.m_6662_() != HitResult.Type.MISS) {
            desired = hit.m_82450_().m_82546_(look.m_82490_(1.0));
        }

        double x = desired.f_82479_;
        double y = Math.max(level.m_141937_() + 1, desired.f_82480_);
        double z = desired.f_82481_;
        level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 50, 0.5, 0.8, 0.5, 0.04);
        player.m_6021_(x, y, z);
        player.f_19789_ = 0.0F;
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 50, 0.5, 0.8, 0.5, 0.04);
        return true;
    }

    /**
     * Summons four skeletons on a 3-block circle, a quarter turn apart plus up to 0.4 radians of
     * randomness. Each is named and given Lich's Blessing and one other effect for 1200 ticks, and
     * is aimed at the look target when there is one.
     */
    private static boolean castRaiseTheDead(ServerLevel level, ServerPlayer player) {
        LivingEntity target = findLookTarget(level, player, 32.0, 1.5);

        for (int i = 0; i < 4; i++) {
            Skeleton skeleton = EntityType.f_20524_.m_20615_(level);
            if (skeleton == null) {
                continue;
            }

            double angle = (Math.PI * 2.0 / 4.0) * i + level.f_46441_.m_188500_() * 0.4;
            double x = player.m_20185_() + Math.cos(angle) * 3.0;
            double z = player.m_20189_() + Math.sin(angle) * 3.0;
            skeleton.m_7678_(x, player.m_20186_(), z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            skeleton.m_6593_(Component.m_237113_("Bound Undead"));
            skeleton.m_21530_();
            skeleton.m_7292_(new MobEffectInstance(ModEffects.LICHS_BLESSING.get(), 1200, 0, false, true, true));
            skeleton.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 0, false, true, true));

            if (target != null) {
                skeleton.m_6710_(target);
            }

            level.m_7967_(skeleton);
            level.m_8767_(ParticleTypes.f_123746_, x, player.m_20186_() + 1.0, z, 25, 0.4, 0.6, 0.4, 0.04);
        }

        return true;
    }

    /**
     * Picks the look target within 40 blocks, or else the lich battle target. It then commands
     * every living undead or shadow mob within 64 blocks at speed 1.35 and reports how many were
     * reached.
     */
    private static boolean castDeathsCommand(ServerLevel level, ServerPlayer player) {
        LivingEntity target = findLookTarget(level, player, 40.0, 2.0);
        if (target == null) {
            target = findLichBattleTarget(level, player);
        }

        AABB area = player.m_20191_().m_82400_(LICH_UNDEAD_COMMAND_RADIUS);
        int commanded = 0;

        for (Mob mob : level.m_6443_(Mob.class, area, mob -> mob.m_6084_() && isUndeadOrShadowMob(mob))) {
            commandUndeadAlly(mob, player, target, 1.35);
            commanded++;
        }

        player.m_5661_(Component.m_237113_("Death's Command reached " + commanded + " undead.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        return true;
    }

    /**
     * Besides Phylactery Recall, this is the only spell that can fail. Without a look target
     * within 24 blocks it returns false, so castLichSpell refunds the 80 mana and sets no
     * cooldown. On a hit it deals 10 damage, heals 4 and adds 90 mana, ten more than it cost.
     */
    private static boolean castSoulDrain(ServerLevel level, ServerPlayer player) {
        LivingEntity target = findLookTarget(level, player, 24.0, 1.25);

        if (target == null) {
            player.m_5661_(Component.m_237113_("Soul Drain needs a target.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }

        target.m_6469_(level.m_269111_().m_269425_(), 10.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1, false, true, true));
        player.m_5634_(4.0F);
        ManaHelper.addMana(player, 90);
        drawSoulLine(level, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0), player.m_20182_().m_82520_(0.0, 1.0, 0.0), ParticleTypes.f_123746_);
        return true;
    }

    /**
     * Within 9 blocks, undead and shadow mobs get 200 ticks of Lich's Blessing, while every other
     * living entity, players included, gets two effects. Light sources around the caster are then
     * removed as in the lich tick.
     */
    private static boolean castBlackVeil(ServerLevel level, ServerPlayer player) {
        AABB area = player.m_20191_().m_82400_(9.0);

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != player)) {
            if (entity instanceof Mob mob && isUndeadOrShadowMob(mob)) {
                mob.m_7292_(new MobEffectInstance(ModEffects.LICHS_BLESSING.get(), 200, 0, false, true, true));
            } else {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 180, 0, false, true, true));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 180, 1, false, true, true));
            }
        }

        darkenAroundLich(level, player);
        level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 150, 4.0, 1.4, 4.0, 0.04);
        return true;
    }

    /**
     * Every valid target within 5 blocks of the look point, up to 20 blocks away, gets two effects
     * and 6 damage, and its horizontal motion is cut to a quarter.
     */
    private static boolean castGraveGrasp(ServerLevel level, ServerPlayer player) {
        Vec3 target = getLookPoint(level, player, 20.0);
        AABB area = new AABB(target, target).m_82400_(5.0);

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> isValidLichAllyTarget(entity, player))) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 180, 4, false, true, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 180, 1, false, true, true));
            entity.m_6469_(level.m_269111_().m_269425_(), 6.0F);
            entity.m_20256_(entity.m_20184_().m_82542_(0.25, 0.0, 0.25));
        }

        level.m_8767_(ParticleTypes.f_123746_, target.f_82479_, target.f_82480_ + 0.1, target.f_82481_, 90, 2.2, 0.3, 2.2, 0.04);
        return true;
    }

    /**
     * Fails, with a refund, when the ritual is not active or the caster is in another dimension.
     * Otherwise it teleports the caster to one block above the center, clears fall distance, heals
     * 8 and refills mana to at least 2000.
     */
    private static boolean castPhylacteryRecall(ServerLevel level, ServerPlayer player) {
        if (!isActive(player) || !sameDimension(player, level)) {
            player.m_5661_(Component.m_237113_("Your phylactery cannot answer here.").m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }

        BlockPos center = getRitualCenter(player);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.8, 1.0, 0.8, 0.06);
        player.m_6021_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5);
        player.f_19789_ = 0.0F;
        player.m_5634_(8.0F);
        ManaHelper.setManaAtLeast(player, 2000);
        level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.8, 1.0, 0.8, 0.06);
        return true;
    }

    /**
     * Every valid target within 10 blocks takes 12 damage and two effects and is pushed away from
     * the caster at 1.25 with 0.35 upward; nearby undead are then commanded.
     */
    private static boolean castSoulNova(ServerLevel level, ServerPlayer player) {
        AABB area = player.m_20191_().m_82400_(10.0);

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> isValidLichAllyTarget(entity, player))) {
            Vec3 push = entity.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            entity.m_6469_(level.m_269111_().m_269425_(), 12.0F);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0, false, true, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, true, true));
            entity.m_20256_(push.m_82490_(1.25).m_82520_(0.0, 0.35, 0.0));
        }

        commandNearbyUndeadAllies(level, player);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 220, 4.5, 1.8, 4.5, 0.08);
        return true;
    }

    /**
     * Gathers valid targets in the player's box, stretched along the look for the given distance
     * and widened by inflate. It keeps only those whose box, grown by 0.45, the eye-to-end segment
     * crosses, and returns the one with the nearest crossing. The best distance starts at distance
     * squared, which limits results to the range; null when nothing is crossed.
     */
    private static LivingEntity findLookTarget(ServerLevel level, ServerPlayer player, double distance, double inflate) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        LivingEntity closest = null;
        double closestDistance = distance * distance;
        AABB search = player.m_20191_().m_82369_(look.m_82490_(distance)).m_82400_(inflate);

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, search, entity -> isValidLichAllyTarget(entity, player))) {
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.45).m_82371_(eye, end);
            if (hit.isEmpty()) {
                continue;
            }

            double hitDistance = eye.m_82557_(hit.get());
            if (hitDistance < closestDistance) {
                closestDistance = hitDistance;
                closest = entity;
            }
        }

        return closest;
    }

    /**
     * A block hit wins even if an entity stands in front of it. Only when the ray reaches its full
     * length unblocked is an entity's mid-height used, and otherwise the ray's end point.
     */
    private static Vec3 getLookPoint(ServerLevel level, ServerPlayer player, double distance) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        BlockHitResult block = level.m_45547_(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        if (block.m_6662_() != HitResult.Type.MISS) {
            return block.m_82450_();
        }

        LivingEntity entity = findLookTarget(level, player, distance, 1.0);
        if (entity != null) {
            return entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0);
        }

        return end;
    }

    /**
     * Draws two particles per block of length, with at least 6 steps.
     */
    private static void drawSoulLine(ServerLevel level, Vec3 from, Vec3 to, ParticleOptions particle) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();

        if (length <= 0.001) {
            return;
        }

        Vec3 direction = delta.m_82541_();
        int steps = Math.max(6, (int) (length * 2.0));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(direction.m_82490_(length / steps * i));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.03, 0.03, 0.03, 0.0);
        }
    }

    /**
     * Any earlier bar for the player is removed first, so only one exists. The new bar starts
     * empty with the full three-minute label and is shown only to the owner.
     */
    private static void startStartupBossBar(ServerPlayer player) {
        removeStartupBossBar(player);

        ServerBossEvent bar = new ServerBossEvent(
                Component.m_237113_("Lich Ritual: 3:00"),
                BossEvent.BossBarColor.PURPLE,
                BossEvent.BossBarOverlay.PROGRESS
        );

        bar.m_142711_(0.0F);
        bar.m_6543_(player);

        STARTUP_BARS.put(player.m_20148_(), bar);
    }

    /**
     * Recreates the bar when it is missing, as after a server restart. Example: at tick 1 the time
     * left is (3600 - 1 + 19) / 20 = 180 s, shown as 3:00; at tick 3581 it is 1 s, and at 3600 it
     * shows 0:00.
     */
    private static void updateStartupBossBar(ServerPlayer player, int ticks) {
        ServerBossEvent bar = STARTUP_BARS.get(player.m_20148_());

        if (bar == null) {
            startStartupBossBar(player);
            bar = STARTUP_BARS.get(player.m_20148_());
        }

        if (bar == null) {
            return;
        }

        float progress = Math.max(0.0F, Math.min(1.0F, ticks / (float) STARTUP_DURATION_TICKS));
        int secondsLeft = Math.max(0, (STARTUP_DURATION_TICKS - ticks + 19) / 20);
        int minutesLeft = secondsLeft / 60;
        int secondsOnly = secondsLeft % 60;

        bar.m_142711_(progress);
        bar.m_6456_(Component.m_237113_(
                "Lich Ritual: " + minutesLeft + ":" + String.format("%02d", secondsOnly)
        ));
    }

    /**
     * Hides the bar from the player and forgets it; does nothing when no bar exists.
     */
    private static void removeStartupBossBar(ServerPlayer player) {
        ServerBossEvent bar = STARTUP_BARS.remove(player.m_20148_());

        if (bar != null) {
            bar.m_6539_(player);
        }
    }

    /**
     * Grants the completed_lich_ritual criterion of the mod's and_deaths_life_begins advancement;
     * nothing happens if that advancement is not loaded.
     */
    private static void awardAndDeathsLifeBegins(ServerPlayer player) {
        Advancement advancement = player.m_20194_()
                .m_129889_()
                .m_136041_(new ResourceLocation("riteofreturning", "and_deaths_life_begins"));

        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "completed_lich_ritual");
        }
    }

    /**
     * Takes one worn crown and one Seeker Orb, preferring the main hand; the DEATHS_SHADOW item
     * required at the start is kept.
     */
    private static void consumeCompletionItems(ServerPlayer player) {
        SpiderPalPocketHelper.getEquippedCrown(player).ifPresent(stack -> stack.m_41774_(1));

        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();

        if (main.m_150930_(ModItems.SEEKER_ORB.get())) {
            main.m_41774_(1);
        } else if (off.m_150930_(ModItems.SEEKER_ORB.get())) {
            off.m_41774_(1);
        }

    }

    /**
     * A slot already in the backup is not overwritten. Repeated calls every lich tick therefore
     * keep the first stashed piece. Any armor put on later is moved to the inventory, or dropped
     * when the inventory is full.
     */
    private static void stashArmor(ServerPlayer player) {
        CompoundTag data = getData(player);
        CompoundTag backup = data.m_128469_(ARMOR_BACKUP);

        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            ItemStack stack = player.m_6844_(slot);

            // Each occupied slot is emptied first; the piece goes into the backup only if that
            // slot has no entry yet.
            if (!stack.m_41619_()) {
                String key = slot.m_20751_();
                player.m_8061_(slot, ItemStack.f_41583_);
                if (!backup.m_128441_(key)) {
                    // The piece is saved as a compound under the slot's name.
                    backup.m_128365_(key, stack.m_41739_(new CompoundTag()));
                } else if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
            }
        }

        data.m_128365_(ARMOR_BACKUP, backup);
    }

    /**
     * A backed-up piece returns to its slot when the slot is empty; otherwise it goes to the
     * inventory, or is dropped when the inventory is full. The backup is then deleted.
     */
    private static void restoreArmor(ServerPlayer player) {
        CompoundTag data = getData(player);
        CompoundTag backup = data.m_128469_(ARMOR_BACKUP);

        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        }) {
            String key = slot.m_20751_();
            // The stack is decoded before the presence check; for a slot with no entry it is empty
            // and never used.
            ItemStack saved = ItemStack.m_41712_(backup.m_128469_(key));
            if (backup.m_128441_(key) && player.m_6844_(slot).m_41619_()) {
                player.m_8061_(slot, saved);
            } else if (backup.m_128441_(key) && !player.m_150109_().m_36054_(saved)) {
                player.m_36176_(saved, false);
            }
        }

        // Deleting the backup lets the next stash start fresh.
        data.m_128473_(ARMOR_BACKUP);
    }

    /**
     * Shrinks the worn crown by its whole count, emptying it; it is called on every lich-form
     * tick.
     */
    private static void consumeWornSpiderCrown(ServerPlayer player) {
        SpiderPalPocketHelper.getEquippedCrown(player).ifPresent(stack -> stack.m_41774_(stack.m_41613_()));
    }

    /**
     * Called from every player tick, even after the ritual has ended, while dome breaking or
     * ground restoration is pending. It waits while the owner is outside the ritual's dimension.
     */
    private static void processRitualCleanup(ServerPlayer player) {
        CompoundTag data = getData(player);

        if (!data.m_128471_(DOME_BREAKING) && !data.m_128471_(RESTORE_ACTIVE)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level) || !sameDimension(player, level)) {
            return;
        }

        if (data.m_128471_(DOME_BREAKING)) {
            breakDomeSlowly(level, data);
        }

        if (data.m_128471_(RESTORE_ACTIVE)) {
            restoreGroundSlowly(level, data);
        }
    }

    /**
     * Adds the four central-column blocks, the block above the tip, and the three blocks of each
     * spire to the dome record, so breakDomeSlowly removes them along with the dome.
     */
    private static void recordRitualStructureForBreaking(CompoundTag data, BlockPos center) {
        recordDomeBlock(data, center);
        recordDomeBlock(data, center.m_7494_());
        recordDomeBlock(data, center.m_6630_(2));
        recordDomeBlock(data, center.m_6630_(3));
        recordDomeBlock(data, center.m_6630_(4));

        BlockPos[] spires = {
                center.m_122013_(4),
                center.m_122020_(4),
                center.m_122030_(4),
                center.m_122025_(4)
        };

        for (BlockPos bottom : spires) {
            recordDomeBlock(data, bottom);
            recordDomeBlock(data, bottom.m_7494_());
            recordDomeBlock(data, bottom.m_6630_(2));
        }
    }

    /**
     * Only these five block types are removed when breaking; anything else now standing at a
     * recorded position is left in place.
     */
    private static boolean isRitualOrDomeBlock(BlockState state) {
        return state.m_60713_(ModBlocks.DARKROCK.get())
                || state.m_60713_(ModBlocks.RITUAL_TOWER.get())
                || state.m_60713_(ModBlocks.RITUAL_TOWER_CORE.get())
                || state.m_60713_(ModBlocks.RITUAL_SPIRE.get())
                || state.m_60713_(ModBlocks.RITUAL_TIP.get());
    }

    /**
     * Handles up to six recorded positions per tick. Each one that still holds a ritual or dome
     * block is set to air, and every handled key is dropped whether or not it was changed.
     * Example: 1200 recorded blocks clear in 200 ticks. The flag is cleared once the record is
     * empty.
     */
    private static void breakDomeSlowly(ServerLevel level, CompoundTag data) {
        CompoundTag blocks = data.m_128469_(DOME_BLOCKS);
        List<String> keys = new ArrayList<>(blocks.m_128431_());
        int processed = 0;

        for (String key : keys) {
            if (processed >= 6) {
                break;
            }

            BlockPos pos = parsePos(key);
            if (pos != null) {
                if (isRitualOrDomeBlock(level.m_8055_(pos))) {
                    level.m_46597_(pos, Blocks.f_50016_.m_49966_());
                    level.m_8767_(
                            ParticleTypes.f_123762_,
                            pos.m_123341_() + 0.5,
                            pos.m_123342_() + 0.5,
                            pos.m_123343_() + 0.5,
                            3,
                            0.25,
                            0.25,
                            0.25,
                            0.01
                    );
                }
            }

            blocks.m_128473_(key);
            processed++;
        }

        data.m_128365_(DOME_BLOCKS, blocks);

        if (blocks.m_128456_()) {
            data.m_128379_(DOME_BREAKING, false);
        }
    }

    /**
     * Restores up to perTick recorded positions each tick, only where shadow grass still stands,
     * and deletes each handled key either way. The entry count is saved once as
     * RestoreOriginalTotal so the rate stays fixed as entries are removed. Work ends when no
     * entries remain or after 24000 ticks, whichever comes first; the record and the total are
     * then deleted.
     */
    private static void restoreGroundSlowly(ServerLevel level, CompoundTag data) {
        CompoundTag original = data.m_128469_(ORIGINAL_GROUND);
        List<String> keys = new ArrayList<>(original.m_128431_());

        if (keys.isEmpty()) {
            data.m_128379_(RESTORE_ACTIVE, false);
            data.m_128473_(ORIGINAL_GROUND);
            return;
        }

        int total = Math.max(1, data.m_128451_("RestoreOriginalTotal"));
        if (!data.m_128441_("RestoreOriginalTotal")) {
            total = keys.size();
            data.m_128405_("RestoreOriginalTotal", total);
        }

        // Spread the restoration evenly over the whole restore window.
        int perTick = Math.max(1, (int) Math.ceil(total / (double) RITUAL_RESTORE_TICKS));
        int processed = 0;

        for (String key : keys) {
            if (processed >= perTick) {
                break;
            }

            BlockPos pos = parsePos(key);
            String blockId = original.m_128461_(key);

            if (pos != null) {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockId));
                if (block != null && level.m_8055_(pos).m_60713_(ModBlocks.SHADOW_GRASS_BLOCK.get())) {
                    level.m_46597_(pos, block.m_49966_());
                    level.m_8767_(
                            ParticleTypes.f_123748_,
                            pos.m_123341_() + 0.5,
                            pos.m_123342_() + 1.0,
                            pos.m_123343_() + 0.5,
                            2,
                            0.2,
                            0.1,
                            0.2,
                            0.01
                    );
                }
            }

            original.m_128473_(key);
            processed++;
        }

        data.m_128365_(ORIGINAL_GROUND, original);
        data.m_128405_(RESTORE_TICKS, data.m_128451_(RESTORE_TICKS) + 1);

        if (original.m_128456_() || data.m_128451_(RESTORE_TICKS) >= RITUAL_RESTORE_TICKS) {
            data.m_128379_(RESTORE_ACTIVE, false);
            data.m_128473_(ORIGINAL_GROUND);
            data.m_128473_("RestoreOriginalTotal");
        }
    }

    /**
     * Keys have the form "x,y,z" with signed integers; parsePos reverses it.
     */
    private static String posKey(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    /**
     * Returns null for keys without exactly three parts or with a part that is not an integer;
     * negative values parse because only commas split.
     */
    private static BlockPos parsePos(String key) {
        String[] parts = key.split(",");

        if (parts.length != 3) {
            return null;
        }

        try {
            return new BlockPos(
                    Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2])
            );
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Runs on even ticks only, with a third particle kind every eighth tick.
     */
    private static void emitLichFormParticles(ServerLevel level, ServerPlayer player) {
        if (player.f_19797_ % 2 != 0) {
            return;
        }

        level.m_8767_(
                ParticleTypes.f_123746_,
                player.m_20185_(),
                player.m_20186_() + 1.0,
                player.m_20189_(),
                3,
                0.35,
                0.70,
                0.35,
                0.01
        );
        level.m_8767_(
                ParticleTypes.f_123762_,
                player.m_20185_(),
                player.m_20186_() + 0.9,
                player.m_20189_(),
                2,
                0.30,
                0.55,
                0.30,
                0.005
        );

        if (player.f_19797_ % 8 == 0) {
            level.m_8767_(
                    ParticleTypes.f_123789_,
                    player.m_20185_(),
                    player.m_20186_() + 1.1,
                    player.m_20189_(),
                    2,
                    0.25,
                    0.55,
                    0.25,
                    0.0
            );
        }
    }

    /**
     * Sets the ability flag and calls the abilities update only when the flag was off, so the
     * update is not repeated every tick; fall distance is reset on each call.
     */
    private static void enableLichFlight(ServerPlayer player) {
        if (!player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            player.m_6885_();
        }

        player.f_19789_ = 0.0F;
    }

    /**
     * Leaves players with the other ability flag set untouched. Otherwise it clears both flags,
     * resets fall distance, and calls the abilities update only if either flag had been set.
     */
    private static void disableLichFlight(ServerPlayer player) {
        if (player.m_150110_().f_35937_) {
            return;
        }

        boolean wasFlying = player.m_150110_().f_35936_ || player.m_150110_().f_35935_;
        player.m_150110_().f_35936_ = false;
        player.m_150110_().f_35935_ = false;
        player.f_19789_ = 0.0F;

        if (wasFlying) {
            player.m_6885_();
        }
    }

    /**
     * Runs every tick in lich form while in the ritual's dimension. It lowers the shadow help
     * cooldown and resets burning. It sets max health to the value LichDeathRealmEvents reports
     * and caps current health to it. It keeps armor stashed and the crown consumed, then applies
     * the light-based effects, torch removal, aura and ally commands.
     */
    private static void applyLichFormTick(ServerLevel level, ServerPlayer player) {
        CompoundTag lichData = getData(player);
        if (lichData.m_128451_(SHADOW_HELP_COOLDOWN) > 0) {
            lichData.m_128405_(SHADOW_HELP_COOLDOWN, lichData.m_128451_(SHADOW_HELP_COOLDOWN) - 1);
        }

        player.m_20095_();
        player.m_7311_(0);
        if (player.m_6060_()) {
            player.m_20095_();
        }
        emitLichFormParticles(level, player);
        enableLichFlight(player);
        double lichMaxHealth = LichDeathRealmEvents.getCurrentLichMaxHealth(player);

        if (player.m_21051_(Attributes.f_22276_) != null && player.m_21051_(Attributes.f_22276_).m_22115_() != lichMaxHealth) {
            player.m_21051_(Attributes.f_22276_).m_22100_(lichMaxHealth);
        }

        if (player.m_21223_() > (float) lichMaxHealth) {
            player.m_21153_((float) lichMaxHealth);
        }
        stashArmor(player);
        consumeWornSpiderCrown(player);
        applyDarkPowerScaling(level, player);
        darkenAroundLich(level, player);
        applyLichAura(level, player);
        commandNearbyUndeadAllies(level, player);
    }

    /**
     * One effect is refreshed on every call for 240 ticks without particles. In light below 9,
     * matching MAX_LICH_FORM_LIGHT_LEVEL, two effects are given and a third removed; in brighter
     * light that third effect is given instead.
     */
    private static void applyDarkPowerScaling(ServerLevel level, ServerPlayer player) {
        int light = level.m_46803_(player.m_20183_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, false, false, false));

        if (light < 9) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, 0, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, false, true, true));
            player.m_21195_(MobEffects.f_19613_);
        } else {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0, false, true, true));
        }
    }

    /**
     * Removes every isTorchLike block in a 15-block circle from 4 below to 5 above the player, and
     * gives all other living entities in a 15-block box two effects. It runs on every lich tick as
     * well as from Black Veil.
     */
    private static void darkenAroundLich(ServerLevel level, ServerPlayer player) {
        int radius = 15;
        BlockPos center = player.m_20183_();

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if ((x * x) + (z * z) > radius * radius) {
                    continue;
                }

                for (int y = -4; y <= 5; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    if (isTorchLike(state)) {
                        level.m_46961_(pos, false);
                    }
                }
            }
        }

        AABB area = player.m_20191_().m_82400_(radius);
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != player);

        for (LivingEntity entity : entities) {
            entity.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false, true));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200, 0, false, true, true));
        }
    }

    /**
     * Handles each living mob within 30 blocks. Soul Seekers within 10 blocks are removed and
     * farther ones flee. Undead and shadow mobs are commanded. Every other mob is cursed, after
     * which Spider Pals and Endermen are set to target the lich and friendly passive mobs flee.
     */
    private static void applyLichAura(ServerLevel level, ServerPlayer player) {
        AABB area = player.m_20191_().m_82400_(30.0);
        LivingEntity battleTarget = findLichBattleTarget(level, player);

        for (Mob mob : level.m_6443_(Mob.class, area, Mob::m_6084_)) {
            if (mob.m_20148_().equals(player.m_20148_())) {
                continue;
            }

            double distance = mob.m_20280_(player);

            if (mob instanceof SoulSeekerEntity) {
                if (distance <= 10.0 * 10.0) {
                    mob.m_146870_();
                } else {
                    runAwayFrom(mob, player.m_20182_(), 1.35);
                }
                continue;
            }

            boolean undead = isUndeadOrShadowMob(mob);
            boolean friendlyPassive = isFriendlyPassive(mob);

            if (undead) {
                commandUndeadAlly(mob, player, battleTarget, 1.12);
                continue;
            }

            applyLichCurse(mob);

            if (mob instanceof SpiderPalEntity spiderPal) {
                spiderPal.m_6710_(player);
                continue;
            }

            if (mob instanceof EnderMan enderMan) {
                enderMan.m_6710_(player);
            }

            if (friendlyPassive) {
                runAwayFrom(mob, player.m_20182_(), 1.45);
            }
        }
    }

    /**
     * An undead or shadow mob within 64 blocks that is targeting the lich drops that target before
     * being commanded.
     */
    private static void commandNearbyUndeadAllies(ServerLevel level, ServerPlayer player) {
        LivingEntity battleTarget = findLichBattleTarget(level, player);
        AABB area = player.m_20191_().m_82400_(LICH_UNDEAD_COMMAND_RADIUS);

        for (Mob mob : level.m_6443_(Mob.class, area, Mob::m_6084_)) {
            if (!isUndeadOrShadowMob(mob)) {
                continue;
            }

            if (mob.m_5448_() == player) {
                mob.m_6710_(null);
            }

            commandUndeadAlly(mob, player, battleTarget, 1.18);
        }
    }

    /**
     * Refreshes Lich's Blessing for 100 ticks. If there is a living battle target other than the
     * mob itself and the lich, the mob attacks it. Otherwise the mob paths to the lich when more
     * than 8 blocks away, or stops moving when close and without a target.
     */
    private static void commandUndeadAlly(Mob mob, ServerPlayer player, LivingEntity battleTarget, double speed) {
        mob.m_7292_(new MobEffectInstance(ModEffects.LICHS_BLESSING.get(), 100, 0, false, true, true));

        if (battleTarget != null && battleTarget.m_6084_() && battleTarget != mob && battleTarget != player) {
            mob.m_6710_(battleTarget);
            return;
        }

        if (mob.m_20280_(player) > LICH_UNDEAD_FOLLOW_DISTANCE_SQR) {
            mob.m_21573_().m_5624_(player, speed);
        } else if (mob.m_5448_() == null) {
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * Tries the first two combat candidates read from the player. Failing those, it returns the
     * nearest valid entity that any mob within 32 blocks is targeting, or null when there is none.
     */
    private static LivingEntity findLichBattleTarget(ServerLevel level, ServerPlayer player) {
        LivingEntity target = player.m_21214_();
        if (isValidLichAllyTarget(target, player)) {
            return target;
        }

        target = player.m_21188_();
        if (isValidLichAllyTarget(target, player)) {
            return target;
        }

        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        AABB area = player.m_20191_().m_82400_(32.0);

        for (Mob mob : level.m_6443_(Mob.class, area, Mob::m_6084_)) {
            LivingEntity aggro = mob.m_5448_();
            if (!isValidLichAllyTarget(aggro, player)) {
                continue;
            }

            double distance = aggro.m_20280_(player);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = aggro;
            }
        }

        return best;
    }

    /**
     * Rejects null, dead entities, the lich itself, entities for which the checked flag holds, and
     * undead or shadow mobs; other players remain valid.
     */
    private static boolean isValidLichAllyTarget(LivingEntity target, ServerPlayer player) {
        if (target == null || !target.m_6084_() || target == player || target.m_5833_()) {
            return false;
        }

        if (target instanceof Mob mob && isUndeadOrShadowMob(mob)) {
            return false;
        }

        return true;
    }

    /**
     * Only mobs whose current target is this player lose it and stop their path; all others are
     * left alone.
     */
    private static void makeNearbyUndeadIgnoreNonLichPlayer(ServerLevel level, ServerPlayer nonLichPlayer) {
        AABB area = nonLichPlayer.m_20191_().m_82400_(LICH_UNDEAD_IGNORE_RADIUS);

        for (Mob mob : level.m_6443_(Mob.class, area, Mob::m_6084_)) {
            if (!isUndeadOrShadowMob(mob)) {
                continue;
            }

            if (mob.m_5448_() == nonLichPlayer) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
        }
    }

    /**
     * Counts a mob when it has the checked mob type, is a ShadowEntity, or has a registry path
     * containing "shadow" in any namespace.
     */
    private static boolean isUndeadOrShadowMob(Mob mob) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());

        return mob.m_6336_() == MobType.f_21641_
                || mob instanceof ShadowEntity
                || id != null && (id.m_135815_().contains("shadow")
                || (id.m_135827_().equals("riteofreturning") && id.m_135815_().contains("shadow")));
    }

    /**
     * Animals, golems, and mobs in any of the five listed categories count.
     */
    private static boolean isFriendlyPassive(Mob mob) {
        MobCategory category = mob.m_6095_().m_20674_();

        return mob instanceof Animal
                || mob instanceof AbstractGolem
                || category == MobCategory.CREATURE
                || category == MobCategory.AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.AXOLOTLS;
    }

    /**
     * The countdown in the mob's own persistent data drops by one per call while a 60-tick curse
     * is refreshed. At zero the mob's health is halved, never below 1, a 200-tick curse is applied
     * and the countdown restarts at 200. The aura calls this each tick, so a mob kept in range is
     * halved every 201 ticks: 20 health becomes 10, then 5.
     */
    private static void applyLichCurse(Mob mob) {
        CompoundTag tag = mob.getPersistentData();
        int cooldown = tag.m_128451_(CURSE_TICKS);

        if (cooldown > 0) {
            tag.m_128405_(CURSE_TICKS, cooldown - 1);
            mob.m_7292_(new MobEffectInstance(ModEffects.LICHS_CURSE.get(), 60, 0, false, true, true));
            return;
        }

        mob.m_21153_(Math.max(1.0F, mob.m_21223_() * 0.5F));
        mob.m_7292_(new MobEffectInstance(ModEffects.LICHS_CURSE.get(), 200, 0, false, true, true));
        tag.m_128405_(CURSE_TICKS, 200);
    }

    /**
     * Picks a point 12 blocks directly away from center and paths there. A mob standing almost
     * exactly on center gets a random horizontal direction instead, so a near-zero vector is never
     * normalized.
     */
    private static void runAwayFrom(Mob mob, Vec3 center, double speed) {
        Vec3 away = mob.m_20182_().m_82546_(center);

        if (away.m_82556_() < 0.001) {
            away = new Vec3(
                    mob.m_217043_().m_188500_() - 0.5,
                    0.0,
                    mob.m_217043_().m_188500_() - 0.5
            );
        }

        Vec3 target = mob.m_20182_().m_82549_(away.m_82541_().m_82490_(12.0));
        mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }

    /**
     * Each hurt event on a lich lowers a running shadow cooldown by one. When the cooldown is
     * zero, two shadows are summoned against the attacker, taken from the source entity or else
     * the direct entity, and the cooldown is set to 600 ticks.
     */
    @SubscribeEvent
    public static void onLichHurtSummonShadows(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!isLichForm(player)) {
            return;
        }

        CompoundTag data = getData(player);
        int cooldown = data.m_128451_(SHADOW_HELP_COOLDOWN);

        if (cooldown > 0) {
            data.m_128405_(SHADOW_HELP_COOLDOWN, cooldown - 1);
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        LivingEntity attacker = null;

        if (event.getSource().m_7639_() instanceof LivingEntity sourceEntity) {
            attacker = sourceEntity;
        } else if (event.getSource().m_7640_() instanceof LivingEntity directEntity) {
            attacker = directEntity;
        }

        summonShadowHelpers(level, player, attacker);
        data.m_128405_(SHADOW_HELP_COOLDOWN, LICHS_SHADOW_HELP_COOLDOWN_TICKS);
    }

    /**
     * Each shadow appears 2 blocks from the lich at a random angle and one block up, facing the
     * lich's heading. It is made a friendly summon of the lich for 160 ticks and ordered to attack
     * a living attacker for the same time.
     */
    private static void summonShadowHelpers(ServerLevel level, ServerPlayer player, LivingEntity attacker) {
        int amount = 2;

        for (int i = 0; i < amount; i++) {
            ShadowEntity shadow = ModEntities.SHADOW.get().m_20615_(level);
            if (shadow == null) {
                continue;
            }

            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0;
            double distance = 2.0;
            double x = player.m_20185_() + Math.cos(angle) * distance;
            double y = player.m_20186_() + 1.0;
            double z = player.m_20189_() + Math.sin(angle) * distance;

            shadow.m_7678_(x, y, z, player.m_146908_(), 0.0F);
            shadow.setFriendlySummon(player.m_20148_(), 20 * 8);

            if (attacker != null && attacker.m_6084_()) {
                shadow.commandAttack(attacker, 20 * 8);
            }

            level.m_7967_(shadow);
        }
    }

    /**
     * Copies the ritual compound to the new player entity when the player is cloned, so bound
     * state, cleanup records and stashed armor carry over to it; souls are then resynced.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal().getPersistentData().m_128441_(ROOT)) {
            event.getEntity().getPersistentData().m_128365_(
                    ROOT,
                    event.getOriginal().getPersistentData().m_128469_(ROOT).m_6426_()
            );
        }

        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            SoulCounterState.sync(serverPlayer);
        }
    }

    /**
     * The newly logged-in player receives the lich form state of every online player, including
     * their own.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            SoulCounterState.sync(serverPlayer);
            for (ServerPlayer viewer : serverPlayer.m_20194_().m_6846_().m_11314_()) {
                syncLichFormTo(serverPlayer, viewer);
            }
        }
    }

    /**
     * Only resyncs souls; ritual upkeep already pauses outside the stored dimension through
     * sameDimension.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            SoulCounterState.sync(serverPlayer);
        }
    }

    /**
     * One soul trail: its dimension id, endpoints, length in ticks and current age. The duration
     * is at least 1, so the progress division never divides by zero.
     */
    private static class SoulTravelTask {
        private final String dimension;
        private final Vec3 start;
        private final Vec3 end;
        private final int duration;
        private int age;

        private SoulTravelTask(String dimension, Vec3 start, Vec3 end, int duration) {
            this.dimension = dimension;
            this.start = start;
            this.end = end;
            this.duration = Math.max(1, duration);
            this.age = 0;
        }
    }
}
