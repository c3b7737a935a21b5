/*
 * Tests the skitter stalker's taming and crown storage by driving a booted test host. Each test
 * uses SpiderPalEntityTest.crowned to put a crowned player on a stone floor, then spawns skitters
 * two blocks east of that player. Interactions, attacks, block clicks, kills and ticks all go
 * through the host, and the checks read back ownership, sent messages and whether the crown holds
 * the pet. All tests share one world area and one client player, so cleanUp must undo sneaking,
 * the head slot, the main hand and every entity in AREA after each test.
 */
package com.obdenix.riteofreturning.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class SkitterStalkerEntityTest {
    private static final BlockPos FLOOR = new BlockPos(8700, 63, 300);
    /**
     * AREA spans 100 blocks each way around FLOOR at every height, so the skitter teleported 40
     * blocks east is still counted by owned and removed by cleanup.
     */
    private static final AABB AREA = new AABB(8600, -128, 200, 8800, 320, 400);

    private final Host host = TestHost.boot();

    private SkitterStalkerEntity skitter() {
        SkitterStalkerEntity skitter = ModEntities.SKITTER_STALKER.get().m_20615_(host.overworld());
        // Offsets of 2.5 and 0.5 place the skitter at the centre of the block two east of the
        // player, standing on top of the floor.
        skitter.m_6034_(FLOOR.m_123341_() + 2.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5);
        host.overworld().m_7967_(skitter);
        return skitter;
    }

    private List<SkitterStalkerEntity> owned(ServerPlayer player) {
        // Only skitters inside AREA that report this player as owner are counted, so a pet still
        // stored in the crown does not appear here.
        return host.overworld().m_6443_(SkitterStalkerEntity.class, AREA, s -> s.isOwnedBy(player));
    }

    private static boolean told(ServerPlayer player, String text) {
        // Searches every message the player has received, not only recent ones, so a match may
        // come from any earlier step that used the same player.
        return player.sentMessages.stream().anyMatch(m -> m.getString().contains(text));
    }

    @AfterEach
    void cleanUp() {
        // The client player is reused by the next test, so anything a test left set must be reset
        // here.
        ServerPlayer player = host.clientPlayer();
        player.m_20260_(false);
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestHost.clear(host.overworld(), AREA);
    }

    @Test
    void crownTamesASkitterThatCyclesModesAndReturnsToTheCrown() {
        ServerPlayer player = SpiderPalEntityTest.crowned(host, FLOOR);
        // The worn crown from crowned is removed so that this test tames with a crown held in
        // hand.
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        ItemStack crown = new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get());
        player.m_21008_(InteractionHand.MAIN_HAND, crown);
        SkitterStalkerEntity skitter = skitter();

        // Taming with a held crown binds the skitter to that crown and grants the advancement that
        // crowned revoked.
        host.interact(player, skitter, InteractionHand.MAIN_HAND);
        assertTrue(told(player, "Skitter Stalker bound to the Crown of the Spider"));
        assertTrue(SpiderPalPocketHelper.isSkitterCrown(crown));
        assertTrue(player.m_8960_().m_135996_(SpiderPalEntityTest.friendsForever(host)).m_8193_());

        // The crown moves from the hand to the head, and ownership must survive the move. The
        // sneaking use that follows switches the pet's mode to wander.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        CuriosApi.equip(player, "head", 0, crown);
        assertTrue(skitter.isOwnedBy(player));
        player.m_20260_(true);
        host.interact(player, skitter, InteractionHand.MAIN_HAND);
        assertTrue(told(player, "wander"));

        // The player is still sneaking, and a sneaking attack stores the skitter: the entity is
        // removed and the crown reports a stored pet.
        host.attack(player, skitter);
        assertTrue(skitter.m_213877_());
        assertTrue(SpiderPalPocketHelper.isInCrown(player));

        // A left click on the floor block three east releases exactly one owned skitter and
        // empties the crown.
        host.leftClickBlock(player, FLOOR.m_7918_(3, 0, 0), Direction.UP);
        assertFalse(SpiderPalPocketHelper.isInCrown(player));
        assertEquals(1, owned(player).size());

        // When the released skitter dies, it goes back into the crown instead of being lost.
        host.kill(owned(player).get(0), host.overworld().m_269111_().m_269341_());
        assertTrue(SpiderPalPocketHelper.isInCrown(player));
    }

    @Test
    void wornCrownTamesWorkersRefuseAndFarFollowersGoHome() {
        ServerPlayer player = SpiderPalEntityTest.crowned(host, FLOOR);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        SkitterStalkerEntity worker = skitter();
        // A skitter set up as a hive worker refuses taming even from a player wearing a crown.
        worker.setHiveWorker(FLOOR.m_7918_(-5, 1, 0), 0);
        host.interact(player, worker, InteractionHand.MAIN_HAND);
        assertFalse(worker.isTamed());

        SkitterStalkerEntity skitter = skitter();
        host.interact(player, skitter, InteractionHand.MAIN_HAND);
        assertTrue(skitter.isOwnedBy(player));

        // A following skitter more than 30 blocks from its owner goes back into the crown.
        skitter.m_6021_(FLOOR.m_123341_() + 40.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5);
        // The distance check runs within a single tick of the teleport.
        host.tick(1);
        assertTrue(skitter.m_213877_());
        assertTrue(SpiderPalPocketHelper.isInCrown(player));

        // Sneak-using a skitter crown in hand calls the skitter out again.
        ItemStack crown = CuriosApi.getStack(player, "head", 0);
        // The worn crown becomes the held crown, so the release below happens through the item use
        // path.
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, crown);
        player.m_20260_(true);
        host.useItem(player, InteractionHand.MAIN_HAND);
        assertFalse(SpiderPalPocketHelper.isInCrown(crown));
        // Exactly one skitter in the area is bound to this crown's id. The crown already has an id
        // from the earlier binding.
        assertEquals(1, host.overworld().m_6443_(SkitterStalkerEntity.class, AREA,
                s -> s.isBoundToCrown(SpiderPalPocketHelper.getOrCreateCrownId(crown))).size());
    }
}
