package com.obdenix.riteofreturning.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.compat.ManaHelper;
import com.obdenix.riteofreturning.event.LichRitualEvents;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class KeyMappingsTest {
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final AABB BOX = new AABB(14850, -64, 850, 15000, 320, 1000);

    @Test
    void eachKeySendsItsPacketAndTheServerActs() {
        Host host = TestHost.boot();
        ServerPlayer player = host.joinClient("worldKeys");
        TestHost.afterManaRegen(player);
        try (SavedPlayer saved = new SavedPlayer(player)) {
            pressEachKey(host, player);
        }
    }

    private static void pressEachKey(Host host, ServerPlayer player) {
        player.m_6915_();
        MC.m_91152_(null);
        host.op(player);
        host.runCommand(player, "ror form set mortal");
        player.m_6021_(14900.5, 64, 900.5);
        host.overworld().setLightLevel(player.m_20183_(), 0);
        ManaHelper.setMana(player, 200);
        CompoundTag data = player.getPersistentData();
        for (String tag : new String[] {DeathsShadowItem.SHADOW_BLIND_COOLDOWN_TAG, DeathsShadowItem.VEIL_ACTIVE_TAG,
                "RorDeathsThalleousModeToggleCooldown"}) {
            data.m_128473_(tag);
        }
        ItemStack shadow = new ItemStack(ModItems.DEATHS_SHADOW.get());
        player.m_21008_(InteractionHand.MAIN_HAND, shadow);
        player.m_36335_().m_41527_(ModItems.DEATHS_SHADOW.get());
        Zombie zombie = EntityType.f_20501_.m_20615_(host.overworld());
        zombie.m_6034_(14905.5, 64, 900.5);
        zombie.m_20242_(true);
        host.overworld().m_7967_(zombie);

        // C cycles the held Death's Shadow's right-click mode.
        int mode = DeathsShadowItem.getAbilityMode(player.m_21205_());
        MC.pressKey(InputConstants.KEY_C);
        assertNotEquals(mode, DeathsShadowItem.getAbilityMode(player.m_21205_()));
        // G blinds what is near and starts the cooldown.
        MC.pressKey(InputConstants.KEY_G);
        assertTrue(data.m_128454_(DeathsShadowItem.SHADOW_BLIND_COOLDOWN_TAG) > host.overworld().m_46467_());
        assertTrue(!zombie.m_21220_().isEmpty());
        // V raises the Shadow Veil, B (slot 1) spends mana on a shadow step.
        MC.pressKey(InputConstants.KEY_V);
        assertTrue(data.m_128471_(DeathsShadowItem.VEIL_ACTIVE_TAG));
        MC.pressKey(InputConstants.KEY_V);
        float mana = ManaHelper.getMana(player);
        MC.pressKey(InputConstants.KEY_B);
        assertTrue(ManaHelper.getMana(player) < mana);
        // The right mouse button, polled on the client tick, uses the held item.
        MC.clickMouse(InputConstants.MOUSE_BUTTON_RIGHT);
        host.tick(1);
        assertTrue(player.m_36335_().m_41519_(ModItems.DEATHS_SHADOW.get()));

        // With a symbiote: 3 cycles its power, 6 toggles climbing.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        ShadowSymbioteState.bind(player);
        int power = ShadowSymbioteState.getData(player).m_128451_(ShadowSymbioteState.SELECTED_POWER);
        MC.pressKey(InputConstants.KEY_3);
        assertNotEquals(power, ShadowSymbioteState.getData(player).m_128451_(ShadowSymbioteState.SELECTED_POWER));
        int seen = player.sentMessages.size();
        MC.pressKey(InputConstants.KEY_6);
        assertTrue(player.sentMessages.size() > seen);
        ShadowSymbioteState.removeSymbiote(player);

        // R and F cast what the bargain put in slots 3 and 4.
        AccursedAbilityState.clearSlot(player, 3);
        AccursedAbilityState.clearSlot(player, 4);
        AccursedAbilityState.addToSlot(player, 3, AccursedAbilityState.SOUL_VIGOR);
        AccursedAbilityState.addToSlot(player, 4, AccursedAbilityState.SOUL_VIGOR);
        MC.pressKey(InputConstants.KEY_R);
        assertTrue(!AccursedAbilityState.hasSlot(player, 3) && AccursedAbilityState.hasSlot(player, 4));
        MC.pressKey(InputConstants.KEY_F);
        assertTrue(!AccursedAbilityState.hasSlot(player, 4));

        // X takes a lich in and out of lich form.
        player.m_6021_(14900.5, 64, 900.5);
        host.runCommand(player, "ror form set lich");
        boolean lichForm = LichRitualEvents.isLichForm(player);
        MC.pressKey(InputConstants.KEY_X);
        assertNotEquals(lichForm, LichRitualEvents.isLichForm(player));

        host.runCommand(player, "ror form set mortal");
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_36335_().m_41527_(ModItems.DEATHS_SHADOW.get());
        TestHost.clear(host.overworld(), BOX);
    }
}
