/*
 * Tests the curse state through a booted host and its client. Deaths, the death screen button,
 * kills between accursed players, spirit form and possession of a zombie each change the player's
 * hearts or form, and the asserts read that back. freshClient resets the shared client player to
 * alive and not accursed before and after use. accursed joins a named player at z 600.5 already in
 * the accursed life. discardAround clears a 40-block square around a spot over the full height.
 * Respawns return a new player object, so the tests reassign their variables after each one.
 */
package com.obdenix.riteofreturning.state;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.compat.WalkersCompat;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

public class PlayerCurseStateTest {
    /** The client's player, alive, not accursed, at a spot of this test's region. */
    public static ServerPlayer freshClient(Host host, double x, double z) {
        // The shared client player may still be dead from an earlier test, so it is respawned
        // before its curse state is cleansed and its ROOT data removed.
        ServerPlayer player = host.joinClient("cmdClient");
        if (player.m_21224_()) {
            player = host.respawn(player);
        }
        PlayerCurseState.cleanseAccursedLife(player);
        player.getPersistentData().m_128473_(PlayerCurseState.ROOT);
        player.m_6915_();
        player.m_6034_(x, 64, z);
        // m_91152_ is given null here, the same state the death test later expects to find in
        // f_91080_.
        Minecraft.m_91087_().m_91152_(null);
        return player;
    }

    static ServerPlayer accursed(Host host, String name, double x) {
        ServerPlayer player = host.join(name);
        player.m_6034_(x, 64, 600.5);
        PlayerCurseState.beginAccursedLife(player);
        return player;
    }

    static void discardAround(Host host, double x, double z) {
        TestHost.clear(host.overworld(), new AABB(x - 20, -64, z - 20, x + 20, 320, z + 20));
    }

    @Test
    void deathScreenBeginsTheAccursedLifeAndLaterDeathsRespawnWithoutIt() {
        Host host = TestHost.boot();
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = freshClient(host, 600.5, 600.5);

        // One tick after the death the client shows a DeathScreen; the button labelled "Begin
        // Accursed Life" is found among its children and pressed.
        host.kill(player, player.m_269291_().m_287172_());
        host.tick(1);
        DeathScreen screen = assertInstanceOf(DeathScreen.class, mc.f_91080_);
        Button begin = (Button) screen.getChildren().stream()
                .filter(c -> c instanceof Button b && b.getMessage().getString().equals("Begin Accursed Life")).findFirst().orElseThrow();
        begin.m_5691_();

        // The press respawns the player as a new object with the screen closed, human, at the
        // configured starting max health.
        ServerPlayer reborn = host.clientPlayer();
        assertNotSame(player, reborn);
        assertNull(mc.f_91080_);
        assertTrue(PlayerCurseState.isHuman(reborn));
        assertEquals(CommonConfig.startingMaxHealth(), reborn.m_21233_());

        // A later death shows no lingering screen, but the screen history has a DeathScreen second
        // to last. Max health drops by one heartLossPerDeath.
        host.kill(reborn, reborn.m_269291_().m_287172_());
        host.tick(1);
        ServerPlayer third = host.clientPlayer();
        assertNotSame(reborn, third);
        assertNull(mc.f_91080_);
        assertInstanceOf(DeathScreen.class, mc.screenHistory.get(mc.screenHistory.size() - 2));
        assertEquals(CommonConfig.startingMaxHealth() - CommonConfig.heartLossPerDeath(), third.m_21233_());
        freshClient(host, 600.5, 600.5);
    }

    @Test
    void heartRulesOnDeathAndAccursedKills() {
        Host host = TestHost.boot();
        ServerPlayer killer = accursed(host, "cmdKiller", 610.5);
        ServerPlayer victim = accursed(host, "cmdVictim", 612.5);
        double start = CommonConfig.startingMaxHealth();
        // An accursed human keeps the night vision it is given, as by a potion.
        killer.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 200, 0));
        host.tick(1);
        assertTrue(killer.m_21023_(MobEffects.f_19611_));

        // An accursed kill moves a heart from the victim to the killer.
        host.kill(victim, victim.m_269291_().m_269075_(killer));
        assertEquals(start + CommonConfig.heartGainPerKill(), PlayerCurseState.getMortalMaxHealth(killer));
        assertEquals(start - CommonConfig.heartLossPerDeath(), PlayerCurseState.getMortalMaxHealth(victim));

        // At the cap no heart is gained, unless the cap rule is off for the killer.
        PlayerCurseState.setMortalMaxHealth(killer, CommonConfig.maxMortalHealthCap());
        victim = host.respawn(victim);
        host.kill(victim, victim.m_269291_().m_269075_(killer));
        assertEquals(CommonConfig.maxMortalHealthCap(), PlayerCurseState.getMortalMaxHealth(killer));
        // With the cap rule off for this killer, the next kill goes one heartGainPerKill past the
        // cap.
        PlayerCurseState.setIgnoreMaximumHeartCap(killer, true);
        victim = host.respawn(victim);
        host.kill(victim, victim.m_269291_().m_269075_(killer));
        assertEquals(CommonConfig.maxMortalHealthCap() + CommonConfig.heartGainPerKill(), PlayerCurseState.getMortalMaxHealth(killer));

        // With hp_reduction disabled a death costs nothing; otherwise the last heart makes a spirit.
        victim = host.respawn(victim);
        // The victim is left exactly one death's loss above zero, so the next counted death takes
        // its last heart.
        PlayerCurseState.setMortalMaxHealth(victim, CommonConfig.heartLossPerDeath());
        PlayerCurseState.setHpReductionDisabled(victim, true);
        host.kill(victim, victim.m_269291_().m_287172_());
        assertTrue(PlayerCurseState.isHuman(victim));
        victim = host.respawn(victim);
        PlayerCurseState.setHpReductionDisabled(victim, false);
        // With hp_reduction back on, that death ends the human life, and the respawn is a spirit
        // with 2 max health.
        host.kill(victim, victim.m_269291_().m_287172_());
        victim = host.respawn(victim);
        assertTrue(PlayerCurseState.isSpirit(victim));
        assertEquals(2.0F, victim.m_21233_());
    }

    @Test
    void spiritRulesAndUndeadPossession() {
        Host host = TestHost.boot();
        ServerPlayer spirit = accursed(host, "cmdSpirit", 620.5);
        PlayerCurseState.forceSpirit(spirit);
        spirit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42436_));
        host.tick(1);

        // A spirit is held at 2 max health, and the m_20145_, f_35935_ and f_19794_ checks are all
        // true.
        assertEquals(2.0F, spirit.m_21233_());
        assertTrue(spirit.m_20145_());
        assertTrue(spirit.m_150110_().f_35935_);
        assertTrue(spirit.f_19794_);
        // Using the held item fails, and a toss leaves no item entity within 4 blocks.
        assertEquals(InteractionResult.FAIL, host.useItem(spirit, InteractionHand.MAIN_HAND));
        host.toss(spirit);
        assertTrue(host.overworld().m_45976_(ItemEntity.class, spirit.m_20191_().m_82400_(4)).isEmpty());
        // Nor does a spirit pick up what lies at its feet.
        ItemEntity lying = new ItemEntity(host.overworld(), spirit.m_20185_(), spirit.m_20186_(), spirit.m_20189_(), new ItemStack(Items.f_42436_));
        host.overworld().m_7967_(lying);
        host.tick(1);
        assertTrue(lying.m_6084_());
        lying.m_146870_();

        Zombie zombie = EntityType.f_20501_.m_20615_(host.overworld());
        zombie.m_6034_(622.5, 64, 600.5);
        host.overworld().m_7967_(zombie);
        // A spirit's attack leaves the zombie at full health.
        host.attack(spirit, zombie);
        assertEquals(zombie.m_21233_(), zombie.m_21223_());

        // Interacting possesses the zombie: the spirit becomes undead, the zombie is removed, the
        // Walkers shape is a zombie and max health matches the zombie's.
        host.interact(spirit, zombie, InteractionHand.MAIN_HAND);
        assertTrue(PlayerCurseState.isUndead(spirit), spirit.sentMessages.toString());
        assertTrue(zombie.m_213877_());
        assertTrue(WalkersCompat.isCurrentShape(spirit, EntityType.f_20501_));
        assertEquals(zombie.m_21233_(), spirit.m_21233_());

        // A crystal heart strengthens the vessel by one heart.
        spirit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CRYSTAL_HEART.get()));
        host.useItem(spirit, InteractionHand.MAIN_HAND);
        // After 40 ticks the crystal heart has added 2 to max health.
        host.tick(40);
        assertEquals(zombie.m_21233_() + 2.0F, spirit.m_21233_());

        // Back to spirit: the next vessel waits out the 6000-tick cooldown.
        PlayerCurseState.forceSpirit(spirit);
        Zombie second = EntityType.f_20501_.m_20615_(host.overworld());
        second.m_6034_(622.5, 64, 602.5);
        host.overworld().m_7967_(second);
        host.interact(spirit, second, InteractionHand.MAIN_HAND);
        assertTrue(PlayerCurseState.isSpirit(spirit));
        assertFalse(second.m_213877_());
        // The 6000-tick cooldown began at the possession; 40 ticks later 5960 remain, which is 298
        // s and shows as 4m 58s.
        assertTrue(last(spirit).contains("4m 58s"),
                last(spirit));

        // A spirit cannot dig, unless a Shadow Veil lets that one break through.
        BlockPos dirt = new BlockPos(620, 64, 606);
        host.overworld().m_46597_(dirt, Blocks.f_50493_.m_49966_());
        // The spirit can't mine the block even with 100 allowed.
        assertFalse(host.mine(spirit, dirt, 100));
        spirit.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        // With 200 mana set and the Death's Shadow held, key ability 2 lets the mine succeed, and
        // the veil is gone after that one break.
        ManaSystem.setMana(spirit, 200, 0);
        DeathsShadowItem.tryCastKeyAbility(spirit, 2);
        assertTrue(host.mine(spirit, dirt, 100));
        assertFalse(DeathsShadowItem.hasVeilActive(spirit));
        discardAround(host, 620.5, 600.5);
    }
}
