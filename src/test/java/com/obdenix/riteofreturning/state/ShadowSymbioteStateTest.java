/*
 * Tests ShadowSymbioteState on a booted test host. A spirit-form client player binds a spawned
 * ShadowSymbioteEntity by interacting with it. Simulated client key presses then cycle slot 3 with
 * key 3, cast with R and toggle climbing with 6. Results are read back from ShadowSymbioteState
 * and the player's data tag, messages and mana, and from text drawn by a rendered GUI. Each test
 * starts from spirit(), and cleanUp afterwards removes the symbiote, the curse and the entities so
 * one test does not leak into the next.
 */
package com.obdenix.riteofreturning.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.ShadowSymbioteEntity;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModEntities;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShadowSymbioteStateTest {
    /**
     * A fixed spot far out in the overworld; the box cleanUp clears, x 8000 to 9000 by z 0 to
     * 1000, contains it and the patch spirit() writes around it.
     */
    private static final double X = 8300.5;
    private static final double Z = 300.5;

    private final Host host = TestHost.boot();

    /**
     * Matches by substring, so a test can check the start of a longer message; the message list is
     * never cleared in this class, so anything sent earlier in the same test also counts.
     */
    private static boolean told(ServerPlayer player, String text) {
        return player.sentMessages.stream().anyMatch(m -> m.getString().contains(text));
    }

    /** The client player, a spirit standing in the region with no symbiote yet. */
    private ServerPlayer spirit() {
        ServerPlayer player = host.joinClient("hive");
        TestHost.afterManaRegen(player);
        host.op(player);
        // Writes a 17 by 17 patch at y 63, dx and dz from -8 to 8 off (int) X = 8300 and (int) Z =
        // 300, so x 8292 to 8308 and z 292 to 308.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                host.overworld().m_46597_(new BlockPos((int) X + dx, 63, (int) Z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        player.m_6021_(X, 64, Z);
        player.m_21008_(InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.f_41583_);
        ShadowSymbioteState.removeSymbiote(player);
        host.runCommand(player, "ror form set spirit");
        return player;
    }

    private ShadowSymbioteEntity symbiote(double x) {
        ShadowSymbioteEntity mob = ModEntities.SHADOW_SYMBIOTE.get().m_20615_(host.overworld());
        mob.m_6034_(x, 64, Z);
        host.overworld().m_7967_(mob);
        return mob;
    }

    @AfterEach
    void cleanUp() {
        // Works on host.clientPlayer() and clears every entity in the box around X, Z, so a
        // symbiote or prey left by one test cannot be bound or killed in the next.
        ServerPlayer player = host.clientPlayer();
        ShadowSymbioteState.removeSymbiote(player);
        PlayerCurseState.cleanseAccursedLife(player);
        player.m_21219_();
        player.m_7911_(0.0F);
        player.m_21153_(player.m_21233_());
        TestHost.clear(host.overworld(), new AABB(8000, -128, 0, 9000, 320, 1000));
    }

    @Test
    void spiritBindsTheSymbioteThenCyclesAndCastsAPower() {
        ServerPlayer player = spirit();
        ShadowSymbioteEntity mob = symbiote(X + 1);

        host.interact(player, mob, InteractionHand.MAIN_HAND);
        assertTrue(ShadowSymbioteState.hasSymbiote(player));
        assertTrue(mob.m_213877_());
        assertEquals(AccursedAbilityState.SHADOW_SYMBIOTE_TENTACLES, AccursedAbilityState.getSlot(player, 3));

        // Key 3 on the bound slot cycles its power; the rendered GUI must then name Shield Wall,
        // the power R casts below.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_3);
        GuiGraphics gui = new GuiGraphics();
        Minecraft.m_91087_().renderGui(gui, 0, 0, 0);
        assertTrue(gui.drawnText.contains("Shield Wall"), gui.drawnText.toString());

        Minecraft.m_91087_().pressKey(InputConstants.KEY_R);
        assertTrue(ShadowSymbioteState.hasShieldWall(player));
        host.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19606_));
        assertEquals(20.0, player.m_21051_(Attributes.f_22284_).m_22135_() - player.m_21051_(Attributes.f_22284_).m_22115_(), 1e-6);
    }

    @Test
    void onlySpiritsBindAndPowersHaveCooldowns() {
        ServerPlayer player = spirit();
        host.runCommand(player, "ror form set mortal");
        ShadowSymbioteEntity mob = symbiote(X + 1);
        host.interact(player, mob, InteractionHand.MAIN_HAND);
        assertFalse(ShadowSymbioteState.hasSymbiote(player));
        assertFalse(mob.m_213877_());

        host.runCommand(player, "ror form set spirit");
        host.interact(player, mob, InteractionHand.MAIN_HAND);
        Minecraft.m_91087_().pressKey(InputConstants.KEY_3);
        // No tick passes between the two R presses, so the second is refused with the full 45
        // second cooldown.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_R);
        Minecraft.m_91087_().pressKey(InputConstants.KEY_R);
        assertTrue(told(player, "Symbiote Shield Wall is on cooldown: 45s"));

        // 6 key: climbing needs a block within 15 blocks, and a second press lets go.
        player.m_6021_(X, 90, Z);
        // At y 90 the patch at y 63 is 27 blocks down, past the 15 block reach, so the first press
        // fails; the block written 3 up and 2 along z from the player is then in reach.
        Minecraft.m_91087_().pressKey(InputConstants.KEY_6);
        assertTrue(told(player, "cannot find a block within 15 blocks to climb from"));
        host.overworld().m_46597_(BlockPos.m_274446_(player.m_20182_()).m_7918_(0, 3, 2), Blocks.f_50069_.m_49966_());
        Minecraft.m_91087_().pressKey(InputConstants.KEY_6);
        assertTrue(ShadowSymbioteState.getData(player).m_128471_(ShadowSymbioteState.CLIMBING_ACTIVE));
        Minecraft.m_91087_().pressKey(InputConstants.KEY_6);
        assertFalse(ShadowSymbioteState.getData(player).m_128471_(ShadowSymbioteState.CLIMBING_ACTIVE));
    }

    @Test
    void starvingDrainsManaUntilTheTentaclesFeed() {
        ServerPlayer player = spirit();
        host.interact(player, symbiote(X + 1), InteractionHand.MAIN_HAND);
        host.runCommand(player, "ror form set mortal");
        ServerLevel level = host.overworld();
        // Keeps the feed tick at 1 or more: with game time at most STARVE_TICKS, now -
        // STARVE_TICKS + 1 would be 1 or less, so time is first moved on by STARVE_TICKS (time 0
        // gives feed tick 1).
        if (level.m_46467_() <= ShadowSymbioteState.STARVE_TICKS) {
            level.setGameTime(level.m_46467_() + ShadowSymbioteState.STARVE_TICKS);
        }
        CompoundTag data = ShadowSymbioteState.getData(player);
        // Sets the last feed one tick short of STARVE_TICKS ago, so the 20 ticks below cross into
        // starving; the same tag is read again after the kill.
        data.m_128356_(ShadowSymbioteState.LAST_FEED_TICK, level.m_46467_() - ShadowSymbioteState.STARVE_TICKS + 1);
        ManaSystem.setMana(player, 100, 0);
        player.m_21153_(20.0F);
        host.tick(20);
        assertTrue(ShadowSymbioteState.isManaRegenBlocked(player));
        assertEquals(0, ManaSystem.getMana(player));
        assertEquals(10.0F, player.m_21223_());

        // A zombie four blocks along x is the prey; R casts and 100 ticks let the tentacles kill
        // it, which must count one kill, lift the mana block and restore mana.
        Zombie prey = net.minecraft.world.entity.EntityType.f_20501_.m_20615_(level);
        prey.m_6034_(X + 4, 64, Z);
        level.m_7967_(prey);
        Minecraft.m_91087_().pressKey(InputConstants.KEY_R);
        host.tick(100);
        assertFalse(prey.m_6084_());
        assertEquals(1, data.m_128451_(ShadowSymbioteState.KILL_COUNT));
        assertFalse(ShadowSymbioteState.isManaRegenBlocked(player));
        assertTrue(ManaSystem.getMana(player) >= 50);
    }
}
