/*
 * Drives a lich-form player through its three heart rows to the Death Realm and back. It builds a
 * dark ritual spot in the overworld and makes the player a lich by command as an op. Absorption
 * first shows that a hit it soaks costs no row. Each lethal hit then drops max health by 20, and
 * losing the last row moves the player into the realm, where exactly one Ashen Wither Blaze is
 * tied to the player as its trial owner. Killing that blaze returns the player to the block above
 * the ritual with full lich health, after which the test undoes the form, the light overrides and
 * the realm's entities.
 */
package com.obdenix.riteofreturning.event;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;
import com.obdenix.riteofreturning.registry.ModDimensions;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** A lich's lethal hits cost heart rows; after the last, the Death Realm trial and the way back. */
class LichDeathRealmTest {
    @Test
    void lastHeartRowSendsTheLichToTheDeathRealmAndTheBlazesDeathReturnsThem() {
        Host host = TestHost.boot();
        ServerLevel overworld = host.overworld();
        BlockPos ritual = new BlockPos(6300, 64, 300);
        // A 5 by 5 floor one block under the ritual, with light 0 at the ritual and the block
        // above it, keeps the spot dark enough for the lich command.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                overworld.m_7731_(ritual.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        overworld.setLightLevel(ritual, 0);
        overworld.setLightLevel(ritual.m_7494_(), 0);
        ServerPlayer player = host.join("lichFallen");
        player.m_6021_(ritual.m_123341_() + 0.5, ritual.m_123342_(), ritual.m_123343_() + 0.5);
        host.op(player);
        host.runCommand(player, "ror form set lich");
        assertTrue(LichRitualEvents.isLichForm(player));

        // A 70 hit on the lich's 60 health, 20 of it soaked by absorption, leaves 10 and costs no row.
        player.m_7911_(20.0F);
        host.hurt(player, player.m_269291_().m_269425_(), 70.0F);
        assertEquals(10.0F, player.m_21223_(), 0.01F);
        assertEquals(60.0F, player.m_21233_());
        host.tick(20);

        // Each 1000 hit, 20 ticks after the last, costs one row of 20: max health goes 60, 40, 20.
        host.hurt(player, player.m_269291_().m_269425_(), 1000.0F);
        assertEquals("Your lich form loses a row of hearts. Rows remaining: 2", last(player));
        assertEquals(40.0F, player.m_21233_());
        host.tick(20);
        host.hurt(player, player.m_269291_().m_269425_(), 1000.0F);
        assertEquals(20.0F, player.m_21233_());
        host.tick(20);
        // The third lethal hit, on the last row, leaves the player alive in the Death Realm
        // instead of dead.
        host.hurt(player, player.m_269291_().m_269425_(), 1000.0F);

        ServerLevel realm = host.level(ModDimensions.DEATH_REALM);
        assertEquals(realm, player.m_9236_());
        assertFalse(player.m_21224_());
        // m_60795_ must be false for the block at (0, 71, 0), so the realm holds a block there on
        // arrival.
        assertFalse(realm.m_8055_(new BlockPos(0, 71, 0)).m_60795_());
        List<AshenWitherBlazeBossEntity> bosses = realm.m_6443_(AshenWitherBlazeBossEntity.class,
                new AABB(new BlockPos(0, 72, 0)).m_82400_(64.0), b -> player.m_20148_().equals(b.getTrialOwner()));
        assertEquals(1, bosses.size());
        host.tick(20);
        // Twenty more ticks pass without the trial ending on its own.
        assertEquals(realm, player.m_9236_());

        host.kill(bosses.get(0), player.m_269291_().m_269075_(player));

        // The blaze's death puts the player back in the overworld at the block above the ritual,
        // still a lich with 60 max health.
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
        assertEquals(ritual.m_7494_(), player.m_20183_());
        assertTrue(LichRitualEvents.isLichForm(player));
        assertEquals(60.0F, player.m_21233_());
        assertEquals("The Ashen Wither Blaze falls. Your lich soul reforms at the ritual.", last(player));

        LichRitualEvents.forceSetLichForm(player, false);
        overworld.setLightLevel(ritual, null);
        overworld.setLightLevel(ritual.m_7494_(), null);
        TestHost.clear(realm, new AABB(new BlockPos(0, 72, 0)).m_82400_(64.0));
    }

}
