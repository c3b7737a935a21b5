/*
 * Shows a rotating particle ring while the player is shielding with the soul blade, and turns
 * magic damage taken during that time into mana. Both handlers run only for server-side players
 * and use isShielding as their gate. The tick handler redraws the ring every other tick. The hurt
 * handler cancels the hit, credits mana through ManaHelper and redraws the ring once more.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulfireMagiBladeEvents {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only ServerPlayer instances pass, so the client side and the
        // START phase never draw particles.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (!isShielding(player) || !(player.m_9236_() instanceof ServerLevel level)) return;

        // Drawing only on even counter values halves the particle traffic. The ring still turns
        // smoothly, because the angle in spawnSoulShield is driven by the same counter.
        if (player.f_19797_ % 2 == 0) {
            spawnSoulShield(level, player);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!isShielding(player) || !isMagicDamage(event.getSource())) return;

        // Magic damage blocked by the shield is converted into mana instead.
        float originalDamage = event.getAmount();
        // Mana is five times the damage, with a floor of 5. A 0.6 hit gives 5 and a 4.0 hit gives
        // 20.
        float absorbedMana = Math.max(5.0F, originalDamage * 5.0F);
        ManaHelper.addMana(player, absorbedMana);
        spawnSoulShield(player.m_284548_(), player);
        // The event is both cancelled and zeroed, so no part of the blocked hit reaches the
        // player.
        event.setCanceled(true);
        event.setAmount(0.0F);
    }

    public static boolean isShielding(ServerPlayer player) {
        ItemStack using = player.m_21211_();
        // True only when m_6117_ holds and the stack from m_21211_ is non-empty and is the
        // SOUL_BLADE item.
        return player.m_6117_() && !using.m_41619_() && using.m_150930_(ModItems.SOUL_BLADE.get());
    }

    private static boolean isMagicDamage(DamageSource source) {
        // Only these three damage types are converted. Any other source is left to normal damage
        // handling.
        return source.m_276093_(DamageTypes.f_268515_) || source.m_276093_(DamageTypes.f_268530_)
                || source.m_276093_(DamageTypes.f_268679_);
    }

    private static void spawnSoulShield(ServerLevel level, ServerPlayer player) {
        double baseRadius = 1.65D;
        double y = player.m_20186_() + 1.05D;

        // Ring of particles around the player that rotates over time.
        for (int i = 0; i < 24; i++) {
            // The 24 points sit 15 degrees apart, covering the full circle, and the whole ring
            // advances 5 degrees per counter step. At counter 10, point 0 sits at 50 degrees.
            double angle = (player.f_19797_ * 5.0D + i * 15.0D) * Math.PI / 180.0D;
            double x = player.m_20185_() + Math.cos(angle) * baseRadius;
            double z = player.m_20189_() + Math.sin(angle) * baseRadius;
            level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);

            // Points 0, 6, 12 and 18 add a second particle type, giving four accents per ring.
            if (i % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.015D, 0.015D, 0.015D, 0.0D);
            }
        }
    }
}
