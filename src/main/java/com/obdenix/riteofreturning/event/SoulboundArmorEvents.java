/*
 * Applies soulbound armor effects to server players: periodic set-bonus effects, reduced incoming
 * damage, and a death ward that cancels death in exchange for souls. Bonuses depend on both the
 * number of pieces worn and the soul tier reported by SoulboundArmorItem. Damage reduction and
 * ward costs, heal and cooldown come from CommonConfig. The ward keeps its next ready tick in the
 * player's persistent data and spends souls through SoulCounterState.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.item.SoulboundArmorItem;
import com.obdenix.riteofreturning.state.SoulCounterState;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulboundArmorEvents {
    private static final String DEATH_WARD_COOLDOWN = "RorSoulboundArmorDeathWardCooldown";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Refresh set bonuses every 40 ticks
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 40 != 0) {
            return;
        }

        if (!SoulboundArmorItem.isActiveFor(player)) {
            return;
        }

        int pieces = SoulboundArmorItem.countPieces(player);
        int tier = SoulboundArmorItem.getSoulTier(player);

        // Each bonus needs both enough pieces and a high enough tier: one piece and tier 1 for the
        // first, two pieces and tier 2 for the second.
        if (pieces >= 1 && tier >= 1) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, true));
        }
        if (pieces >= 2 && tier >= 2) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, false, true, true));
        }
        // Needs the full set and health at or below 30 percent; with 20 max health, 6 or less
        // triggers it. Tier 3 or higher raises the amplifier from 0 to 1.
        if (SoulboundArmorItem.hasFullSet(player) && player.m_21223_() <= player.m_21233_() * 0.30F) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, tier >= 3 ? 1 : 0, false, true, true));
        }
        // Tier 3 or higher adds two particles per refresh around the player's upper body.
        if (player.m_9236_() instanceof ServerLevel level && tier >= 3) {
            level.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 2, 0.35, 0.55, 0.35, 0.003);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !SoulboundArmorItem.isActiveFor(player)) {
            return;
        }

        int pieces = SoulboundArmorItem.countPieces(player);
        int tier = SoulboundArmorItem.getSoulTier(player);
        // Reduction grows with each worn piece. Example: a per-piece value of 0.05 with four
        // pieces gives 0.2.
        float reduction = CommonConfig.soulboundDamageReductionPerPiece() * pieces;

        // Sources in the checked tag, or whose id string contains "explosion", add the special
        // reduction plus 0.02 per tier.
        if (event.getSource().m_269533_(DamageTypeTags.f_268745_) || event.getSource().m_19385_().contains("explosion")) {
            reduction += CommonConfig.soulboundSpecialDamageReduction() + (tier * 0.02F);
        }

        // The multiplier never drops below the configured minimum. Example: a reduction of 0.9
        // with a minimum of 0.2 keeps 20 percent of the damage instead of 10.
        event.setAmount(event.getAmount() * Math.max(CommonConfig.soulboundMinimumDamageMultiplier(), 1.0F - reduction));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !SoulboundArmorItem.hasFullSet(player)) {
            return;
        }
        // Without the full set or enough souls to pay the cost, the death goes ahead normally.
        if (SoulCounterState.getSouls(player) < CommonConfig.soulboundDeathWardCost()) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long ready = player.getPersistentData().m_128454_(DEATH_WARD_COOLDOWN);
        // The stored value is the tick when the ward becomes ready again, so a value still in the
        // future blocks it.
        if (ready > now) {
            return;
        }

        // Spend souls to cancel the death and restore the player
        event.setCanceled(true);
        SoulCounterState.removeSouls(player, CommonConfig.soulboundDeathWardCost());
        // Storing now plus the configured cooldown means the next ward can fire only from that
        // tick onward.
        player.getPersistentData().m_128356_(DEATH_WARD_COOLDOWN, now + CommonConfig.soulboundDeathWardCooldownTicks());
        // Health is set to the configured heal amount, capped at the player's max health.
        player.m_21153_(Math.min(player.m_21233_(), CommonConfig.soulboundDeathWardHealAmount()));
        player.m_21219_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 2, false, true, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, false, true, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 100, 0.8, 1.0, 0.8, 0.04);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 0.85F, 0.65F);
        }
        player.m_5661_(Component.m_237113_("Soulbound Armor consumed " + CommonConfig.soulboundDeathWardCost() + " souls and refused your death.").m_130940_(ChatFormatting.DARK_AQUA), true);
    }
}
