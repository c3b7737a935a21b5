/*
 * Exercises the Death's Shadow sword through a client-joined player. Right-click and the B, V, G
 * and C keys each cast an ability, checked by mana spent, cooldowns, effects and chat lines. Each
 * key press goes through the client Minecraft instance and is followed by host.tick(1) before its
 * result is read. setUp puts the player in a fixed state, removes four persistent tags the sword
 * uses, and sets mana to 200, the baseline every cost below is measured from. cleanUp empties the
 * inventory, clears the sword cooldown, calls m_21219_, and clears the area.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class DeathsShadowItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();
    /**
     * The client instance through which all key presses are sent.
     */
    private final Minecraft mc = Minecraft.m_91087_();

    @Test
    void rightClickAndTheBVGKeysCastForMana() {
        ServerPlayer player = setUp();
        Item sword = ModItems.DEATHS_SHADOW.get();
        // zombie(x, z) places it at z 930.5, past the 910 mark the shadowstep check uses, as a
        // target for the G press later.
        Zombie zombie = zombie(10904.5, 930.5);

        host.useItem(player, InteractionHand.MAIN_HAND);
        // Right-click costs PROJECTILE_MANA_COST from the 200 set in setUp and starts the sword's
        // cooldown.
        assertEquals(200 - DeathsShadowItem.PROJECTILE_MANA_COST, ManaSystem.getMana(player));
        assertTrue(player.m_36335_().m_41519_(sword));

        mc.pressKey(InputConstants.KEY_B);
        host.tick(1);
        // The message appends m_20182_, so a failure shows where the player ended up.
        assertTrue(player.m_20189_() > 910.0, "shadowstep moved the player forward: " + player.m_20182_());
        assertEquals(125, ManaSystem.getMana(player));

        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        assertTrue(DeathsShadowItem.hasVeilActive(player));
        assertTrue(player.m_21023_(MobEffects.f_19609_));
        // 125 down to 75 makes the veil cost 50.
        assertEquals(75, ManaSystem.getMana(player));
        // The second V turns the veil off. Mana is then put back to 75 so the third V raises the
        // veil from the same amount before the hit test.
        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        assertFalse(DeathsShadowItem.hasVeilActive(player));
        ManaSystem.setMana(player, 75, 0);
        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        // A 1.0 hit from the m_269425_ source is enough to end the veil and send the broke
        // message.
        host.hurt(player, player.m_269291_().m_269425_(), 1.0F);
        assertFalse(DeathsShadowItem.hasVeilActive(player), "a hit breaks the veil");
        assertEquals("Shadow Veil broke.", last(player));

        mc.pressKey(InputConstants.KEY_G);
        host.tick(1);
        assertTrue(zombie.m_21023_(MobEffects.f_19610_));
        cleanUp(player);
    }

    /**
     * Two C presses leave the mode at 2, with the last chat line starting with the cooldown text.
     * Mode 9 sets up the void counter, and a later section checks the shield.
     */
    @Test
    void modesCycleWithCooldownCostAndTheDefencesCutDamage() {
        ServerPlayer player = setUp();
        Item sword = ModItems.DEATHS_SHADOW.get();
        ItemStack stack = player.m_21205_();
        mc.pressKey(InputConstants.KEY_C);
        host.tick(1);
        mc.pressKey(InputConstants.KEY_C);
        host.tick(1);
        assertEquals(2, DeathsShadowItem.getAbilityMode(stack));
        assertTrue(last(player).startsWith("Death's Thalleous mode cooldown: "), last(player));
        // Writing 11 into the mode tag and removing the toggle cooldown tag lets one more C press
        // run. It yields mode 1, so the cycle wraps from 11 back to 1.
        stack.m_41784_().m_128405_("RorDeathsThalleousAbilityMode", 11);
        player.getPersistentData().m_128473_("RorDeathsThalleousModeToggleCooldown");
        mc.pressKey(InputConstants.KEY_C);
        host.tick(1);
        assertEquals(1, DeathsShadowItem.getAbilityMode(stack));

        // With only 20 mana the use fails and no cooldown is set.
        ManaSystem.setMana(player, 20, 0);
        assertEquals(InteractionResult.FAIL, host.useItem(player, InteractionHand.MAIN_HAND));
        assertFalse(player.m_36335_().m_41519_(sword));

        // In mode 9 a use costs 50 (200 to 150), and 100 ticks later the sword is still cooling
        // down.
        stack.m_41784_().m_128405_("RorDeathsThalleousAbilityMode", 9);
        ManaSystem.setMana(player, 200, 0);
        host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(150, ManaSystem.getMana(player));
        host.tick(100);
        assertTrue(player.m_36335_().m_41519_(sword), "void counter keeps the longer 160-tick cooldown");
        Zombie zombie = zombie(10900.5, 901.5);
        ManaSystem.setMana(player, 200, 0);
        player.m_21153_(20.0F);
        // A 16.0 hit is cut to a quarter and then by 0.6: 16 × 0.25 × 0.6 = 2.4, so health goes
        // from 20 to 17.6. The zombie takes 6.0 in return.
        host.hurt(player, player.m_269291_().m_269333_(zombie), 16.0F);
        assertEquals(20.0F - 16.0F * 0.25F * 0.6F, player.m_21223_(), 1e-4, "a quarter, then the counter's Resistance II");
        assertEquals(zombie.m_21233_() - 6.0F, zombie.m_21223_(), 1e-4);
        // Removes the f_19606_ effect and restores 20 health so the shield check starts fresh.
        player.m_21195_(MobEffects.f_19606_);
        player.m_21153_(20.0F);

        // m_20260_(true) plus one tick sets up the shield. f_19802_ is zeroed before each hit
        // here, as in setUp.
        player.m_20260_(true);
        host.tick(1);
        player.f_19802_ = 0;
        host.hurt(player, player.m_269291_().m_269333_(zombie), 10.0F);
        // With the shield, a 10.0 hit costs 1 health (20 to 19) and 100 mana (200 to 100).
        assertEquals(19.0F, player.m_21223_(), 1e-4);
        assertEquals(100, ManaSystem.getMana(player));
        // Short of mana, the next hit breaks the shield, which lashes back half the max health in full.
        ManaSystem.setMana(player, 50, 0);
        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        host.hurt(player, player.m_269291_().m_269333_(zombie), 4.0F);
        // Trace: 20 minus the 4.0 hit minus 10 leaves 6.0.
        assertEquals(20.0F - 4.0F - 10.0F, player.m_21223_(), 1e-4);
        player.m_20260_(false);
        cleanUp(player);
    }

    /**
     * Builds a zombie from its entity type, passes y 64 to m_6034_, and adds it with m_7967_. The
     * floor laid in setUp is at y 63.
     */
    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(x, 64, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /**
     * The floor is 21 by 71 blocks, x 10890 to 10910 and z 890 to 960, long enough in z to reach
     * the zombie at 930.5.
     */
    private ServerPlayer setUp() {
        for (int x = 10890; x <= 10910; x++) {
            for (int z = 890; z <= 960; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.joinClient("weapon_client");
        TestHost.afterManaRegen(player);
        player.m_6034_(10900.5, 64, 900.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        player.m_150109_().m_6211_();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        player.m_36335_().m_41527_(ModItems.DEATHS_SHADOW.get());
        // These tags hold the mode toggle, blind and shield cooldowns and the void counter's end.
        // Removing them keeps one test's timers from carrying into the next.
        for (String tag : new String[] {"RorDeathsThalleousModeToggleCooldown", "RorDeathsShadowBlindCooldown",
                "RorDeathsShadowShieldCooldown", "RorDeathsThalleousVoidCounterUntil"}) {
            player.getPersistentData().m_128473_(tag);
        }
        ManaSystem.setMana(player, 200, 0);
        return player;
    }

    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.DEATHS_SHADOW.get());
        player.m_21219_();
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
