/*
 * Tests three world blocks inside a box of overworld reserved for them: a round trip through the
 * Death Realm portal, eternal soul fire burning a mob, and the tool and game-mode rules for mining
 * the tower core. Each test sets its blocks directly with the host. The fire and core tests wipe
 * BOX through clean() at their end.
 */
package com.obdenix.riteofreturning.block;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WorldBlocksTest {
    /**
     * Holds every position the three tests touch, from 14310 to 14351 in x.
     */
    private static final AABB BOX = new AABB(14300, -64, 300, 14400, 320, 400);

    private static void clean(ServerLevel level) {
        TestHost.clear(level, BOX);
    }

    @Test
    void deathRealmPortalTakesThePlayerToThePadAndBack() {
        Host host = TestHost.boot();
        ServerLevel overworld = host.overworld();
        ServerPlayer player = host.join("worldPortal");
        BlockPos portal = new BlockPos(14310, 64, 310);
        overworld.m_46597_(portal, ModBlocks.DEATH_REALM_PORTAL.get().m_49966_());
        player.m_6034_(14311.5, 64, 310.5);

        // Using the portal sends the player into the Death Realm. There the player lands at (0,
        // 76, 0), with the pad block two below and a return portal at (2, 75, 0).
        host.useItemOn(player, InteractionHand.MAIN_HAND, portal, Direction.UP);

        ServerLevel realm = host.level(ModDimensions.DEATH_REALM);
        assertEquals(realm, player.m_9236_());
        assertEquals(new BlockPos(0, 76, 0), player.m_20183_());
        assertTrue(realm.m_8055_(new BlockPos(0, 74, 0)).m_60713_(Blocks.f_50353_));
        BlockPos back = new BlockPos(2, 75, 0);
        assertTrue(realm.m_8055_(back).m_60713_(ModBlocks.DEATH_REALM_PORTAL.get()));

        host.useItemOn(player, InteractionHand.MAIN_HAND, back, Direction.UP);

        assertEquals(overworld, player.m_9236_());
        // The return lands on the block the player left from: the start position 14311.5, 64,
        // 310.5 floors to (14311, 64, 310).
        assertEquals(new BlockPos(14311, 64, 310), player.m_20183_());
        assertEquals("Returned from the Death Realm test portal.", last(player));
    }

    @Test
    void eternalSoulFireBurnsWhatStandsInItWithoutSupport() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        BlockPos fire = new BlockPos(14330, 70, 330);
        // Air under the fire, so the test covers fire that has no block to stand on.
        level.m_46597_(fire.m_7495_(), Blocks.f_50016_.m_49966_());
        level.m_46597_(fire, ModBlocks.ETERNAL_SOUL_FIRE.get().m_49966_());
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(14330.5, 70, 330.5);
        zombie.m_20242_(true);
        level.m_7967_(zombie);
        float health = zombie.m_21223_();

        // Two ticks are enough for the zombie to be burning and to lose health.
        host.tick(2);

        assertTrue(zombie.m_6060_());
        assertTrue(zombie.m_21223_() < health);
        // Burning the zombie leaves the fire in place even with air below it.
        assertTrue(level.m_8055_(fire).m_60713_(ModBlocks.ETERNAL_SOUL_FIRE.get()));
        clean(level);
    }

    @Test
    void towerCoreBreaksOnlyUnderANetheritePickaxe() {
        Host host = TestHost.boot();
        ServerLevel level = host.overworld();
        ServerPlayer player = host.join("worldMiner");
        player.m_143403_(GameType.SURVIVAL);
        player.m_6034_(14350.5, 64, 350.5);
        BlockPos core = new BlockPos(14351, 64, 350);
        level.m_46597_(core, ModBlocks.RITUAL_TOWER_CORE.get().m_49966_());

        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42393_));
        // The first held pickaxe never breaks the core, even after 100000 ticks.
        assertFalse(host.mine(player, core, 100_000));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42395_));
        // With the second pickaxe the threshold is exact: 1199 ticks fail and 1200 succeed.
        assertFalse(host.mine(player, core, 1199));
        assertTrue(host.mine(player, core, 1200));
        assertTrue(level.m_8055_(core).m_60795_());

        level.m_46597_(core, ModBlocks.RITUAL_TOWER_CORE.get().m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_143403_(GameType.CREATIVE);
        // In creative mode an empty hand breaks the core in a single tick.
        assertTrue(host.mine(player, core, 1));
        player.m_143403_(GameType.SURVIVAL);
        clean(level);
    }
}
