/*
 * Implements an orb item whose static cast method toggles three companion Soul Seeker entities for
 * a server player. cast first requires the orb to pass hasOrbInHands. It then resolves the seeker
 * UUIDs saved as strings in a list in the player's persistent data. If any live seekers are found
 * it removes them and deletes the list; otherwise it spends 50 mana, spawns up to three seekers in
 * a ring and overwrites the list with their UUIDs. That persistent list is the only state carried
 * between casts.
 */
package com.obdenix.riteofreturning.item;

import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.registry.ModEntities;
import com.obdenix.riteofreturning.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SeekerOrbItem extends Item {
    /**
     * Key of the string list of seeker UUIDs in the player's persistent data: written by cast,
     * read by getActiveSummons, removed by clearSummonList.
     */
    private static final String SUMMONS_TAG = "RORSeekerSummons";

    public SeekerOrbItem(Properties properties) {
        super(properties);
    }

    // Check if player is holding a Seeker Orb
    public static boolean hasOrbInHands(ServerPlayer player) {
        return player.m_21205_().m_150930_(ModItems.SEEKER_ORB.get())
                || player.m_21206_().m_150930_(ModItems.SEEKER_ORB.get());
    }

    // Summon three Soul Seekers — toggles on repeat press
    public static void cast(ServerPlayer player) {
        // Entity lookup and spawning need a ServerLevel, so on any other level the cast does
        // nothing at all.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!hasOrbInHands(player)) return;

        // Check if seekers already summoned (toggle off)
        List<SoulSeekerEntity> active = getActiveSummons(player, level);
        // Only seekers that still resolve count here; if every saved UUID is stale the list is
        // empty, so the press summons a fresh trio and the old list is overwritten.
        if (!active.isEmpty()) {
            for (SoulSeekerEntity seeker : active) {
                seeker.m_146870_();
            }
            clearSummonList(player);
            player.m_5661_(Component.m_237113_("Your Soul Seekers fade away."), true);
            return;
        }

        // Mana is charged only on the summon path, so dismissing is free; when consumeMana returns
        // false nothing spawns and the saved list stays as it was.
        if (!ManaHelper.consumeMana(player, 50.0f)) return;

        // Summon three Soul Seekers
        ListTag saved = new ListTag();
        for (int i = 0; i < 3; i++) {
            SoulSeekerEntity seeker = ModEntities.SOUL_SEEKER.get().m_20615_(level);
            // A null entity skips that slot, so fewer than three seekers may spawn, and only the
            // spawned ones are recorded.
            if (seeker == null) continue;

            // Base angles for i = 0, 1, 2 are 0, 2π/3 and 4π/3, spaced 120° apart, each shifted by
            // the random value times 0.35. With zero shift, i = 0 lands 2.5 blocks along +x, and
            // heights step 1.2, 1.4, 1.6 above the player.
            double angle = Math.PI * 2.0D * i / 3.0D + player.m_217043_().m_188500_() * 0.35D;
            double x = player.m_20185_() + Math.cos(angle) * 2.5D;
            double y = player.m_20186_() + 1.2D + i * 0.2D;
            double z = player.m_20189_() + Math.sin(angle) * 2.5D;
            seeker.m_7678_(x, y, z, player.m_146908_(), 0.0f);
            seeker.setFriendlySummon(player.m_20148_());
            seeker.m_6710_(player.m_21214_());
            level.m_7967_(seeker);
            saved.add(StringTag.m_129297_(seeker.m_20148_().toString()));
        }

        player.getPersistentData().m_128365_(SUMMONS_TAG, saved);
        player.m_5661_(Component.m_237113_("Three Soul Seekers answer your call."), true);
    }

    private static List<SoulSeekerEntity> getActiveSummons(ServerPlayer player, ServerLevel level) {
        List<SoulSeekerEntity> active = new ArrayList<>();
        // 8 = string tag type
        ListTag list = player.getPersistentData().m_128437_(SUMMONS_TAG, 8);
        for (int i = 0; i < list.size(); i++) {
            try {
                // A malformed string throws IllegalArgumentException, which is swallowed so one
                // bad entry cannot stop the other seekers from being found.
                UUID id = UUID.fromString(list.m_128778_(i));
                Entity entity = level.m_8791_(id);
                if (entity instanceof SoulSeekerEntity seeker && seeker.m_6084_()) {
                    active.add(seeker);
                }
            } catch (IllegalArgumentException ignored) {
                // Bad data
            }
        }
        return active;
    }

    private static void clearSummonList(ServerPlayer player) {
        player.getPersistentData().m_128473_(SUMMONS_TAG);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Press G while held to summon or dismiss three friendly Soul Seekers.")
                .m_130940_(ChatFormatting.AQUA));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
