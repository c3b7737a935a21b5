/*
 * Tests the spider hive as a player places it onto a prepared floor. Once placed, the hive keeps
 * three Skitter Stalker workers, its menu's cycle buttons set each worker's task, gathering
 * workers bring matching blocks into storage, and breaking the hive drops storage and filter
 * contents. placeHive builds the ground and places the hive, workers() finds the hive's workers
 * inside AREA, and cleanUp runs after each test to remove the hive and everything in AREA, so each
 * test starts from the same ground.
 */
package com.obdenix.riteofreturning.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;
import com.obdenix.riteofreturning.entity.SkitterStalkerEntity;
import com.obdenix.riteofreturning.entity.SpiderHiveTask;
import com.obdenix.riteofreturning.menu.SpiderHiveMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpiderHiveBlockTest {
    private static final BlockPos HIVE = new BlockPos(8500, 64, 500);
    /**
     * Reaches 100 blocks from the hive in x and z over the full height. It bounds both the worker
     * count and the cleanup.
     */
    private static final AABB AREA = new AABB(8400, -128, 400, 8600, 320, 600);

    private final Host host = TestHost.boot();

    /** A stone floor at y 62, the given block over it at y 63, day time, and a hive placed by a player. */
    private ServerPlayer placeHive(net.minecraft.world.level.block.Block top) {
        ServerLevel level = host.overworld();
        for (int dx = -20; dx <= 20; dx++) {
            for (int dz = -20; dz <= 20; dz++) {
                level.m_46597_(HIVE.m_7918_(dx, -2, dz), Blocks.f_50069_.m_49966_());
                level.m_46597_(HIVE.m_7918_(dx, -1, dz), top.m_49966_());
                level.m_46597_(HIVE.m_7918_(dx, 0, dz), Blocks.f_50016_.m_49966_());
            }
        }
        level.m_8615_(1000);
        ServerPlayer player = host.joinClient("hive");
        player.m_6021_(HIVE.m_123341_() + 0.5, 64, HIVE.m_123343_() - 2.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPIDER_HIVE.get()));
        host.useItemOn(player, InteractionHand.MAIN_HAND, HIVE.m_7495_(), Direction.UP);
        return player;
    }

    private List<SkitterStalkerEntity> workers() {
        // The isHiveWorker filter keeps any other Skitter Stalkers in the area out of the count.
        return host.overworld().m_6443_(SkitterStalkerEntity.class, AREA, SkitterStalkerEntity::isHiveWorker);
    }

    @AfterEach
    void cleanUp() {
        host.clientPlayer().m_6915_();
        host.overworld().m_46597_(HIVE, Blocks.f_50016_.m_49966_());
        TestHost.clear(host.overworld(), AREA);
    }

    @Test
    void hiveKeepsThreeWorkersAndGatherersFillItsStorage() {
        ServerPlayer player = placeHive(ModBlocks.SHADOW_STONE.get());
        assertTrue(host.overworld().m_7702_(HIVE) instanceof SpiderHiveBlockEntity);
        // Within 40 ticks of placing, the hive has spawned its three workers.
        host.tick(40);
        assertEquals(3, workers().size());

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.useItemOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.UP);
        SpiderHiveMenu menu = assertInstanceOf(SpiderHiveMenu.class, player.f_36096_);
        // Tasks start at IDLE and cycle through five. Four presses move worker 0 from IDLE to
        // GATHER, as the next line checks.
        for (int i = 0; i < 4; i++) {
            host.clickMenuButton(player, SpiderHiveMenu.BUTTON_CYCLE_BASE);
        }
        assertEquals(SpiderHiveTask.GATHER, menu.getTask(0));
        menu.m_142503_(new ItemStack(ModItems.SHADOW_STONE.get()));
        // Menu slot 15 is worker 0's filter (slot 15 + i for worker i). Dropping the carried stone
        // there sets what the gatherer looks for.
        menu.m_150399_(15, 0, ClickType.PICKUP, player);

        SpiderHiveBlockEntity hive = (SpiderHiveBlockEntity) host.overworld().m_7702_(HIVE);
        // Waits at most 3000 ticks, stopping at the first tick on which storage slot 0 holds
        // anything.
        for (int i = 0; i < 3000 && hive.getStorage().getStackInSlot(0).m_41619_(); i++) {
            host.tick(1);
        }
        // The first delivery puts 5 shadow stones into storage.
        assertEquals(5, hive.getStorage().getStackInSlot(0).m_41613_());
        assertTrue(hive.getStorage().getStackInSlot(0).m_150930_(ModItems.SHADOW_STONE.get()));
    }

    @Test
    void tasksStorageWorkersAndBreaking() {
        ServerPlayer player = placeHive(Blocks.f_50069_);
        host.tick(40);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.useItemOn(player, InteractionHand.MAIN_HAND, HIVE, Direction.UP);
        SpiderHiveMenu menu = (SpiderHiveMenu) player.f_36096_;
        SpiderHiveBlockEntity hive = (SpiderHiveBlockEntity) host.overworld().m_7702_(HIVE);

        // Button 41 cycles only worker 1, and the tasks wrap from Gather back to Idle.
        for (int i = 0; i < 5; i++) {
            // Five presses on worker 1 go IDLE, FARM and onward, then wrap back to IDLE, while
            // worker 0's task stays unchanged.
            host.clickMenuButton(player, SpiderHiveMenu.BUTTON_CYCLE_BASE + 1);
        }
        assertEquals(SpiderHiveTask.IDLE, hive.getTask(1));
        host.clickMenuButton(player, SpiderHiveMenu.BUTTON_CYCLE_BASE + 2);
        assertEquals(SpiderHiveTask.FARM, hive.getTask(2));
        assertEquals(SpiderHiveTask.IDLE, hive.getTask(0));

        // Worker 0 guards the hive at night whatever its task.
        host.overworld().m_8615_(14000);
        SkitterStalkerEntity first = workers().stream().filter(w -> w.isHiveWorkerFor(HIVE, 0)).findFirst().orElseThrow();
        assertEquals(SpiderHiveTask.DEFEND, first.getHiveTask());
        host.overworld().m_8615_(1000);

        // A lost worker is replaced within 40 ticks.
        first.m_146870_();
        host.tick(40);
        assertEquals(3, workers().size());
        assertTrue(workers().stream().anyMatch(w -> w.isHiveWorkerFor(HIVE, 0) && w != first));

        // Shift-clicked stacks fill a storage slot up to 250; a filter slot takes one item.
        for (int i = 0; i < 4; i++) {
            player.m_150109_().m_6836_(9 + i, new ItemStack(ModItems.SHADOW_STONE.get(), 64));
            // Menu slot 18 + i is player inventory slot 9 + i. Four stacks of 64 make 256 stones,
            // split as 250 in storage slot 0 and 6 in slot 1.
            menu.m_150399_(18 + i, 0, ClickType.QUICK_MOVE, player);
        }
        assertEquals(250, hive.getStorage().getStackInSlot(0).m_41613_());
        assertEquals(6, hive.getStorage().getStackInSlot(1).m_41613_());
        menu.m_142503_(new ItemStack(ModItems.SHADOW_STONE.get(), 5));
        // Placing 5 carried stones on worker 1's filter slot keeps 1 and leaves 4 on the cursor.
        menu.m_150399_(16, 0, ClickType.PICKUP, player);
        assertEquals(1, hive.getFilter(1).m_41613_());
        assertEquals(4, menu.m_142621_().m_41613_());
        // Empties the cursor so those 4 stones are not counted among the drops.
        menu.m_142503_(ItemStack.f_41583_);

        // Breaking the hive drops what it held.
        host.overworld().m_46961_(HIVE, true);
        int dropped = host.overworld().m_6443_(ItemEntity.class, new AABB(HIVE).m_82400_(2), e -> e.m_32055_().m_150930_(ModItems.SHADOW_STONE.get()))
                .stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
        // 250 + 6 from storage plus the 1 filter stone, all counted within 2 blocks of the hive.
        assertEquals(256 + 1, dropped);
    }
}
