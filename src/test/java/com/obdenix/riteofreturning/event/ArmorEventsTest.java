/*
 * Checks the soulbound and shadow armor sets on a player in a booted host. setUp lays a 12 by 12
 * floor at y 63, joins a named player above its centre and fills the head, chest, legs and feet
 * slots in that order. Each test then drives hits, kills, ticks or light changes and checks
 * health, effects and soul counts. It calls cleanUp at its end to clear a large box around x 10000
 * and z 0. The shared hurt helper zeroes f_19802_ first, so each hit is taken in full rather than
 * merged with the last.
 */
package com.obdenix.riteofreturning.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import com.obdenix.riteofreturning.state.SoulCounterState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class ArmorEventsTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void soulboundSetGivesTierEffectsCutsDamageAndWardsDeathForSouls() {
        ServerPlayer player = setUp("weapon_soulbound", ModItems.SOULBOUND_HELMET.get(), ModItems.SOULBOUND_CHESTPLATE.get(),
                ModItems.SOULBOUND_LEGGINGS.get(), ModItems.SOULBOUND_BOOTS.get());
        PlayerCurseState.beginAccursedLife(player);
        // The soul count covers the tier 2 effects threshold plus one death ward cost, so the ward
        // can be paid after the tier is reached.
        SoulCounterState.setSouls(player, CommonConfig.soulboundArmorTier2Souls() + CommonConfig.soulboundDeathWardCost());
        host.tick(40);
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertTrue(player.m_21023_(MobEffects.f_19596_));

        player.m_21153_(player.m_21233_());
        float before = player.m_21223_();
        hurt(player, player.m_269291_().m_269425_(), 10.0F);
        // Four pieces at 4% each cut a generic 10 hit to 8.4 lost.
        assertEquals(10.0F * (1.0F - 4 * 0.04F), before - player.m_21223_(), 1e-3);
        player.m_21153_(player.m_21233_());
        hurt(player, player.m_269291_().m_269549_(), 10.0F);
        // Fire adds 8% plus 2% for each of two tiers, so the cut is 0.16 + 0.08 + 0.04 = 0.28 and
        // 7.2 is lost.
        assertEquals(10.0F * (1.0F - 4 * 0.04F - 0.08F - 2 * 0.02F), player.m_21233_() - player.m_21223_(), 1e-3,
                "fire adds the special and per-tier reduction");

        int souls = SoulCounterState.getSouls(player);
        double hearts = PlayerCurseState.getMortalMaxHealth(player);
        player.f_19802_ = 0;
        // The ward turns a lethal hit into survival at 6 health, spends its cost in souls and
        // keeps the mortal max health unchanged.
        host.kill(player, player.m_269291_().m_287172_());
        assertTrue(player.m_6084_());
        assertEquals(hearts, PlayerCurseState.getMortalMaxHealth(player), "a warded death costs no heart");
        assertEquals(6.0F, player.m_21223_(), 1e-4);
        assertEquals(souls - CommonConfig.soulboundDeathWardCost(), SoulCounterState.getSouls(player));
        player.f_19802_ = 0;
        // A second lethal hit straight after is not warded.
        host.kill(player, player.m_269291_().m_287172_());
        assertFalse(player.m_6084_(), "the ward is on cooldown");
        cleanUp();
    }

    @Test
    void shadowSetStoresSoulGuardFromKillsAndHuntsInTheDark() {
        ServerPlayer player = setUp("weapon_shadow_armor", ModItems.SHADOW_HELMET.get(), ModItems.SHADOW_CHESTPLATE.get(),
                ModItems.SHADOW_LEGGINGS.get(), ModItems.SHADOW_BOOTS.get());
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(10101.5, 64, 100.5);
        level.m_7967_(zombie);
        // Killing a zombie as the player stores one soul guard charge.
        host.kill(zombie, player.m_269291_().m_269075_(player));

        hurt(player, player.m_269291_().m_269425_(), 10.0F);
        // With the charge, a 10 hit costs only 7.2, and MobEffects.f_19617_ is applied.
        assertEquals(20.0F - 7.2F, player.m_21223_(), 1e-3);
        assertTrue(player.m_21023_(MobEffects.f_19617_));
        player.m_21153_(20.0F);
        hurt(player, player.m_269291_().m_269425_(), 10.0F);
        assertEquals(10.0F, player.m_21223_(), 1e-3, "one charge only");

        // Light 3 at the player's block for 20 ticks brings the two dark-hunting effects; passing
        // null afterwards removes the light override.
        level.setLightLevel(player.m_20183_(), 3);
        host.tick(20);
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertTrue(player.m_21023_(MobEffects.f_19600_));
        level.setLightLevel(player.m_20183_(), null);
        cleanUp();
    }

    private void hurt(ServerPlayer player, net.minecraft.world.damagesource.DamageSource source, float amount) {
        player.f_19802_ = 0;
        host.hurt(player, source, amount);
    }

    /**
     * armor must hold at least four items, in head, chest, legs and feet order; the floor spans x
     * 10095 to 10106 and z 95 to 106 under the player at 10100.5, 100.5.
     */
    private ServerPlayer setUp(String name, Item... armor) {
        for (int x = 10095; x <= 10106; x++) {
            for (int z = 95; z <= 106; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = host.join(name);
        player.m_6034_(10100.5, 64, 100.5);
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < 4; i++) {
            player.m_8061_(slots[i], new ItemStack(armor[i]));
        }
        return player;
    }

    private void cleanUp() {
        TestHost.clear(level, new AABB(10000, -64, 0, 11000, 320, 1000));
    }
}
