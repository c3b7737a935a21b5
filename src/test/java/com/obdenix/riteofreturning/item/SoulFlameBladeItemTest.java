/*
 * Tests the soul flame blades' beam ability. The dagger's beam, cast by use, hits a zombie ahead
 * of the player for 50 mana, and the client HUD then draws its cooldown in seconds. The short
 * sword's cooldown fraction follows the configured tick count. A use on cooldown returns PASS and
 * spends nothing, and a use with too little mana returns FAIL and sets no cooldown. A right mouse
 * click casts the held blade. setUp clears both blades' cooldowns, gives a fixed state and 200
 * mana, and cleanUp resets them and the area.
 */
package com.obdenix.riteofreturning.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SoulFlameBladeItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void daggerBeamHitsForManaAndTheHudShowsItsCooldown() {
        ServerPlayer player = setUp(ModItems.SOUL_FLAME_DAGGER.get());
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // The zombie is 6 along z from the player's spot in setUp.
        zombie.m_6034_(10600.5, 64, 606.5);
        level.m_7967_(zombie);

        assertEquals(InteractionResult.CONSUME, host.useItem(player, InteractionHand.MAIN_HAND));
        host.tick(1);

        // Passes if the zombie lost health or is no longer alive.
        assertTrue(zombie.m_21223_() < zombie.m_21233_() || !zombie.m_6084_(), "the beam hit the zombie");
        assertEquals(150, ManaSystem.getMana(player));
        GuiGraphics gui = new GuiGraphics();
        Minecraft.m_91087_().renderGui(gui, 0, 0, 0.0F);
        // The regex matches one decimal place between 24.0 and 25.9 seconds, such as 24.5s. The
        // drawn list is printed on failure.
        assertTrue(gui.drawnText.stream().anyMatch(t -> t.matches("2[45]\\.\\ds")), gui.drawnText.toString());
        cleanUp(player);
    }

    @Test
    void beamRefusesOnCooldownOrWithoutManaAndEachBladeUsesItsOwnCooldown() {
        ServerPlayer player = setUp(ModItems.SOUL_FLAME_SHORT_SWORD.get());
        Item sword = ModItems.SOUL_FLAME_SHORT_SWORD.get();
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(1);
        // One tick into the cooldown, the fraction is (ticks − 1) / ticks. With a 100-tick
        // cooldown this would be 99 / 100 = 0.99.
        int left = CommonConfig.soulFlameShortSwordAbilityCooldownTicks() - 1;
        assertEquals(left / (float) CommonConfig.soulFlameShortSwordAbilityCooldownTicks(), player.m_36335_().m_41521_(sword, 0.0F), 1e-4);
        // Mana is topped back to 200 so the PASS below comes from the cooldown, not from mana, and
        // none is spent.
        ManaSystem.setMana(player, 200, 0);
        assertEquals(InteractionResult.PASS, host.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals(200, ManaSystem.getMana(player));

        player.m_36335_().m_41527_(sword);
        // 49 is one below the 50 a beam takes (200 to 150), so the use returns FAIL, keeps all 49,
        // and starts no cooldown.
        ManaSystem.setMana(player, 49, 0);
        assertEquals(InteractionResult.FAIL, host.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals(49, ManaSystem.getMana(player));
        assertFalse(player.m_36335_().m_41519_(sword));
        cleanUp(player);
    }

    @Test
    void primaryAbilityMouseButtonCastsTheHeldBlade() {
        ServerPlayer player = setUp(ModItems.SOUL_FLAME_SHORT_SWORD.get());
        // The right mouse button goes through the client; one tick later the cast shows as 50 mana
        // spent and a cooldown on the short sword.
        Minecraft.m_91087_().clickMouse(InputConstants.MOUSE_BUTTON_RIGHT);
        host.tick(1);
        assertEquals(150, ManaSystem.getMana(player));
        assertTrue(player.m_36335_().m_41519_(ModItems.SOUL_FLAME_SHORT_SWORD.get()));
        cleanUp(player);
    }

    /**
     * The floor is 12 by 21 blocks, x 10595 to 10606 and z 595 to 615, reaching past the zombie at
     * 606.5. Both blade cooldowns are cleared whichever blade is held.
     */
    private ServerPlayer setUp(Item blade) {
        for (int x = 10595; x <= 10606; x++) {
            for (int z = 595; z <= 615; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.joinClient("weapon_client");
        TestHost.afterManaRegen(player);
        player.m_6034_(10600.5, 64, 600.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.SOUL_FLAME_DAGGER.get());
        player.m_36335_().m_41527_(ModItems.SOUL_FLAME_SHORT_SWORD.get());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(blade));
        ManaSystem.setMana(player, 200, 0);
        return player;
    }

    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.SOUL_FLAME_DAGGER.get());
        player.m_36335_().m_41527_(ModItems.SOUL_FLAME_SHORT_SWORD.get());
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
