/*
 * Runs the server-side mana economy: a slow passive gain each tick cycle, a bonus for hurting
 * other entities, a floor while the lich ritual is active, and resyncs on login, dimension change
 * and respawn clone. ShadowSymbioteState can block the passive and hit gains, but not the lich
 * floor or the carry-over on clone. Every gain passes false as the last argument to addMana.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ManaEvents {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // While the ritual is active, mana is raised to at least 2000 each tick.
        if (LichRitualEvents.isActive(player)) {
            ManaSystem.setManaAtLeast(player, 2000, 0);
        }
        // Symbiote hunger ticks every server tick, even when regen is blocked.
        ShadowSymbioteState.tickHunger(player);
        // Adds 5 mana every 100 ticks (5 seconds), i.e. 60 per minute.
        if (player.f_19797_ % 100 == 0) {
            if (!ShadowSymbioteState.isManaRegenBlocked(player)) {
                ManaSystem.addMana(player, 5, false);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Client-side copies of the event are skipped so mana is added once.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getEntity() == player) {
            return; // Self-damage must not restore mana.
        }
        if (ShadowSymbioteState.isManaRegenBlocked(player)) {
            return;
        }
        // A flat 15 per hit, whatever the damage dealt.
        ManaSystem.addMana(player, 15, false);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ManaSystem.sync(player, 0);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ManaSystem.sync(player, 0);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Copies mana from the old player object to the new one, so respawn or return does not
            // reset it.
            ManaSystem.setMana(player, ManaSystem.getMana(event.getOriginal()), 0);
        }
    }
}
