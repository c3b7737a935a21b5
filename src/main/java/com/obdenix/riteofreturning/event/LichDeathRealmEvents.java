/*
 * Stops a lich-form player from dying: each blocked hit removes a 20-point row of max health and
 * sends them back to the ritual center, and when no rows are left they are taken to the Death
 * Realm to fight a boss bound to them. State is kept in two compounds in the player's persistent
 * data: the lich max health sits in the ritual compound from LichRitualEvents, while the ROOT
 * compound holds the trapped flag, entry time, ritual location and boss UUID. While trapped, a
 * per-tick handler holds the player at one row, rebuilds the arena and re-links the boss every 80
 * ticks, and broadcasts the ritual coordinates once after ten minutes. The boss's death calls
 * completeDeathRealm, which clears the trap and returns the player to the ritual with 60 health.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;
import com.obdenix.riteofreturning.registry.ModDimensions;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoulFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LichDeathRealmEvents {
    /**
     * Keys inside the ROOT compound, which is saved with the player, so renaming a key orphans
     * existing saved values.
     */
    private static final String ROOT = "RiteOfReturningDeathRealm";
    private static final String IN_DEATH_REALM = "InDeathRealm";
    private static final String ENTERED_TIME = "EnteredTime";
    private static final String ANNOUNCED = "AnnouncedRitualCoords";
    private static final String RITUAL_DIM = "RitualDimension";
    private static final String RITUAL_X = "RitualX";
    private static final String RITUAL_Y = "RitualY";
    private static final String RITUAL_Z = "RitualZ";
    private static final String BOSS_UUID = "BossUuid";
    /**
     * This key is stored in the LichRitualEvents compound, not under ROOT.
     */
    private static final String LICH_DEATH_MAX_HEALTH = "LichDeathMaxHealth";

    /**
     * 60 is three rows of 20, so the first two blocked hits remove a row each and the third sends
     * the player to the Death Realm.
     */
    private static final double FULL_LICH_HEALTH = 60.0D;
    private static final double HEART_ROW_HEALTH = 20.0D;
    /**
     * 10 minutes * 60 seconds * 20 ticks = 12000 ticks.
     */
    private static final int COORD_REVEAL_TICKS = 10 * 60 * 20;
    private static final BlockPos ARENA_CENTER = new BlockPos(0, 72, 0);

    /**
     * Creates and stores an empty compound on first access, so callers always get the stored tag
     * and their writes persist with the player.
     */
    public static CompoundTag getDeathRealmData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }
        return persistent.m_128469_(ROOT);
    }

    /**
     * A missing value defaults to 60 and is written back; the floor of 20 makes a stored 0 or less
     * read as one row.
     */
    public static double getCurrentLichMaxHealth(ServerPlayer player) {
        CompoundTag data = LichRitualEvents.getData(player);
        if (!data.m_128441_(LICH_DEATH_MAX_HEALTH)) {
            data.m_128347_(LICH_DEATH_MAX_HEALTH, FULL_LICH_HEALTH);
        }
        return Math.max(HEART_ROW_HEALTH, data.m_128459_(LICH_DEATH_MAX_HEALTH));
    }

    public static void resetLichDeathHealth(ServerPlayer player) {
        LichRitualEvents.getData(player).m_128347_(LICH_DEATH_MAX_HEALTH, FULL_LICH_HEALTH);
    }

    /**
     * Returns true once it has taken over the hit, and false with the event untouched outside a
     * server level or inside the Death Realm. It does not check the damage amount itself.
     */
    public static boolean handleLichWouldDie(ServerPlayer player, LivingHurtEvent event) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        if (player.m_9236_().m_46472_().equals(ModDimensions.DEATH_REALM)) return false;

        CompoundTag lichData = LichRitualEvents.getData(player);
        if (!lichData.m_128441_(LICH_DEATH_MAX_HEALTH)) lichData.m_128347_(LICH_DEATH_MAX_HEALTH, FULL_LICH_HEALTH);
        double currentMax = Math.max(HEART_ROW_HEALTH, lichData.m_128459_(LICH_DEATH_MAX_HEALTH));
        // Worked example: 60 gives 40, 40 gives 20, and 20 gives 0, which takes the else branch.
        double nextMax = currentMax - HEART_ROW_HEALTH;

        // Both branches rely on this cancel, so the hit itself never lands.
        event.setCanceled(true);
        event.setAmount(0.0F);

        if (nextMax > 0.0D) {
            lichData.m_128347_(LICH_DEATH_MAX_HEALTH, nextMax);
            PlayerCurseState.setUndeadMaxHealth(player, nextMax);
            if (player.m_21051_(Attributes.f_22276_) != null) {
                player.m_21051_(Attributes.f_22276_).m_22100_(nextMax);
            }
            BlockPos center = LichRitualEvents.getRitualCenter(player);
            player.m_6021_(center.m_123341_() + 0.5D, center.m_123342_() + 1.0D, center.m_123343_() + 0.5D);
            // Health is capped at 10 whatever the new max, so with a 40 max the player comes back
            // at 10.
            player.m_21153_((float) Math.min(nextMax, 10.0D));
            level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 90, 0.9D, 1.1D, 0.9D, 0.07D);
            // Rows are the whole rows of 20 left, e.g. 40 / 20 = 2.
            player.m_213846_(Component.m_237113_("Your lich form loses a row of hearts. Rows remaining: " + (int)(nextMax / HEART_ROW_HEALTH)).m_130940_(ChatFormatting.DARK_RED));
        } else {
            sendToDeathRealm(player);
        }
        return true;
    }

    public static void sendToDeathRealm(ServerPlayer player) {
        MinecraftServer server = player.m_284548_().m_7654_();
        ServerLevel deathRealm = server.m_129880_(ModDimensions.DEATH_REALM);
        // Without the dimension, no realm state is written and the stored max health is left as it
        // was; the player only goes back to the ritual with 2 health.
        if (deathRealm == null) {
            player.m_213846_(Component.m_237113_("The Death Realm dimension is missing, so the lich death trial could not begin.").m_130940_(ChatFormatting.RED));
            BlockPos center = LichRitualEvents.getRitualCenter(player);
            player.m_6021_(center.m_123341_() + 0.5D, center.m_123342_() + 1.0D, center.m_123343_() + 0.5D);
            player.m_21153_(2.0F);
            return;
        }

        CompoundTag realmData = getDeathRealmData(player);
        BlockPos ritual = LichRitualEvents.getRitualCenter(player);
        realmData.m_128379_(IN_DEATH_REALM, true);
        // Entry time is read from the realm's own clock, the same one onPlayerTick subtracts from,
        // and ANNOUNCED is reset so each stay can broadcast once.
        realmData.m_128356_(ENTERED_TIME, deathRealm.m_46467_());
        realmData.m_128379_(ANNOUNCED, false);
        // An empty dimension string is later read as the overworld.
        realmData.m_128359_(RITUAL_DIM, LichRitualEvents.getData(player).m_128461_("Dimension"));
        realmData.m_128405_(RITUAL_X, ritual.m_123341_());
        realmData.m_128405_(RITUAL_Y, ritual.m_123342_());
        realmData.m_128405_(RITUAL_Z, ritual.m_123343_());

        LichRitualEvents.getData(player).m_128347_(LICH_DEATH_MAX_HEALTH, HEART_ROW_HEALTH);
        PlayerCurseState.setUndeadMaxHealth(player, HEART_ROW_HEALTH);
        if (player.m_21051_(Attributes.f_22276_) != null) player.m_21051_(Attributes.f_22276_).m_22100_(HEART_ROW_HEALTH);
        // The arena is built before the teleport so there is a floor under the landing point, 3
        // blocks above the center in the cleared air.
        buildArena(deathRealm, ARENA_CENTER);
        player.m_8999_(deathRealm, ARENA_CENTER.m_123341_() + 0.5D, ARENA_CENTER.m_123342_() + 3.0D, ARENA_CENTER.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
        player.m_21153_((float) HEART_ROW_HEALTH);
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 240, 0, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 600, 0, false, false, false));
        player.m_213846_(Component.m_237113_("Your lich hearts are gone. You fall into the Death Realm. Kill the Ashen Wither Blaze to return.").m_130940_(ChatFormatting.DARK_RED));
        player.m_213846_(Component.m_237113_("Your soul ritual is vulnerable while you are trapped here. After 10 minutes, its coordinates will be revealed.").m_130940_(ChatFormatting.RED));
        spawnOrRefreshBoss(deathRealm, player);
    }

    /**
     * Carves a disc of radius 24: each column gets a top block at y-1, two layers beneath it, and
     * air from y0 to y16. The outer 2-block ring uses its own top block, and inside it columns
     * with |x+z| divisible by 5 differ, e.g. (3,2) gives 5.
     */
    private static void buildArena(ServerLevel level, BlockPos center) {
        int radius = 24;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt((double) x * x + (double) z * z);
                if (dist > radius) continue;
                BlockPos ground = center.m_7918_(x, -1, z);
                BlockState top = dist > radius - 2 ? Blocks.f_50723_.m_49966_() : (Math.abs(x + z) % 5 == 0 ? Blocks.f_50353_.m_49966_() : Blocks.f_50069_.m_49966_());
                level.m_7731_(ground, top, 3);
                level.m_7731_(ground.m_7495_(), Blocks.f_50730_.m_49966_(), 3);
                level.m_7731_(ground.m_6625_(2), Blocks.f_152550_.m_49966_(), 3);
                for (int y = 0; y <= 16; y++) level.m_7731_(center.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                // Fire goes only on outer-ring columns where |x+z| is a multiple of 6, and only if
                // the block beneath passes SoulFireBlock's check.
                if (dist > radius - 2 && Math.abs(x + z) % 6 == 0) {
                    BlockPos firePos = center.m_7918_(x, 0, z);
                    if (SoulFireBlock.m_154650_(level.m_8055_(firePos.m_7495_()))) {
                        level.m_7731_(firePos, Blocks.f_50084_.m_49966_(), 3);
                    }
                }
            }
        }
        // Twelve 7-high pillars at radius 19, one every 30 degrees, e.g. i=1 gives x =
        // round(16.45) = 16 and z = round(9.5) = 10. They go in after the air is cleared, so each
        // rebuild keeps them.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0D * i / 12.0D;
            int x = (int) Math.round(Math.cos(angle) * 19.0D);
            int z = (int) Math.round(Math.sin(angle) * 19.0D);
            for (int y = 0; y < 7; y++) level.m_7731_(center.m_7918_(x, y, z), (y % 2 == 0 ? Blocks.f_50353_.m_49966_() : Blocks.f_50069_.m_49966_()), 3);
        }
    }

    /**
     * Reuses the boss saved under BOSS_UUID if it is found alive, only re-binding its owner and
     * target. Otherwise it spawns a new one and overwrites the UUID.
     */
    private static void spawnOrRefreshBoss(ServerLevel level, ServerPlayer player) {
        CompoundTag realmData = getDeathRealmData(player);
        if (realmData.m_128403_(BOSS_UUID)) {
            UUID id = realmData.m_128342_(BOSS_UUID);
            AshenWitherBlazeBossEntity existing = findBoss(level, id);
            if (existing != null && existing.m_6084_()) {
                existing.setTrialOwner(player.m_20148_());
                existing.m_6710_(player);
                return;
            }
        }
        AshenWitherBlazeBossEntity boss = ModEntities.ASHEN_WITHER_BLAZE.get().m_20615_(level);
        if (boss == null) return;
        boss.setTrialOwner(player.m_20148_());
        boss.m_21530_();
        // Spawns 8 blocks above and 18 blocks along +z from the center, with yaw 180 facing back
        // toward it.
        boss.m_7678_(ARENA_CENTER.m_123341_() + 0.5D, ARENA_CENTER.m_123342_() + 8.0D, ARENA_CENTER.m_123343_() + 18.5D, 180.0F, 0.0F);
        boss.m_6710_(player);
        level.m_7967_(boss);
        realmData.m_128362_(BOSS_UUID, boss.m_20148_());
        level.m_8767_(ParticleTypes.f_123745_, boss.m_20185_(), boss.m_20186_() + 2.0D, boss.m_20189_(), 160, 2.0D, 2.0D, 2.0D, 0.12D);
        level.m_5594_(null, boss.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 3.0F, 0.75F);
    }

    /**
     * Searches only 160 blocks around the arena center, so a boss that has moved farther away is
     * not found and a new one is spawned.
     */
    private static AshenWitherBlazeBossEntity findBoss(ServerLevel level, UUID id) {
        for (AshenWitherBlazeBossEntity boss : level.m_45976_(AshenWitherBlazeBossEntity.class, new AABB(ARENA_CENTER).m_82400_(160.0D))) {
            if (id.equals(boss.m_20148_())) return boss;
        }
        return null;
    }

    /**
     * Runs after the other listeners; if one of them cancels the death, this handler is not
     * called.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof AshenWitherBlazeBossEntity boss)) return;
        UUID ownerId = boss.getTrialOwner();
        if (ownerId == null) return;
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;
        // Only an online owner is completed; if they are offline the realm state stays set.
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ownerId);
        if (player != null) completeDeathRealm(player, boss.m_20183_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        CompoundTag realmData = getDeathRealmData(player);
        if (!realmData.m_128471_(IN_DEATH_REALM)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.DEATH_REALM)) return;

        // Every 80 ticks (4 seconds) of the player's own tick count, the arena is rebuilt and the
        // boss re-checked.
        if (player.f_19797_ % 80 == 0) {
            buildArena(level, ARENA_CENTER);
            spawnOrRefreshBoss(level, player);
        }
        // Both effects are reapplied each tick at 240 ticks, so they never run out while the
        // player is trapped.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 240, 0, false, true, true));
        // Max and current health are forced back to one row each tick, undoing any other change.
        if (player.m_21051_(Attributes.f_22276_) != null && player.m_21051_(Attributes.f_22276_).m_22115_() != HEART_ROW_HEALTH) {
            player.m_21051_(Attributes.f_22276_).m_22100_(HEART_ROW_HEALTH);
        }
        if (player.m_21223_() > HEART_ROW_HEALTH) player.m_21153_((float) HEART_ROW_HEALTH);

        // Example: entering at realm time 5000 makes the message fire at 17000. ANNOUNCED is set
        // before the server-wide broadcast, so it fires only once per stay.
        long elapsed = level.m_46467_() - realmData.m_128454_(ENTERED_TIME);
        if (elapsed >= COORD_REVEAL_TICKS && !realmData.m_128471_(ANNOUNCED)) {
            realmData.m_128379_(ANNOUNCED, true);
            String dim = realmData.m_128461_(RITUAL_DIM).isEmpty() ? "minecraft:overworld" : realmData.m_128461_(RITUAL_DIM);
            Component reveal = Component.m_237113_("A lich soul ritual has been exposed at " + dim + " [" + realmData.m_128451_(RITUAL_X) + ", " + realmData.m_128451_(RITUAL_Y) + ", " + realmData.m_128451_(RITUAL_Z) + "].").m_130940_(ChatFormatting.RED);
            level.m_7654_().m_6846_().m_240416_(reveal, false);
        }
    }

    /**
     * Clears the trap and boss UUID and restores the 60-health lich form and the undead phase. It
     * then moves the player to one block above the saved ritual center, falling back to the
     * overworld when that dimension is not loaded.
     */
    public static void completeDeathRealm(ServerPlayer player, BlockPos bossPos) {
        CompoundTag realmData = getDeathRealmData(player);
        String dim = realmData.m_128461_(RITUAL_DIM).isEmpty() ? "minecraft:overworld" : realmData.m_128461_(RITUAL_DIM);
        // ResourceLocation throws on a malformed dimension string, so a bad stored value stops the
        // return.
        ResourceKey<Level> returnKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dim));
        ServerLevel returnLevel = player.m_284548_().m_7654_().m_129880_(returnKey);
        if (returnLevel == null) returnLevel = player.m_284548_().m_7654_().m_129783_();
        BlockPos ritual = new BlockPos(realmData.m_128451_(RITUAL_X), realmData.m_128451_(RITUAL_Y), realmData.m_128451_(RITUAL_Z));

        realmData.m_128379_(IN_DEATH_REALM, false);
        realmData.m_128473_(BOSS_UUID);
        resetLichDeathHealth(player);
        LichRitualEvents.getData(player).m_128379_("LichForm", true);
        PlayerCurseState.setPhase(player, "undead");
        PlayerCurseState.setUndeadMaxHealth(player, FULL_LICH_HEALTH);
        // Max health is raised before the teleport and the health set, so the 60 is not clamped to
        // the trapped max of 20.
        if (player.m_21051_(Attributes.f_22276_) != null) player.m_21051_(Attributes.f_22276_).m_22100_(FULL_LICH_HEALTH);
        player.m_8999_(returnLevel, ritual.m_123341_() + 0.5D, ritual.m_123342_() + 1.0D, ritual.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
        player.m_21153_((float) FULL_LICH_HEALTH);
        LichRitualEvents.syncLichForm(player);
        returnLevel.m_8767_(ParticleTypes.f_123745_, ritual.m_123341_() + 0.5D, ritual.m_123342_() + 1.0D, ritual.m_123343_() + 0.5D, 160, 1.2D, 1.3D, 1.2D, 0.1D);
        player.m_213846_(Component.m_237113_("The Ashen Wither Blaze falls. Your lich soul reforms at the ritual.").m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
