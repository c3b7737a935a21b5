/*
 * Tests the flame soul compass's modes and targeting. A right-click on a fresh compass switches it
 * to meteor mode and targets a husk tagged RorCrystalHeartHolder, storing that husk's block
 * position and the overworld dimension. The client angle property is then read for two yaws, and
 * the held compass re-targets after the husk moves. A compass already in meteor mode switches to
 * lich ritual mode on use, finds no target and clears the old one. An immediate second use passes
 * without changing the mode. Both tests clear the compass cooldown first and clean up with the
 * shared box.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class FlameSoulCompassItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void rightClickSwitchesToTheMeteorTargetAndTheNeedlePointsAtIt() {
        ServerPlayer player = host.joinClient("weapon_client");
        player.m_6034_(10500.5, 64, 900.5);
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.FLAME_SOUL_COMPASS.get());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FLAME_SOUL_COMPASS.get()));
        // The persistent tag RorCrystalHeartHolder marks this husk, which sits 10 along x from the
        // player, as the meteor-mode target.
        Husk holder = EntityType.f_20458_.m_20615_(level);
        holder.m_6034_(10510.5, 64, 900.5);
        holder.getPersistentData().m_128379_("RorCrystalHeartHolder", true);
        level.m_7967_(holder);

        host.useItem(player, InteractionHand.MAIN_HAND);
        ItemStack compass = player.m_21205_();
        assertEquals(FlameSoulCompassItem.MODE_METEOR, FlameSoulCompassItem.getMode(compass));
        // The husk's 10510.5 lands in block 10510; y and z give 64 and 900.
        assertEquals(new BlockPos(10510, 64, 900), FlameSoulCompassItem.getTarget(compass));
        assertEquals("minecraft:overworld", FlameSoulCompassItem.getTargetDimension(compass));

        // After one tick the angle is read from the client LocalPlayer's held stack. The local
        // player is given the same coordinates as the server player.
        host.tick(1);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_6034_(10500.5, 64, 900.5);
        local.m_146922_(-90.0F);
        // The property is called with a null level and a seed of 0. At yaw -90 the reading is 0.0,
        // and at yaw 0 it is 0.75.
        float facing = ItemProperties.getProperty(ModItems.FLAME_SOUL_COMPASS.get(), new ResourceLocation("minecraft", "angle"))
                .call(local.m_21205_(), null, local, 0);
        local.m_146922_(0.0F);
        float side = ItemProperties.getProperty(ModItems.FLAME_SOUL_COMPASS.get(), new ResourceLocation("minecraft", "angle"))
                .call(local.m_21205_(), null, local, 0);
        assertEquals(0.0F, facing, 1e-4);
        assertEquals(0.75F, side, 1e-4);

        // Moving the husk to 10520.5, 905.5 and ticking once moves the stored target to block
        // 10520, 64, 905 without another use.
        holder.m_6034_(10520.5, 64, 905.5);
        host.tick(1);
        assertEquals(new BlockPos(10520, 64, 905), FlameSoulCompassItem.getTarget(compass), "the held compass follows the holder");
        cleanUp(player);
    }

    @Test
    void switchingHasACooldownAndTheRitualModeWithoutARitualClearsTheTarget() {
        ServerPlayer player = host.joinClient("weapon_client");
        player.m_6034_(10500.5, 64, 900.5);
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.FLAME_SOUL_COMPASS.get());
        ItemStack compass = new ItemStack(ModItems.FLAME_SOUL_COMPASS.get());
        // Starts in meteor mode with HAS_TARGET_TAG set, so the switch has an existing target to
        // clear.
        compass.m_41784_().m_128405_(FlameSoulCompassItem.MODE_TAG, FlameSoulCompassItem.MODE_METEOR);
        compass.m_41784_().m_128379_(FlameSoulCompassItem.HAS_TARGET_TAG, true);
        player.m_21008_(InteractionHand.MAIN_HAND, compass);

        // With no lich ritual present, the switch leaves hasTarget false and the target null, and
        // the chat line ends with no target found.
        host.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(FlameSoulCompassItem.MODE_LICH_RITUAL, FlameSoulCompassItem.getMode(compass));
        assertFalse(FlameSoulCompassItem.hasTarget(compass));
        assertNull(FlameSoulCompassItem.getTarget(compass));
        assertTrue(last(player).endsWith(" - no target found."));
        // A second use straight away returns PASS and does not change the mode, the switching
        // cooldown this test checks.
        assertEquals(InteractionResult.PASS, host.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals(FlameSoulCompassItem.MODE_LICH_RITUAL, FlameSoulCompassItem.getMode(compass));
        cleanUp(player);
    }

    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.m_36335_().m_41527_(ModItems.FLAME_SOUL_COMPASS.get());
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
