/*
 * Tests spider pal taming, crown storage and owner commands against a booted test host. The static
 * helpers crowned and friendsForever are shared with the skitter stalker tests. crowned lays a
 * stone floor, joins the client player, puts a fresh crown on its head and two cobwebs in its
 * hand, and revokes the taming criterion, so each test starts from the same known state. cleanUp
 * resets what crowned and the tests change so the next test starts clean.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class SpiderPalEntityTest {
    private static final BlockPos FLOOR = new BlockPos(8700, 63, 700);
    private static final AABB AREA = new AABB(8650, -128, 650, 8750, 320, 750);

    private final Host host = TestHost.boot();

    /** The client player on a stone floor, wearing a fresh crown and holding two cobwebs. */
    static ServerPlayer crowned(Host host, BlockPos floor) {
        ServerLevel level = host.overworld();
        // dx and dz each run from -10 to 10, giving a 21 by 21 square. That keeps the spawn point
        // at +2.5 and the release block at +3 on solid ground.
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                level.m_46597_(floor.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
            }
        }
        // The same client player comes back on every call, which is why each piece of its state is
        // set explicitly below.
        ServerPlayer player = host.joinClient("hive");
        player.m_6021_(floor.m_123341_() + 0.5, floor.m_123342_() + 1, floor.m_123343_() + 0.5);
        player.m_20260_(false);
        CuriosApi.equip(player, "head", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get()));
        // Taming uses up one cobweb, so the tests check that the count drops from 2 to 1, or stays
        // at 2 when the pet refuses.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41863_, 2));
        // The criterion is revoked so that a later check finding the advancement done proves the
        // taming in that test awarded it.
        player.m_8960_().m_135998_(friendsForever(host), "tamed_spider_pal");
        return player;
    }

    static net.minecraft.advancements.Advancement friendsForever(Host host) {
        // The advancement is looked up by id from the server's loaded advancements each time it is
        // needed.
        return host.server.m_129889_().m_136041_(new ResourceLocation("riteofreturning", "poisoness_friends_forever"));
    }

    private SpiderPalEntity spider(SpiderPalVariant variant) {
        SpiderPalEntity spider = ModEntities.SPIDER_PAL.get().m_20615_(host.overworld());
        spider.setVariant(variant);
        spider.m_6034_(FLOOR.m_123341_() + 2.5, FLOOR.m_123342_() + 1, FLOOR.m_123343_() + 0.5);
        host.overworld().m_7967_(spider);
        return spider;
    }

    private static boolean told(ServerPlayer player, String text) {
        return player.sentMessages.stream().anyMatch(m -> m.getString().contains(text));
    }

    @AfterEach
    void cleanUp() {
        ServerPlayer player = host.clientPlayer();
        player.m_20260_(false);
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestHost.clear(host.overworld(), AREA);
    }

    @Test
    void tamedPalIsStoredReleasedAndReturnsToTheCrownOnDeath() {
        ServerPlayer player = crowned(host, FLOOR);
        SpiderPalEntity spider = spider(SpiderPalVariant.DRUID);

        host.interact(player, spider, InteractionHand.MAIN_HAND);
        assertTrue(spider.isOwnedBy(player));
        // One of the two cobwebs was used by the taming.
        assertEquals(1, player.m_21205_().m_41613_());
        assertTrue(player.m_8960_().m_135996_(friendsForever(host)).m_8193_());

        // Storing a pet needs a sneaking attack.
        player.m_20260_(true);
        host.attack(player, spider);
        assertTrue(spider.m_213877_());
        assertTrue(SpiderPalPocketHelper.isInCrown(player));

        host.leftClickBlock(player, FLOOR.m_7918_(3, 0, 0), Direction.UP);
        List<SpiderPalEntity> released = host.overworld().m_6443_(SpiderPalEntity.class, AREA, s -> s.isOwnedBy(player));
        assertEquals(1, released.size());
        // The released pal keeps the variant it was stored with.
        assertEquals(SpiderPalVariant.DRUID, released.get(0).getVariant());
        assertFalse(SpiderPalPocketHelper.isInCrown(player));

        // On death the pal returns to the crown and the owner is told so.
        host.kill(released.get(0), host.overworld().m_269111_().m_269341_());
        assertTrue(SpiderPalPocketHelper.isInCrown(player));
        assertTrue(told(player, "They return to your crown"));
    }

    @Test
    void tamingRulesModesAndOwnerCommands() {
        ServerPlayer player = crowned(host, FLOOR);
        SpiderPalEntity royal = spider(SpiderPalVariant.ROYAL);
        host.interact(player, royal, InteractionHand.MAIN_HAND);
        assertTrue(told(player, "The Royal Spider refuses you."));
        assertFalse(royal.isTamed());
        // Both cobwebs are still in hand, so a refused taming costs nothing.
        assertEquals(2, player.m_21205_().m_41613_());

        SpiderPalEntity blood = spider(SpiderPalVariant.BLOOD);
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        // Without a worn crown, taming fails even with cobwebs in hand. A fresh crown makes the
        // same interaction succeed.
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        assertFalse(blood.isTamed());
        CuriosApi.equip(player, "head", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get()));
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        assertTrue(blood.isOwnedBy(player));

        // Sneak-use cycles follow -> wander -> stay -> follow, once per 30 ticks.
        player.m_20260_(true);
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        // Both uses land in the same tick, and the 30-tick cooldown drops the second. So the mode
        // moves only one step, from follow to wander.
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        assertTrue(blood.isWanderMode());
        host.tick(30);
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        assertTrue(blood.isStayMode());
        host.tick(30);
        host.interact(player, blood, InteractionHand.MAIN_HAND);
        assertFalse(blood.isStayMode() || blood.isWanderMode());
        player.m_20260_(false);

        // The owner's hit sends the pal at the target, and a blood pal heals a tenth of it.
        player.m_21153_(10.0F);
        host.hurt(royal, host.overworld().m_269111_().m_269075_(player), 8.0F);
        assertEquals(royal, blood.m_5448_());
        assertEquals(10.8F, player.m_21223_(), 1e-4);
    }
}
