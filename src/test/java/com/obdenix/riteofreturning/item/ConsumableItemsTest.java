/*
 * Checks two consumable items on a small floor. A crystal heart is refused before an accursed life
 * begins and adds one heart of max health after. A shadow wyvern egg used on the top face of a
 * block hatches a named shadow wyvern hatchling one block above that block. Each test calls setUp
 * first, which lays the floor at y 63 and joins a player, and cleanUp last, which clears a box
 * shared with the other item tests.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.BaseWyvernEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class ConsumableItemsTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    /**
     * The stack starts at 2. The refused first use still drops it to 1, and the accepted second
     * use empties it.
     */
    @Test
    void eatenCrystalHeartBindsOnlyToAnAccursedLife() {
        ServerPlayer player = setUp("weapon_heart_eater");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRYSTAL_HEART.get(), 2));
        eat(player);
        assertEquals("The Crystal Heart will not bind until you begin an Accursed Life.", last(player));
        assertEquals(1, player.m_21205_().m_41613_());

        PlayerCurseState.beginAccursedLife(player);
        // max is read after beginAccursedLife, so only the heart's own gain is measured.
        float max = player.m_21233_();
        eat(player);
        assertEquals("The Crystal Heart grants you one heart.", last(player));
        // One heart is 2.0 health, so a max of 20 becomes 22; the float compare uses a 1e-4
        // tolerance.
        assertEquals(max + 2.0F, player.m_21233_(), 1e-4);
        assertTrue(player.m_21205_().m_41619_());
        cleanUp();
    }

    @Test
    void wyvernEggHatchesItsNamedWyvernOnTheFaceUsed() {
        ServerPlayer player = setUp("weapon_egg");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHADOW_WYVERN_EGG.get()));
        // The click targets the UP face of the block at y 63, and the hatchling is expected at y
        // 64 on the same x and z.
        host.useItemOn(player, InteractionHand.MAIN_HAND, new BlockPos(10202, 63, 200), Direction.UP);

        // The box covers the whole floor from y 60 to 70, so a single wyvern anywhere on it
        // satisfies the count.
        List<BaseWyvernEntity> wyverns = level.m_45976_(BaseWyvernEntity.class, new AABB(10195, 60, 195, 10206, 70, 206));
        assertEquals(1, wyverns.size());
        assertEquals(ModEntities.SHADOW_WYVERN.get(), wyverns.get(0).m_6095_());
        assertEquals("Shadow Wyvern Hatchling", wyverns.get(0).m_7770_().getString());
        assertEquals(new BlockPos(10202, 64, 200), wyverns.get(0).m_20183_());
        assertTrue(player.m_21205_().m_41619_());
        cleanUp();
    }

    /**
     * Every use is followed by 40 ticks before its result is read.
     */
    private void eat(ServerPlayer player) {
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(40);
    }

    /**
     * Lays 12 by 12 = 144 blocks, x 10195 to 10206 and z 195 to 206, at y 63.
     */
    private ServerPlayer setUp(String name) {
        for (int x = 10195; x <= 10206; x++) {
            for (int z = 195; z <= 206; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.join(name);
        player.m_6034_(10200.5, 64, 200.5);
        return player;
    }

    /**
     * The box spans x 10000 to 11000 and z 0 to 1000, which covers every item test's work area.
     */
    private void cleanUp() {
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
