/*
 * Gives players a starting max-mana floor of 200 and fills their mana to it. Login and clone
 * events always refill. A dimension change only re-checks the attribute. Every 100 ticks the check
 * runs again, and it refills only while the persistent flag is absent. The flag is set only after
 * mana data was found and filled, so the tick check keeps retrying until Iron's Spellbooks data
 * exists for the player.
 */
package com.obdenix.riteofreturning.event;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IronsManaStartEvents {
    /**
     * This fixed UUID lets the modifier be found again, so it is added at most once per attribute
     * instance.
     */
    private static final UUID STARTING_MANA_MODIFIER_UUID = UUID.fromString("0f4bc5c1-716b-4ef1-8ed4-559b4db4a7b4");
    private static final String INITIALIZED_TAG = "RorIronsStartingManaInitialized";
    private static final float STARTING_MANA = 200.0F;

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyStartingMana(player, true);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyStartingMana(player, true);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyStartingMana(player, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Every 100 ticks re-check the max mana modifier; refill only until the first fill has been recorded.
        if (player.f_19797_ % 100 == 0) {
            // Once the flag is stored in persistent data, this only re-checks the modifier without
            // touching current mana.
            applyStartingMana(player, !player.getPersistentData().m_128471_(INITIALIZED_TAG));
        }
    }

    private static void applyStartingMana(ServerPlayer player, boolean refill) {
        AttributeInstance maxMana = player.m_21051_(AttributeRegistry.MAX_MANA.get());
        if (maxMana != null) {
            // If the modifier is already present, or the value read is already 200 or more,
            // nothing is added. If that value is 100, addAmount is 100.
            if (maxMana.m_22111_(STARTING_MANA_MODIFIER_UUID) == null && maxMana.m_22115_() < STARTING_MANA) {
                double addAmount = STARTING_MANA - maxMana.m_22115_();
                maxMana.m_22125_(new AttributeModifier(STARTING_MANA_MODIFIER_UUID, "Rite of Returning starting mana", addAmount, AttributeModifier.Operation.ADDITION));
            }
        }

        if (refill) {
            MagicData data = MagicData.getPlayerMagicData(player);
            if (data != null) {
                // Mana is overwritten with 200 rather than raised, so a refill on login or clone
                // also drops any mana above 200.
                data.setMana(STARTING_MANA);
                player.getPersistentData().m_128379_(INITIALIZED_TAG, true);
            }
        }
    }
}
