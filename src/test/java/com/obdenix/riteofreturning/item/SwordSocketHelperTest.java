/*
 * Covers gem sockets on weapons: socketing through an anvil and tooltips, the order sockets fill
 * and refusals, casting socketed gems with keys B and V, and gem effects such as thorns, ruin
 * marks and seeking flight. The anvil helper builds an AnvilMenu over the player's inventory with
 * the weapon and gem in its inputs, and the result is read from slot 2. setUp refills health and
 * mana to 200, empties the inventory and drops every gem cooldown tag so casting tests start
 * ready.
 */
package com.obdenix.riteofreturning.item;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SwordSocketHelperTest {
    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();
    private final Minecraft mc = Minecraft.m_91087_();

    @Test
    void anvilSocketsTheGemAtItsCostAndTheTooltipListsIt() {
        ServerPlayer player = setUp("weapon_anvil");
        AnvilMenu anvil = anvil(player, new ItemStack(ModItems.SOULFIRE_BROADSWORD.get()), new ItemStack(ModItems.GEM_OF_CINDERS.get(), 2));

        // With two gems in the right slot, the result holds Gem of Cinders in socket 1 at a cost
        // of 5; taking it empties the left slot and leaves one gem, so each socketing uses a
        // single gem.
        ItemStack result = anvil.m_38853_(2).m_7993_();
        assertEquals("gem_of_cinders", SwordSocketHelper.getGemIdInSlot(result, 1));
        assertEquals(5, anvil.m_39028_());
        anvil.m_150399_(2, 0, ClickType.QUICK_MOVE, player);
        assertTrue(anvil.m_38853_(0).m_7993_().m_41619_());
        assertEquals(1, anvil.m_38853_(1).m_7993_().m_41613_());
        ItemStack socketed = player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.SOULFIRE_BROADSWORD.get())).findFirst().orElseThrow();
        // Socket 1 is shown as key B and socket 2 as key V, and the "Gem Sockets" heading appears
        // exactly once.
        List<String> lines = socketed.m_41651_(player, TooltipFlag.f_256752_).stream().map(Component::getString).toList();
        assertTrue(lines.contains("◆ B: Gem of Cinders"), lines.toString());
        assertTrue(lines.contains("◆ V: Empty"), lines.toString());
        assertEquals(1, lines.stream().filter("Gem Sockets"::equals).count(), lines.toString());
    }

    @Test
    void socketsFillInOrderAFullWeaponIsRefusedAndDeathsShadowUsesRAndF() {
        ServerPlayer player = setUp("weapon_anvil_rules");
        ItemStack spear = new ItemStack(ModItems.SOUL_SPEAR.get());
        // socketGem fills socket 1, so the anvil puts the next gem in socket 2; a third gem yields
        // an empty result because the spear has no free socket.
        assertTrue(SwordSocketHelper.socketGem(spear, new ItemStack(ModItems.GEM_OF_FROST.get())));
        ItemStack twice = anvil(player, spear, new ItemStack(ModItems.GEM_OF_DUSK.get())).m_38853_(2).m_7993_();
        assertEquals("gem_of_frost", SwordSocketHelper.getGemIdInSlot(twice, 1));
        assertEquals("gem_of_dusk", SwordSocketHelper.getGemIdInSlot(twice, 2));

        AnvilMenu full = anvil(player, twice, new ItemStack(ModItems.GEM_OF_RUIN.get()));
        assertTrue(full.m_38853_(2).m_7993_().m_41619_());

        // On Death's Shadow the first gem lands in socket 3 while socket 1 stays empty, matching
        // its R and F keys.
        ItemStack shadow = anvil(player, new ItemStack(ModItems.DEATHS_SHADOW.get()), new ItemStack(ModItems.GEM_OF_SIGHT.get()))
                .m_38853_(2).m_7993_();
        assertEquals("gem_of_sight", SwordSocketHelper.getGemIdInSlot(shadow, 3));
        assertEquals("", SwordSocketHelper.getGemIdInSlot(shadow, 1));

        // An item that isn't a socketed weapon gives no anvil result.
        assertTrue(anvil(player, new ItemStack(Items.f_42388_), new ItemStack(ModItems.GEM_OF_SIGHT.get())).m_38853_(2).m_7993_().m_41619_());
    }

    @Test
    void bAndVCastTheSocketedGemsWithCooldownsAndThornsReflect() {
        ServerPlayer player = setUp(null);
        ItemStack sword = new ItemStack(ModItems.SOULFIRE_BROADSWORD.get());
        SwordSocketHelper.socketGem(sword, new ItemStack(ModItems.GEM_OF_CINDERS.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, sword);

        // V with an empty socket 2 only reports that; B then casts Cinders for 60 mana, 200 down
        // to 140, and spawns a fireball with GEM_SOUL_FIREBALL_TAG.
        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        assertEquals("No gem socketed in slot 2.", last(player));
        mc.pressKey(InputConstants.KEY_B);
        host.tick(1);
        assertEquals(140, ManaSystem.getMana(player));
        assertTrue(level.m_45976_(LargeFireball.class, box()).stream()
                .anyMatch(f -> f.m_19880_().contains(SwordSocketHelper.GEM_SOUL_FIREBALL_TAG)));
        // A repeat cast inside the cooldown reports 12s and spends no mana, so mana stays at 140.
        mc.pressKey(InputConstants.KEY_B);
        host.tick(1);
        assertEquals("Gem of Cinders cooldown: 12s", last(player));
        assertEquals(140, ManaSystem.getMana(player));

        // This second socketGem fills socket 2, so V now activates Thorns; 10 damage from the
        // zombie must reflect 5.5 to it.
        SwordSocketHelper.socketGem(sword, new ItemStack(ModItems.GEM_OF_THORNS.get()));
        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(10300.5, 64, 303.5);
        level.m_7967_(zombie);
        host.hurt(player, player.m_269291_().m_269333_(zombie), 10.0F);
        assertEquals(zombie.m_21233_() - 5.5F, zombie.m_21223_(), 1e-4);
        // The thorns expiry tag is removed so the effect doesn't outlast this test.
        player.getPersistentData().m_128473_("RorGemThornsUntil");
        cleanUp(player);
    }

    @Test
    void ruinMarkDetonatesOnTheNextHitAndSeekingFlightFades() {
        ServerPlayer player = setUp(null);
        ItemStack spear = new ItemStack(ModItems.SOUL_SPEAR.get());
        SwordSocketHelper.socketGem(spear, new ItemStack(ModItems.GEM_OF_RUIN.get()));
        SwordSocketHelper.socketGem(spear, new ItemStack(ModItems.GEM_OF_SEEKING.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, spear);
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(10300.5, 64, 305.5);
        level.m_7967_(zombie);

        // B marks the zombie with Ruin; the next player hit of 1 damage must detonate it and take
        // more than that 1.
        mc.pressKey(InputConstants.KEY_B);
        host.tick(1);
        assertTrue(last(player).startsWith("Gem of Ruin marked "), last(player));
        float before = zombie.m_21223_();
        host.hurt(zombie, player.m_269291_().m_269075_(player), 1.0F);
        assertEquals("Ruin detonated.", last(player));
        assertTrue(zombie.m_21223_() < before - 1.0F);

        ManaSystem.setMana(player, 200, 0);
        mc.pressKey(InputConstants.KEY_V);
        host.tick(1);
        assertTrue(player.m_150110_().f_35936_);
        // Setting the flight end to one tick ahead and ticking twice forces the Seeking flight to
        // expire and both player flags to clear.
        player.getPersistentData().m_128356_("RorGemSeekingFlightUntil", level.m_46467_() + 1);
        host.tick(2);
        assertEquals("Gem of Seeking flight faded.", last(player));
        assertTrue(!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_);
        player.m_21219_();
        cleanUp(player);
    }

    private AnvilMenu anvil(ServerPlayer player, ItemStack left, ItemStack right) {
        // A fresh menu over the player's inventory, so taking the result can place the weapon
        // there.
        AnvilMenu anvil = new AnvilMenu(1, player.m_150109_());
        anvil.m_38853_(0).m_5852_(left);
        anvil.m_38853_(1).m_5852_(right);
        return anvil;
    }

    private ServerPlayer setUp(String name) {
        for (int x = 10295; x <= 10306; x++) {
            for (int z = 295; z <= 320; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
            }
        }
        ServerPlayer player = name == null ? host.joinClient("weapon_client") : host.join(name);
        TestHost.afterManaRegen(player);
        player.m_6034_(10300.5, 64, 300.5);
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.m_21153_(20.0F);
        player.f_19802_ = 0;
        player.m_150109_().m_6211_();
        // Keys are copied into an array first so removing tags doesn't change the collection being
        // looped over.
        for (String key : player.getPersistentData().m_128431_().toArray(new String[0])) {
            if (key.startsWith("RorGemCooldown_")) {
                player.getPersistentData().m_128473_(key);
            }
        }
        ManaSystem.setMana(player, 200, 0);
        return player;
    }

    private AABB box() {
        return new AABB(10000, -64, 0, 11000, 320, 1000);
    }

    private void cleanUp(ServerPlayer player) {
        player.m_150109_().m_6211_();
        TestHost.clear(level, box());
    }
}
