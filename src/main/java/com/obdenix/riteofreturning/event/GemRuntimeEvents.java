/*
 * Two handlers pass combat gem effects to SwordSocketHelper. On each server player tick the
 * player's seeking flight is advanced. When a living entity is hurt on a server level, a
 * server-player attacker consumes a ruin mark on the victim, and a defending player with active
 * thorns reflects clamped damage at a living attacker with particles and a sound.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.item.SwordSocketHelper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GemRuntimeEvents {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server player on a server level runs, so flight advances once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        SwordSocketHelper.tickSeekingFlight(level, sp);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Client-side hurt events return here, so marks and thorns are handled only on the server.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        Entity attacker = event.getSource().m_7639_();
        LivingEntity hurtEntity = event.getEntity();

        if (attacker instanceof ServerPlayer sp) {
            // Runs for every hit a server player is the source of, before the thorns check below.
            SwordSocketHelper.consumeRuinMark(level, sp, hurtEntity);
        }

        // Reflect part of the damage back at the attacker while thorns are active
        if (hurtEntity instanceof ServerPlayer defendingPlayer && attacker instanceof LivingEntity attackerLiving
                && attackerLiving != defendingPlayer
                && !event.getSource().m_276093_(DamageTypes.f_268515_)
                && SwordSocketHelper.hasActiveThorns(level, defendingPlayer)) {
            // Reflects 55% of the incoming amount, clamped to 3 to 12: 10 gives 5.5, 2 gives 1.1
            // raised to 3, and 30 gives 16.5 cut to 12.
            float reflected = Math.min(12.0F, Math.max(3.0F, event.getAmount() * 0.55F));
            attackerLiving.m_6469_(defendingPlayer.m_269291_().m_269425_(), reflected);
            level.m_8767_(ParticleTypes.f_235898_, attackerLiving.m_20185_(), attackerLiving.m_20186_() + 0.8, attackerLiving.m_20189_(), 35, 0.35, 0.45, 0.35, 0.035);
            level.m_5594_(null, attackerLiving.m_20183_(), SoundEvents.f_12511_, SoundSource.PLAYERS, 0.8F, 0.8F);
        }
    }
}
