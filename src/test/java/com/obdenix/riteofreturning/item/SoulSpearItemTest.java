/*
 * Drives the soul spear items through a booted test host: a charged throw that hits, poisons and
 * returns, and a client-side run of the C key, soul feeding, soul-scaled stats and vex escorts.
 * Each test calls setUp to lay a block layer at y 63 over a fixed arena and place a player, then
 * uses the item only through host and client calls, advancing the world with host.tick. Every
 * check on entities counts them inside the shared box, and cleanUp passes the same box to
 * TestHost.clear so later tests start from an empty arena.
 */
package com.obdenix.riteofreturning.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.entity.SoulSpearProjectileEntity;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SoulSpearItemTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void releasedSpearHitsPoisonsAndComesBack() {
        ServerPlayer player = setUp("weapon_spear");
        ItemStack spear = new ItemStack(ModItems.POISON_SPEAR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, spear);
        ServerPlayer target = host.join("weapon_spear_target");
        target.m_6034_(10500.5, 64, 504.5);
        host.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(12);
        host.releaseUsing(player);

        assertTrue(player.m_21205_().m_41619_(), "the thrown spear leaves the hand");
        assertEquals(1, level.m_45976_(SoulSpearProjectileEntity.class, box()).size());
        host.tick(10);
        assertTrue(target.m_21223_() < target.m_21233_(), "the spear hit the target");
        assertTrue(target.m_21023_(MobEffects.f_19614_), "poison spear poisons");
        // The target is moved far off after the hit, and 60 more ticks must see the projectile
        // gone from the box and the spear back in the inventory with a positive return cooldown
        // tag.
        target.m_21219_();
        target.m_6034_(10000.5, 64, 0.5);
        host.tick(60);
        assertTrue(level.m_45976_(SoulSpearProjectileEntity.class, box()).isEmpty());
        ItemStack back = player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.POISON_SPEAR.get()))
                .findFirst().orElseThrow(() -> new AssertionError("the spear came back"));
        assertTrue(back.m_41784_().m_128454_("RORSpearAbilityCooldown") > 0, "the return ability was tried");
        cleanUp();
    }

    /**
     * Needs the client player (setUp(null)) because the C and later key presses go through
     * Minecraft.pressKey.
     */
    @Test
    void cKeyCyclesModesKillsFeedSoulsAndEscortsFollowTheHeldSpear() {
        ServerPlayer player = setUp(null);
        ItemStack spear = new ItemStack(ModItems.SOUL_SPEAR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, spear);
        Minecraft mc = Minecraft.m_91087_();
        // i % 5 reads 1, 2, 3, 4, then 0, so the fifth press wraps the mode back to 0; the sixth
        // press below sets mode 1, whose HUD text must name Soul Return Burst.
        for (int i = 1; i <= 5; i++) {
            mc.pressKey(InputConstants.KEY_C);
            host.tick(1);
            assertEquals(i % 5, SoulSpearItem.getSelectedAbilityMode(player.m_21205_()));
        }
        mc.pressKey(InputConstants.KEY_C);
        host.tick(1);
        GuiGraphics gui = new GuiGraphics();
        mc.renderGui(gui, 0, 0, 0.0F);
        assertTrue(gui.drawnText.stream().anyMatch(t -> t.contains("Soul Return Burst")), gui.drawnText.toString());

        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(10501.5, 64, 500.5);
        level.m_7967_(zombie);
        zombie.m_21153_(1.0F);
        host.attack(player, zombie);
        assertFalse(zombie.m_6084_());
        assertEquals(1, SoulSpearItem.getSpearSouls(player.m_21205_()));

        // Worked scaling points: 199 souls give 10 damage, 400 give 20 damage and speed 3.0, and
        // 100000 reach 35 damage and 5.0 speed.
        SoulSpearItem.setSpearSouls(spear, 199);
        assertEquals(10, SoulSpearItem.getScaledDamage(spear));
        SoulSpearItem.setSpearSouls(spear, 400);
        assertEquals(20, SoulSpearItem.getScaledDamage(spear));
        assertEquals(3.0D, SoulSpearItem.getThrowSpeed(spear));
        SoulSpearItem.setSpearSouls(spear, 100000);
        assertEquals(35, SoulSpearItem.getScaledDamage(spear));
        assertEquals(5.0D, SoulSpearItem.getThrowSpeed(spear));

        // Escorts follow what is held: one friendly owned vex for the Soul Spear, two plus three
        // effects for the Demon Spear, none for an empty hand, each checked after 10 ticks.
        host.tick(10);
        assertEquals(1, escorts(player));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEMON_SPEAR.get()));
        host.tick(10);
        assertEquals(2, escorts(player));
        assertTrue(player.m_21023_(MobEffects.f_19600_) && player.m_21023_(MobEffects.f_19596_)
                && player.m_21023_(MobEffects.f_19606_), "the held Demon Spear gives its buffs");
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.tick(10);
        assertEquals(0, escorts(player));
        cleanUp();
    }

    /**
     * Counts only live vexes in the box that are friendly summons owned by this player, so hostile
     * or other players' vexes don't affect the totals.
     */
    private long escorts(ServerPlayer player) {
        return level.m_45976_(DeathVexEntity.class, box()).stream()
                .filter(v -> v.m_6084_() && v.isFriendlySummon() && v.isOwnedBy(player)).count();
    }

    /**
     * A null name joins the shared client player "weapon_client" so key presses reach it; any
     * other name joins a server-only player.
     */
    private ServerPlayer setUp(String name) {
        for (int x = 10495; x <= 10506; x++) {
            for (int z = 495; z <= 515; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = name == null ? host.joinClient("weapon_client") : host.join(name);
        player.m_6034_(10500.5, 64, 500.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_150109_().m_6211_();
        return player;
    }

    private AABB box() {
        // Spans x 10000 to 11000 and z 0 to 1000, enclosing every arena these weapon tests build.
        return new AABB(10000, -64, 0, 11000, 320, 1000);
    }

    private void cleanUp() {
        TestHost.clear(level, box());
    }
}
