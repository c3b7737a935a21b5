/*
 * Tests SoulCounterState: player kills add souls only once the FROM_DEATH_TO_LIFE advancement is
 * done, a zombie kill adds none, Lich form doubles the gain, and death takes
 * CommonConfig.soulCounterDeathSoulLoss() souls that respawning doesn't give back. The count is
 * also checked on the client through SoulCounterClientData and the inventory screen.
 */
package com.obdenix.riteofreturning.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.client.SoulCounterClientData;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import host.Host;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

public class SoulCounterStateTest {
    /**
     * Looks the advancement up on the player's server and, depending on done, calls one of two
     * progress methods on its "returned" criterion; soul gain is gated on this advancement.
     */
    public static void setFromDeathToLife(ServerPlayer player, boolean done) {
        Advancement advancement = player.m_20194_().m_129889_().m_136041_(SoulCounterState.FROM_DEATH_TO_LIFE);
        if (done) {
            player.m_8960_().m_135988_(advancement, "returned");
        } else {
            player.m_8960_().m_135998_(advancement, "returned");
        }
    }

    /**
     * Spawns a fresh mob of the type 2 blocks along x from the player at y 64 and kills it with a
     * damage source made from the player, so the soul counter treats it as that player's kill.
     */
    static void killWith(Host host, ServerPlayer player, EntityType<? extends LivingEntity> type) {
        LivingEntity mob = type.m_20615_(host.overworld());
        mob.m_6034_(player.m_20185_() + 2, 64, player.m_20189_());
        host.overworld().m_7967_(mob);
        host.kill(mob, player.m_269291_().m_269075_(player));
        mob.m_146870_();
    }

    @Test
    void killsFillTheCounterShownOnTheInventoryScreen() {
        Host host = TestHost.boot();
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = PlayerCurseStateTest.freshClient(host, 700.5, 600.5);
        setFromDeathToLife(player, true);
        SoulCounterState.setSouls(player, 41);

        // 41 plus one kill gives 42, which must reach the server state and SoulCounterClientData
        // and be drawn on the inventory screen.
        killWith(host, player, EntityType.f_20491_);

        assertEquals(42, SoulCounterState.getSouls(player));
        assertEquals(42, SoulCounterClientData.getSouls());
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        GuiGraphics graphics = new GuiGraphics();
        mc.renderGui(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawnText.contains("42"), graphics.drawnText.toString());
        mc.m_91152_(null);
        setFromDeathToLife(player, false);
        SoulCounterState.setSouls(player, 0);
    }

    @Test
    void soulGainNeedsTheAdvancementAndSkipsUndeadAndDeathTakesTheLoss() {
        Host host = TestHost.boot();
        ServerPlayer player = host.join("cmdSouls2");
        player.m_6034_(710.5, 64, 600.5);
        host.overworld().setLightLevel(player.m_20183_(), 0);
        SoulCounterState.setSouls(player, 10);

        // Without the advancement the kill adds nothing (10 stays 10); with it, a zombie kill
        // still adds nothing.
        killWith(host, player, EntityType.f_20491_);
        assertEquals(10, SoulCounterState.getSouls(player));

        setFromDeathToLife(player, true);
        killWith(host, player, EntityType.f_20501_);
        assertEquals(10, SoulCounterState.getSouls(player));

        // Lich form doubles the gain.
        assertTrue(LichRitualEvents.forceSetLichForm(player, true));
        // One kill moves 10 to 12 here, twice the single soul a kill gave in the first test.
        killWith(host, player, EntityType.f_20491_);
        assertEquals(12, SoulCounterState.getSouls(player));
        LichRitualEvents.forceSetLichForm(player, false);

        // Starting at the loss plus 100, death leaves exactly 100 and respawn keeps it; the player
        // host.respawn returns replaces the old reference.
        SoulCounterState.setSouls(player, CommonConfig.soulCounterDeathSoulLoss() + 100);
        host.kill(player, player.m_269291_().m_287172_());
        assertEquals(100, SoulCounterState.getSouls(player));
        player = host.respawn(player);
        assertEquals(100, SoulCounterState.getSouls(player));
        assertFalse(player.m_21224_());
        host.overworld().setLightLevel(player.m_20183_(), null);
    }
}
