/*
 * Keeps the friendly Death Vex summons owned by a player in step with the soul spear that player
 * holds. Every ten ticks the server gathers the owner's live friendly vexes within a 256-block box
 * and sorts them by distance. It then discards extras, farthest first, re-equips the rest with the
 * held spear's variant, and spawns new ones until the count is met. A DEMON spear asks for two
 * summons, any other spear in the family asks for one, and no spear or a player failing m_6084_
 * asks for zero.
 */
package com.obdenix.riteofreturning.event;

import com.obdenix.riteofreturning.entity.DeathVexEntity;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.registry.ModEntities;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "riteofreturning", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpearDeathVexSummonEvents {
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final double SEARCH_RADIUS = 256.0D;

    private SpearDeathVexSummonEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % CHECK_INTERVAL_TICKS != 0 || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // A player failing m_6084_ gets the empty stack, so the desired count drops to zero and
        // all of their summons are removed.
        ItemStack spear = player.m_6084_() ? getActiveHeldSpear(player) : ItemStack.f_41583_;
        // Empty means 0, DEMON means 2, and any other variant means 1. The SOUL fallback on the
        // next line goes unused when the count is 0, since the list is emptied before the equip
        // loop.
        int desired = spear.m_41619_() ? 0 : (SoulSpearItem.getSpearVariant(spear) == SpearVariant.DEMON ? 2 : 1);
        SpearVariant desiredVariant = spear.m_41619_() ? SpearVariant.SOUL : SoulSpearItem.getSpearVariant(spear);

        // The box is the player's block grown by 256 on every side. Summons outside it are neither
        // counted nor removed, so a far-off vex can leave the player with more than desired.
        List<DeathVexEntity> owned = level.m_6443_(DeathVexEntity.class,
                new AABB(player.m_20183_()).m_82400_(SEARCH_RADIUS),
                vex -> vex.m_6084_() && vex.isFriendlySummon() && vex.isOwnedBy(player));
        // Ascending distance puts the farthest vex at the end of the list, which the trim loop
        // removes first.
        owned.sort(Comparator.comparingDouble(vex -> vex.m_20280_(player)));

        // Drop the farthest summons first when there are too many.
        while (owned.size() > desired) {
            DeathVexEntity remove = owned.remove(owned.size() - 1);
            remove.m_146870_();
        }

        for (DeathVexEntity vex : owned) {
            vex.equipSpearVariant(desiredVariant);
        }

        // Spawning stops early if entity creation returns null, leaving fewer than desired until
        // the next ten-tick check.
        while (owned.size() < desired) {
            DeathVexEntity vex = ModEntities.DEATH_VEX.get().m_20615_(level);
            if (vex == null) {
                break;
            }
            int index = owned.size();
            // Adding index times pi places a second summon opposite the first. The pair drifts
            // 0.08 rad per tick, so a new vex spawns at the pair's current angle.
            double angle = player.f_19797_ * 0.08D + index * Math.PI;
            // Two summons spawn 14 blocks out and a single one 12 blocks out. The second summon is
            // also lifted 0.35 higher.
            double radius = desired == 2 ? 14.0D : 12.0D;
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 2.0D + index * 0.35D;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            vex.m_7678_(x, y, z, player.m_146908_(), 0.0F);
            vex.setFriendlySummon(player, desiredVariant);
            level.m_7967_(vex);
            owned.add(vex);
        }
    }

    /**
     * A DEMON spear in either hand wins over any other spear, main hand first. So a DEMON spear in
     * the off hand beats a SOUL spear in the main hand.
     */
    private static ItemStack getActiveHeldSpear(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        if (SoulSpearItem.isSoulSpearFamily(main) && SoulSpearItem.getSpearVariant(main) == SpearVariant.DEMON) {
            return main;
        }
        if (SoulSpearItem.isSoulSpearFamily(off) && SoulSpearItem.getSpearVariant(off) == SpearVariant.DEMON) {
            return off;
        }
        if (SoulSpearItem.isSoulSpearFamily(main)) {
            return main;
        }
        if (SoulSpearItem.isSoulSpearFamily(off)) {
            return off;
        }
        return ItemStack.f_41583_;
    }
}
