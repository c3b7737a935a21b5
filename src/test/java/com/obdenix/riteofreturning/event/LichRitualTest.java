/*
 * Runs the lich ritual from start to finish against the test host. Each test builds a tower at its
 * own center inside REGION and prepares a player with readyPlayer, who passes every check. The
 * ritual then starts when the player uses an item on the core block at center.m_7494_(). The first
 * test ticks through three one-minute waves and checks the finished lich. The second breaks one
 * condition at a time and reads each refusal message. The third binds the ritual, watches it take
 * a near mob and steer a far one, then mines the core. Every player made is kept in players so
 * clearRegion can stop its ritual after the test.
 */
package com.obdenix.riteofreturning.event;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;
import com.obdenix.riteofreturning.state.SoulCounterState;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The lich ritual at the Ritual Tower: activation from the core block, its refusals, the startup, collapse. */
class LichRitualTest {
    /**
     * Every test center (x 6500, 6600 and 6700, all at z 500) lies inside this box, so one region
     * covers both the Soul Seeker sweep and the clear after each test.
     */
    static final AABB REGION = new AABB(6000, -64, 0, 7000, 320, 1000);

    private final List<ServerPlayer> players = new java.util.ArrayList<>();

    @AfterEach
    void clearRegion() {
        ServerLevel level = TestHost.boot().overworld();
        // The test's rituals stop here, so they no longer tick beside later tests.
        players.forEach(p -> p.getPersistentData().m_128473_("RiteOfReturningLichRitual"));
        TestHost.clear(level, REGION);
    }

    @Test
    void coreClickStartsTheRitualAndItsEndMakesALich() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos center = new BlockPos(6500, 64, 500);
        buildTower(level, center);
        ServerPlayer player = readyPlayer(host, "lichRitualist", center.m_7918_(2, 0, 2));
        // Four is the number of living mobs the ritual asks for within 10 blocks, and spawnZombies
        // places all of them under 6 blocks from center.
        List<Mob> sacrifices = spawnZombies(level, center, 4);

        // The target is the core block that buildTower placed at center.m_7494_(), and readyPlayer
        // has already put the needed items in both hands and the Curios head slot.
        host.useItemOn(player, InteractionHand.MAIN_HAND, center.m_7494_(), Direction.NORTH);

        assertTrue(said(player, "The Lich Ritual begins. Survive three minutes."));
        assertTrue(LichRitualEvents.isStartup(player));
        // This is checked right after the click, before any tick, so starting the ritual must
        // already have taken all four sacrifices.
        assertTrue(sacrifices.stream().noneMatch(Mob::m_6084_));

        // Three waves of Soul Seekers come at the ritual; the player fights each one off.
        for (int wave = 0; wave < 3; wave++) {
            // Each pass is 60 * 20 = 1200 ticks, one minute at 20 ticks a second. The three passes
            // make 3600 ticks, the three minutes the start message tells the player to survive.
            host.tick(60 * 20);
            // Every Seeker in REGION is removed before the next minute starts, so none are left
            // when the next wave comes.
            level.m_6443_(SoulSeekerEntity.class, REGION, e -> true).forEach(Entity::m_146870_);
        }

        assertTrue(LichRitualEvents.isActive(player));
        assertTrue(LichRitualEvents.isLichForm(player));
        assertTrue(said(player, "The Lich Ritual binds your soul to the tower."));
        // The Curios head slot held the crown from readyPlayer and must now test m_41619_, as must
        // the stack from m_21206_, which held the orb.
        assertTrue(CuriosApi.getStack(player, "head", 0).m_41619_());
        assertTrue(player.m_21206_().m_41619_());
        // The ritual's end must award the and_deaths_life_begins advancement, read through the
        // server's advancement list.
        assertTrue(player.m_8960_().m_135996_(player.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation("riteofreturning", "and_deaths_life_begins"))).m_8193_());
        // Mana is checked only as a lower bound of 2000, while max health must be exactly 60.
        assertTrue(ManaHelper.getMana(player) >= 2000);
        assertEquals(60.0F, player.m_21233_());
    }

    @Test
    void eachMissingConditionIsRefusedWithItsMessage() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos center = new BlockPos(6600, 64, 500);
        buildTower(level, center);
        // This second core at z 700 has no tower built around it, so clicking it fails the pattern
        // check before any player condition is looked at.
        level.m_7731_(new BlockPos(6600, 64, 700), ModBlocks.RITUAL_TOWER_CORE.get().m_49966_(), 3);
        ServerPlayer player = readyPlayer(host, "lichRefused", center.m_7918_(2, 0, 2));
        List<Mob> mobs = spawnZombies(level, center, 4);
        BlockPos core = center.m_7494_();

        assertEquals("The Ritual Tower pattern is incomplete.", click(host, player, new BlockPos(6600, 64, 700)));
        // From here only one condition is wrong at a time. Each one is broken, its message is read
        // from a click on the real core, and then it is put right so the next step starts from a
        // fully ready player.
        ShadowSymbioteState.getData(player).m_128379_(ShadowSymbioteState.HAS_SYMBIOTE, true);
        assertEquals("The Shadow Symbiote rejects the Lich Ritual. Remove the symbiote before binding yourself to lich magic.", click(host, player, core));
        ShadowSymbioteState.getData(player).m_128379_(ShadowSymbioteState.HAS_SYMBIOTE, false);
        PlayerCurseState.setPhase(player, PlayerCurseState.HUMAN);
        assertEquals("You must be an undead vessel to bind a lich ritual.", click(host, player, core));
        PlayerCurseState.setPhase(player, PlayerCurseState.UNDEAD);
        SoulCounterState.revokeFromDeathToLife(player);
        assertEquals("You need the achievement: From Death to Life.", click(host, player, core));
        SoulCounterState.awardFromDeathToLife(player);
        // 1999 is refused and the 2000 set next passes, so the ritual needs at least 2000 souls,
        // the amount readyPlayer gives.
        SoulCounterState.setSouls(player, 1999);
        assertEquals("You need 2000 consumed souls.", click(host, player, core));
        SoulCounterState.setSouls(player, 2000);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals("Hold Death's Thalleous in your main hand.", click(host, player, core));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        assertEquals("Hold the Seeker Orb in your hand.", click(host, player, core));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SEEKER_ORB.get()));
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        assertEquals("Wear the Crown of the Spider in the Head Curios slot.", click(host, player, core));
        CuriosApi.equip(player, "head", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get()));
        // Removing one of the four leaves three living mobs near the ritual.
        mobs.get(0).m_146870_();
        assertEquals("Four living mobs must be within 10 blocks of the ritual.", click(host, player, core));
        // With count 1, spawnZombies places its mob at the i = 0 spot, the same spot as the mob
        // just removed, so the count is back to four.
        spawnZombies(level, center, 1);
        // With every earlier check now passing, emptying the FEET slot fails the armor check.
        // Unlike the earlier refusals, this one costs the player: they end as a spirit and no
        // startup begins.
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        // The armor message is found with said among all the messages sent, not taken from click's
        // return value, which only gives the last one.
        click(host, player, core);
        assertTrue(said(player, "Come back with stronger armor"));
        assertTrue(PlayerCurseState.isSpirit(player));
        assertFalse(LichRitualEvents.isStartup(player));
    }

    @Test
    void activeRitualTakesNearbyMobsAndCollapsesWhenItsCoreBreaks() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos center = new BlockPos(6700, 64, 500);
        buildTower(level, center);
        ServerPlayer player = readyPlayer(host, "lichCollapse", center.m_7918_(2, 0, 2));
        // Operator rights let runCommand run the ror form set lich command below.
        host.op(player);
        spawnZombies(level, center, 4);
        host.useItemOn(player, InteractionHand.MAIN_HAND, center.m_7494_(), Direction.NORTH);
        List<Mob> more = spawnZombies(level, center, 4);
        // Even with four new mobs nearby, a second click is refused because this player's ritual
        // is already bound or starting.
        assertEquals("Your lich ritual is already bound or starting.", click(host, player, center.m_7494_()));
        // Removing the extras leaves only the near mob spawned below to be taken. The later check
        // expects exactly one more soul.
        more.forEach(Mob::m_146870_);
        // The command gives lich form at once, instead of waiting through the startup waves as the
        // first test does.
        host.runCommand(player, "ror form set lich");
        assertTrue(LichRitualEvents.isLichForm(player));

        Mob near = spawnZombies(level, center, 1).get(0);
        Mob far = spawnZombies(level, center.m_7918_(40, 0, 0), 1).get(0);
        // Without its own goals, so a random stroll cannot replace the ritual's target.
        new ArrayList<>(far.f_21345_.entries()).forEach(entry -> far.f_21345_.m_25363_(entry.goal));
        int souls = SoulCounterState.getSouls(player);
        // Within 20 ticks the near mob must be taken, adding exactly one soul. The far mob is only
        // steered: its navigation target becomes center's block center, (x + 0.5, y, z + 0.5).
        host.tick(20);
        assertFalse(near.m_6084_());
        assertEquals(souls + 1, SoulCounterState.getSouls(player));
        assertEquals(new Vec3(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5), far.m_21573_().getTargetPos());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42395_));
        // With the same tool in hand, a last argument of 1199 fails to mine the core and 1200
        // succeeds, pinning the threshold between the two values.
        assertFalse(host.mine(player, center.m_7494_(), 1199));
        assertTrue(host.mine(player, center.m_7494_(), 1200));
        assertTrue(said(player, "Your center ritual tower has been broken. Your lich powers collapse."));
        // Breaking the core undoes the whole bond. The player dies, the ritual is no longer
        // active, From Death to Life is taken away, the souls drop to 0 and the player is left a
        // spirit.
        assertTrue(player.m_21224_(), "the collapse kills the player");
        assertFalse(LichRitualEvents.isActive(player));
        assertFalse(SoulCounterState.hasFromDeathToLife(player));
        assertEquals(0, SoulCounterState.getSouls(player));
        assertTrue(PlayerCurseState.isSpirit(player));
    }

    /**
     * Uses the main-hand item on pos against the NORTH face and returns the player's latest
     * message through TestHost.last. The refusal test reads each answer this way.
     */
    static String click(Host host, ServerPlayer player, BlockPos pos) {
        host.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.NORTH);
        return last(player);
    }

    /**
     * Lays a 25 by 25 floor, x and z from -12 to 12, at y - 1. It then sets RITUAL_TOWER,
     * RITUAL_TOWER_CORE, RITUAL_TOWER and RITUAL_TIP at center, m_7494_(), m_6630_(2) and
     * m_6630_(3). Each of the four spire positions gets the same spire, spire, tip column.
     */
    static void buildTower(ServerLevel level, BlockPos center) {
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.m_7731_(center.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        level.m_7731_(center, ModBlocks.RITUAL_TOWER.get().m_49966_(), 3);
        level.m_7731_(center.m_7494_(), ModBlocks.RITUAL_TOWER_CORE.get().m_49966_(), 3);
        level.m_7731_(center.m_6630_(2), ModBlocks.RITUAL_TOWER.get().m_49966_(), 3);
        level.m_7731_(center.m_6630_(3), ModBlocks.RITUAL_TIP.get().m_49966_(), 3);
        for (BlockPos spire : new BlockPos[]{center.m_122013_(4), center.m_122020_(4), center.m_122030_(4), center.m_122025_(4)}) {
            level.m_7731_(spire, ModBlocks.RITUAL_SPIRE.get().m_49966_(), 3);
            level.m_7731_(spire.m_7494_(), ModBlocks.RITUAL_SPIRE.get().m_49966_(), 3);
            level.m_7731_(spire.m_6630_(2), ModBlocks.RITUAL_TIP.get().m_49966_(), 3);
        }
    }

    /** An undead accursed player at night who meets every condition of the ritual. */
    ServerPlayer readyPlayer(Host host, String name, BlockPos at) {
        ServerPlayer player = host.join(name);
        // The player is registered before any other setup, so clearRegion can still stop its
        // ritual if a later step fails.
        players.add(player);
        host.overworld().m_8615_(18000);
        player.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        PlayerCurseState.beginAccursedLife(player);
        PlayerCurseState.setPhase(player, PlayerCurseState.UNDEAD);
        // Grants from_death_to_life through its criterion named returned. This is the achievement
        // whose absence gives the From Death to Life refusal.
        player.m_8960_().m_135988_(player.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation("riteofreturning", "from_death_to_life")), "returned");
        SoulCounterState.setSouls(player, 2000);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.SEEKER_ORB.get()));
        CuriosApi.equip(player, "head", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get()));
        // All four armor slots are filled, so the armor check passes unless a test empties one of
        // them, as the refusal test does with FEET.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42482_));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42483_));
        return player;
    }

    /**
     * Mob i stands at x = center.x - 2.5 + 2i and z = center.z - 4.5, so four mobs sit at x
     * offsets -2.5, -0.5, 1.5 and 3.5. The farthest is about 5.7 blocks from center. The index
     * starts again at 0 on every call, so repeated calls reuse the same spots.
     */
    static List<Mob> spawnZombies(ServerLevel level, BlockPos center, int count) {
        List<Mob> mobs = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            Mob zombie = EntityType.f_20501_.m_20615_(level);
            zombie.m_6034_(center.m_123341_() - 3 + i * 2 + 0.5, center.m_123342_(), center.m_123343_() - 5 + 0.5);
            level.m_7967_(zombie);
            mobs.add(zombie);
        }
        return mobs;
    }

    static boolean said(ServerPlayer player, String text) {
        // Compares each whole message exactly against every message the player was sent, not only
        // the last one.
        return player.sentMessages.stream().map(Component::getString).anyMatch(text::equals);
    }
}
