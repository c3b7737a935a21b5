/*
 * Checks the Soul Blade: a melee hit also slashes a nearby mob, and while blocking with the blade
 * one kind of damage is turned into mana instead of health loss. setUp lays a block layer over a
 * small arena and gives a named server player the blade, and cleanUp clears the shared box
 * afterwards.
 */
package com.obdenix.riteofreturning.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SoulfireMagiBladeItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void meleeHitReleasesASlashOnTheMobBeside() {
        ServerPlayer player = setUp("weapon_magi_slash");
        Zombie struck = zombie(10700.5, 701.5);
        // The second zombie stands one block off the struck one on x and z, and must lose exactly
        // 4 health from the slash.
        Zombie beside = zombie(10701.5, 702.5);

        host.attack(player, struck);

        assertTrue(struck.m_21223_() < struck.m_21233_());
        assertEquals(beside.m_21233_() - 4.0F, beside.m_21223_(), 1e-4);
        cleanUp();
    }

    @Test
    void shieldTurnsMagicIntoManaOnlyWhileBlocking() {
        ServerPlayer player = setUp("weapon_magi_shield");
        ManaSystem.setMana(player, 0, 0);
        // Without blocking, 2 damage of this source takes health from 20 to 18.
        host.hurt(player, player.m_269291_().m_269425_(), 2.0F);
        assertEquals(18.0F, player.m_21223_(), 1e-4);

        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        // While in use, 3 damage of the same source leaves health at 20 and gives 15 mana; 0.5
        // damage still adds 5 more, reaching 20.
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.hurt(player, player.m_269291_().m_269425_(), 3.0F);
        assertEquals(20.0F, player.m_21223_(), 1e-4);
        assertEquals(15, ManaSystem.getMana(player));
        player.f_19802_ = 0;
        host.hurt(player, player.m_269291_().m_269425_(), 0.5F);
        assertEquals(20, ManaSystem.getMana(player));
        player.f_19802_ = 0;
        // A different damage source still costs health, 20 down to 17, showing only the first
        // source is converted.
        host.hurt(player, player.m_269291_().m_269387_(), 3.0F);
        assertEquals(17.0F, player.m_21223_(), 1e-4);
        host.releaseUsing(player);
        cleanUp();
    }

    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    private ServerPlayer setUp(String name) {
        for (int x = 10695; x <= 10706; x++) {
            for (int z = 695; z <= 706; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.join(name);
        player.m_6034_(10700.5, 64, 700.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOUL_BLADE.get()));
        return player;
    }

    private void cleanUp() {
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
