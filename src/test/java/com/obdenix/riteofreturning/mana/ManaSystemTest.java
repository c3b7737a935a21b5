/*
 * Tests the mod's mana pool: passive regeneration, the gain from hitting mobs, ability cost, the
 * client mana bar, the Iron's Spellbooks starting mana, and max mana growing with souls.
 * ManaSystem holds the server value, ManaClientData mirrors it on the client after ticks, and the
 * HUD draws it as current/max. Max mana depends on SoulCounterState souls and the
 * from_death_to_life flag.
 */
package com.obdenix.riteofreturning.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.client.ManaClientData;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.state.PlayerCurseStateTest;
import com.obdenix.riteofreturning.state.SoulCounterState;
import com.obdenix.riteofreturning.state.SoulCounterStateTest;
import host.Host;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import org.junit.jupiter.api.Test;

class ManaSystemTest {
    @Test
    void manaRegeneratesAndGrowsOnHitsAndTheBarShowsIt() {
        Host host = TestHost.boot();
        ServerPlayer player = PlayerCurseStateTest.freshClient(host, 800.5, 600.5);
        ManaSystem.setMana(player, 100, 0);

        // From 100, 100 ticks of regeneration give 105 on the server and the same on the client.
        host.tick(100);
        assertEquals(105, ManaSystem.getMana(player));
        assertEquals(105, ManaClientData.mana());

        Vex vex = EntityType.f_20491_.m_20615_(host.overworld());
        vex.m_6034_(802.5, 64, 600.5);
        host.overworld().m_7967_(vex);
        // Hitting the vex adds 15 mana, 105 to 120.
        host.attack(player, vex);
        vex.m_146870_();
        assertEquals(120, ManaClientData.mana());

        // Spending ABILITY_COST leaves 70 on the bar, so the cost here is 50.
        assertTrue(ManaSystem.consumeMana(player, ManaSystem.ABILITY_COST));
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.m_91087_().renderGui(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawnText.contains("70/" + ManaSystem.getMaxMana(player)), graphics.drawnText.toString());
    }

    @Test
    void maxManaRulesAndIronsStartingMana() {
        Host host = TestHost.boot();
        ServerPlayer player = host.join("cmdMage");
        player.m_6034_(810.5, 64, 600.5);

        // Iron's Spellbooks: the max-mana attribute is topped up to 200 and filled at login.
        assertEquals(200.0, player.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22135_());
        assertEquals(200.0F, MagicData.getPlayerMagicData(player).getMana());

        // Full mana stays at the max; self-damage restores nothing.
        assertEquals(ManaSystem.BASE_MAX_MANA, ManaSystem.getMana(player));
        // Adding HIT_REGEN at full mana doesn't go past the max, and damage from the player to
        // itself at 10 mana restores nothing.
        ManaSystem.addMana(player, ManaSystem.HIT_REGEN, false);
        assertEquals(ManaSystem.BASE_MAX_MANA, ManaSystem.getMana(player));
        ManaSystem.setMana(player, 10, 0);
        host.hurt(player, player.m_269291_().m_269075_(player), 1.0F);
        assertEquals(10, ManaSystem.getMana(player));

        // Souls raise the max once from_death_to_life is done; the rise is added as mana.
        int step = CommonConfig.soulCounterSoulsPerManaStep();
        // Without from_death_to_life, 2 steps of souls leave the max at its base.
        SoulCounterState.setSouls(player, 2 * step);
        assertEquals(ManaSystem.BASE_MAX_MANA, ManaSystem.getMaxMana(player));
        SoulCounterStateTest.setFromDeathToLife(player, true);
        // With the flag on at 3 steps, the max gains three steps of mana but current mana gains
        // only one step, from 10 to 10 plus manaPerStep, one step above the previous 2-step soul
        // count.
        SoulCounterState.setSouls(player, 3 * step);
        assertEquals(ManaSystem.BASE_MAX_MANA + 3 * CommonConfig.soulCounterManaPerStep(), ManaSystem.getMaxMana(player));
        assertEquals(10 + CommonConfig.soulCounterManaPerStep(), ManaSystem.getMana(player));
    }
}
