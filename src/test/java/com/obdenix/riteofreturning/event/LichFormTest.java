package com.obdenix.riteofreturning.event;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.client.LichClientData;
import com.obdenix.riteofreturning.compat.ManaHelper;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lich form on the X key, and the lich spells cast by the ability keys, through the client. */
class LichFormTest {
    static final BlockPos SPOT = new BlockPos(6800, 64, 800);

    private CompoundTag savedData;
    private double savedMaxHealth;

    /** The client player is shared: its data and max health go back to what they were. */
    @AfterEach
    void reset() {
        Host host = TestHost.boot();
        ServerPlayer player = host.clientPlayer();
        LichRitualEvents.forceSetLichForm(player, false);
        CompoundTag data = player.getPersistentData();
        new java.util.ArrayList<>(data.m_128431_()).forEach(data::m_128473_);
        data.m_128391_(savedData);
        player.m_21051_(Attributes.f_22276_).m_22100_(savedMaxHealth);
        player.m_21153_(player.m_21233_());
        host.overworld().setLightLevel(SPOT, null);
    }

    /** The client's player, made a lich as the command does, standing on a floor in the dark. */
    ServerPlayer lich(Host host) {
        ServerPlayer player = host.joinClient("lichClient");
        TestHost.afterManaRegen(player);
        savedData = player.getPersistentData().m_6426_();
        savedMaxHealth = player.m_21051_(Attributes.f_22276_).m_22115_();
        ServerLevel level = host.overworld();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.m_7731_(SPOT.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        player.m_6021_(SPOT.m_123341_() + 0.5, SPOT.m_123342_(), SPOT.m_123343_() + 0.5);
        player.getPersistentData().m_128473_("RiteOfReturningLichRitual");
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        level.setLightLevel(SPOT, 0);
        LichRitualEvents.forceSetLichForm(player, true);
        return player;
    }

    @Test
    void xKeyTogglesLichFormWhereTheLightAllows() {
        Host host = TestHost.boot();
        ServerPlayer player = lich(host);
        Minecraft mc = Minecraft.m_91087_();
        assertTrue(LichRitualEvents.isLichForm(player));
        assertTrue(LichClientData.isLichForm(player.m_20148_()));

        mc.pressKey(InputConstants.KEY_X);
        assertFalse(LichRitualEvents.isLichForm(player));
        assertFalse(LichClientData.isLichForm(player.m_20148_()));
        assertEquals(20.0F, player.m_21233_());

        host.overworld().setLightLevel(SPOT, 9);
        mc.pressKey(InputConstants.KEY_X);
        assertFalse(LichRitualEvents.isLichForm(player));
        assertEquals("The light is too strong to become a lich. Find darkness below light level 9. Current light: 9.", last(player));

        host.overworld().setLightLevel(SPOT, 8);
        mc.pressKey(InputConstants.KEY_X);
        assertTrue(LichRitualEvents.isLichForm(player));
        assertTrue(LichClientData.isLichForm(player.m_20148_()));
        assertEquals(60.0F, player.m_21233_());

        // A lich's worn piece is stashed once; a second one goes to the inventory, not lost.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        host.tick(1);
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        host.tick(1);
        assertTrue(player.m_6844_(EquipmentSlot.HEAD).m_41619_());
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42480_)).count());
        player.m_150109_().m_6211_();

        // Leaving lich form with that slot filled again, the stashed piece goes to the inventory.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        mc.pressKey(InputConstants.KEY_X);
        assertFalse(LichRitualEvents.isLichForm(player));
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42480_)).count());
        player.m_150109_().m_6211_();
    }

    @Test
    void spellKeysSpendManaStartCooldownsAndShowTheWheel() {
        Host host = TestHost.boot();
        ServerPlayer player = lich(host);
        Minecraft mc = Minecraft.m_91087_();
        ManaHelper.setMana(player, 2000);

        // B is slot 1: Soul Nova, 220 mana, then 45 s of cooldown; the cast animation reaches the client.
        mc.pressKey(InputConstants.KEY_B);
        assertEquals(1780.0F, ManaHelper.getMana(player));
        assertEquals("Shoot", LichClientData.getForcedCastAnimation(player.m_20148_()));
        mc.pressKey(InputConstants.KEY_B);
        assertEquals("Soul Nova cooldown: 45s", last(player));
        assertEquals(1780.0F, ManaHelper.getMana(player));

        // V is slot 2: the spell wheel, with the selected spell.
        mc.pressKey(InputConstants.KEY_V);
        GuiGraphics gui = new GuiGraphics();
        mc.renderGui(gui, 0, 0, 0.0F);
        assertTrue(gui.drawnText.contains("LICH POWER"));
        assertTrue(gui.drawnText.stream().anyMatch(t -> t.contains("Necrotic Lance")));

        // The primary ability key with an empty hand casts the selected spell, Necrotic Lance (45 mana).
        ManaHelper.setMana(player, 2100);
        mc.clickMouse(InputConstants.MOUSE_BUTTON_RIGHT);
        host.tick(1);
        assertEquals(2055.0F, ManaHelper.getMana(player));

        // The 3 key steps a lich's selected spell, and the wheel shows it.
        mc.pressKey(InputConstants.KEY_3);
        gui = new GuiGraphics();
        mc.renderGui(gui, 0, 0, 0.0F);
        assertTrue(gui.drawnText.contains("Cast of Withering"));

        // F is slot 4: Grave Step, 60 mana, refused below that.
        ManaHelper.setMana(player, 59);
        mc.pressKey(InputConstants.KEY_F);
        assertEquals("Not enough mana for Grave Step.", last(player));
        assertEquals(59.0F, ManaHelper.getMana(player));
    }

}
