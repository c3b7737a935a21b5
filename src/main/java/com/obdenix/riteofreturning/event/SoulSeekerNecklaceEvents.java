/*
 * Listens for hurt events on server players and, when the player wears the soul seeker necklace in
 * a Curios slot, summons two temporary SoulSeekerEntity companions around them. The handler checks
 * the necklace first, then a cooldown tick stored in the player's persistent data, then charges 50
 * mana. Because of that order, mana is only spent once the cooldown has passed, and the new
 * timestamp is written only after the charge succeeds.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoulSeekerNecklaceEvents {
    /**
     * Key in the player's persistent data that holds the tick of the last summon. A stored value
     * of 0 is treated as no earlier summon, which lets the first hit through.
     */
    private static final String COOLDOWN_TAG = "RorSoulSeekerNecklaceLastSummon";

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!hasSoulSeekerNecklace(player)) {
            return;
        }

        // At most one summon per 1200 ticks
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long last = data.m_128454_(COOLDOWN_TAG);
        // Example: with the last summon at tick 5000, a hit at tick 6100 gives 1100, which is
        // below 1200, so it is ignored. A hit at tick 6200 passes.
        if (last > 0L && now - last < 1200L) {
            return;
        }

        // Mana is charged before the timestamp is written, so a failed charge leaves the cooldown
        // untouched and the next hit can try again.
        if (!ManaHelper.consumeMana(player, 50f)) {
            return;
        }

        data.m_128356_(COOLDOWN_TAG, now);
        summonTemporarySeekers(player, 2);
    }

    private static boolean hasSoulSeekerNecklace(Player player) {
        // Gives false when the player has no Curios inventory, because the empty optional falls
        // through to orElse(false).
        return CuriosApi.getCuriosInventory(player)
                .resolve()
                .map(handler -> handler.findFirstCurio(ModItems.SOUL_SEEKER_NECKLACE.get()).isPresent())
                .orElse(false);
    }

    private static void summonTemporarySeekers(ServerPlayer player, int count) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        for (int i = 0; i < count; i++) {
            // A null entity only skips that one seeker; the rest of the loop still runs.
            SoulSeekerEntity entity = ModEntities.SOUL_SEEKER.get().m_20615_(serverLevel);
            if (entity == null) {
                continue;
            }

            // Spread the seekers evenly on a circle around the player
            double angle = (Math.PI * 2.0 / Math.max(1, count)) * i;
            double x = player.m_20185_() + Math.cos(angle) * 1.75;
            double z = player.m_20189_() + Math.sin(angle) * 1.75;
            double y = player.m_20186_() + 1.0;
            entity.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
            entity.m_6518_(serverLevel, serverLevel.m_6436_(player.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            // Ties the seeker to the player's UUID as a temporary summon with a length of 600 (30
            // * 20).
            entity.setTemporarySummon(player.m_20148_(), 30 * 20);
            serverLevel.m_7967_(entity);
        }
    }
}
