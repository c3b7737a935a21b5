/*
 * Tests summoning Soul Seekers from two items. With the seeker orb held, a G press summons three
 * friendly seekers for 50 mana, the next press dismisses them with a message, and a press with 40
 * mana summons none. With the soul seeker necklace in its Curios slot, one necklace seeker is kept
 * and replaced after it is removed. A hurt adds two more (three in all) for 50 mana, and a second
 * hurt adds none. Removing the necklace leaves no necklace seekers. The test also checks which
 * Curios slots accept which items. Seekers are counted by owner UUID inside the shared box.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.SoulSeekerEntity;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import top.theillusivec4.curios.api.CuriosApi;

class SeekerItemsTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void gKeyWithTheOrbSummonsThreeSeekersForManaAndDismissesThemFree() {
        ServerPlayer player = setUp(null);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SEEKER_ORB.get()));
        Minecraft mc = Minecraft.m_91087_();

        mc.pressKey(InputConstants.KEY_G);
        host.tick(1);
        // Only seekers with isFriendlySummon are counted, and three must exist; 200 to 150 makes
        // the summon cost 50.
        assertEquals(3, seekers(player).stream().filter(SoulSeekerEntity::isFriendlySummon).count());
        assertEquals(150, ManaSystem.getMana(player));
        mc.pressKey(InputConstants.KEY_G);
        host.tick(1);
        assertTrue(seekers(player).isEmpty());
        assertEquals("Your Soul Seekers fade away.", last(player));
        // 40 is below the 50 the summon took above, and no seeker appears.
        ManaSystem.setMana(player, 40, 0);
        mc.pressKey(InputConstants.KEY_G);
        host.tick(1);
        assertTrue(seekers(player).isEmpty());
        cleanUp(player);
    }

    @Test
    void necklaceKeepsOneSeekerSummonsTwoWhenHurtAndCuriosSlotsAreChecked() {
        ServerPlayer player = setUp("weapon_necklace");
        ItemStack necklace = new ItemStack(ModItems.SOUL_SEEKER_NECKLACE.get());
        // Players get head and rite_necklace from the mod's Curios data; a zombie gets no slot.
        assertFalse(CuriosApi.equip(EntityType.f_20501_.m_20615_(level), "rite_necklace", 0, necklace));
        assertFalse(CuriosApi.equip(player, "head", 0, necklace));
        assertFalse(CuriosApi.equip(player, "rite_necklace", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get())));
        assertTrue(CuriosApi.equip(player, "head", 0, new ItemStack(ModItems.CROWN_OF_THE_SPIDER.get())));
        assertTrue(CuriosApi.equip(player, "rite_necklace", 0, necklace));

        // One tick after equipping, exactly one seeker exists, flagged isNecklaceSummon.
        host.tick(1);
        List<SoulSeekerEntity> kept = seekers(player);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).isNecklaceSummon());
        // After m_146870_ on the kept seeker, two ticks later there is again exactly one.
        kept.get(0).m_146870_();
        host.tick(2);
        assertEquals(1, seekers(player).size());

        // A 1.0 hit raises the count to three and takes 50 mana from 200.
        host.hurt(player, player.m_269291_().m_269425_(), 1.0F);
        assertEquals(3, seekers(player).size());
        assertEquals(150, ManaSystem.getMana(player));
        // f_19802_ is zeroed before the second hit; that hit still leaves three seekers.
        player.f_19802_ = 0;
        host.hurt(player, player.m_269291_().m_269425_(), 1.0F);
        assertEquals(3, seekers(player).size());

        // Equipping the empty stack in the necklace slot leaves no necklace seekers alive. The
        // crown is then removed the same way.
        CuriosApi.equip(player, "rite_necklace", 0, ItemStack.f_41583_);
        assertTrue(seekers(player).stream().noneMatch(SoulSeekerEntity::isNecklaceSummon));
        CuriosApi.equip(player, "head", 0, ItemStack.f_41583_);
        cleanUp(player);
    }

    /**
     * Counts only seekers that pass m_6084_ and whose getOwnerUUID equals the player's m_20148_,
     * so seekers of other players in the box are ignored.
     */
    private List<SoulSeekerEntity> seekers(ServerPlayer player) {
        return level.m_6443_(SoulSeekerEntity.class, box(),
                s -> s.m_6084_() && player.m_20148_().equals(s.getOwnerUUID()));
    }

    /**
     * A null name joins the shared client player; otherwise a named server player joins. Both get
     * a 12 by 12 floor, the two seeker tags removed, and 200 mana.
     */
    private ServerPlayer setUp(String name) {
        for (int x = 10395; x <= 10406; x++) {
            for (int z = 395; z <= 406; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = name == null ? host.joinClient("weapon_client") : host.join(name);
        TestHost.afterManaRegen(player);
        player.m_6034_(10400.5, 64, 400.5);
        player.m_150109_().m_6211_();
        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        player.getPersistentData().m_128473_("RORSeekerSummons");
        player.getPersistentData().m_128473_("RorSoulSeekerNecklaceLastSummon");
        ManaSystem.setMana(player, 200, 0);
        return player;
    }

    /**
     * The same x 10000 to 11000, z 0 to 1000 box the other item tests clear.
     */
    private AABB box() {
        return new AABB(10000, -64, 0, 11000, 320, 1000);
    }

    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        TestHost.clear(level, box());
    }
}
