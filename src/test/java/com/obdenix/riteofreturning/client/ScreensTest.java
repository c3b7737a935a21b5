/*
 * Drives three of the mod's block screens through the client. The test places each block,
 * right-clicks it through the host so the client opens its screen, and renders the GUI once. For
 * two of the screens it then clicks a button at panel-relative coordinates and checks the
 * server-side state the click changes. A SavedPlayer taken before each test restores the shared
 * client player, and the after-each hook also closes the screen and removes the placed blocks.
 */
package com.obdenix.riteofreturning.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.blockentity.SpiderHiveBlockEntity;
import com.obdenix.riteofreturning.entity.SpiderHiveTask;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.state.AccursedAbilityState;
import com.obdenix.riteofreturning.state.SoulCounterState;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Joins the shared client player in world worldScreens at x 14700.5, within 30 blocks of every
     * block the test places, with ItemStack.f_41583_ in the main hand for the right-clicks.
     */
    private static ServerPlayer player(Host host) {
        ServerPlayer player = host.joinClient("worldScreens");
        player.m_6915_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_6021_(14700.5, 64, 702.5);
        return player;
    }

    /** Right-clicks the block and answers the screen the client opened. */
    private static <S extends Screen> S open(Host host, ServerPlayer player, BlockPos pos, Class<S> type) {
        host.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        // MC.f_91080_ is read straight after useItemOn returns, so the screen must already be open
        // by then; assertInstanceOf both checks the type and casts it.
        return assertInstanceOf(type, MC.f_91080_);
    }

    private static GuiGraphics draw() {
        GuiGraphics graphics = new GuiGraphics();
        MC.renderGui(graphics, 0, 0, 0.0F);
        return graphics;
    }

    private SavedPlayer saved;

    @BeforeEach
    void save() {
        // Taken before any test code moves or changes the client player, so close can put back the
        // state the player had on entry.
        saved = new SavedPlayer(TestHost.boot().joinClient("worldScreens"));
    }

    @AfterEach
    void close() {
        Host host = TestHost.boot();
        saved.close();
        host.clientPlayer().m_6915_();
        MC.m_91152_(null);
        // Covers x 14700, 14710, 14720 and 14730 at y 64, z 700, where the altar, hive and brazier
        // stand; the return altar at z 704 lies outside this loop, so the test removes it itself.
        for (int x = 14700; x <= 14730; x += 10) {
            host.overworld().m_46597_(new BlockPos(x, 64, 700), Blocks.f_50016_.m_49966_());
        }
    }

    @Test
    void bargainsHiveAndOfferingScreensDrawAndTheirButtonsReachTheServerMenu() {
        Host host = TestHost.boot();
        ServerPlayer player = player(host);

        BlockPos altar = new BlockPos(14710, 64, 700);
        host.overworld().m_46597_(altar, ModBlocks.ALTAR_OF_HOLLOW_BARGAINS.get().m_49966_());
        HollowBargainsScreen bargains = open(host, player, altar, HollowBargainsScreen.class);
        draw();
        // Op comes first because /ror is not seen below permission 2. Mortal form, souls equal to
        // the altar's configured cost and an empty slot 3 then give the purchase a fixed starting
        // point.
        host.op(player);
        host.runCommand(player, "ror form set mortal");
        SoulCounterState.setSouls(player, CommonConfig.altarOfHollowBargainsCost());
        AccursedAbilityState.clearSlot(player, 3);
        // Centres a 260 by 208 panel. On a 480-wide screen, left is (480 - 260) / 2 = 110, so the
        // click lands at x 150.
        int left = (bargains.f_96543_ - 260) / 2;
        int top = (bargains.f_96544_ - 208) / 2;
        bargains.m_6375_(left + 40, top + 175, 0);
        assertTrue(AccursedAbilityState.hasSlot(player, 3));
        AccursedAbilityState.clearSlot(player, 3);
        player.m_6915_();

        BlockPos hivePos = new BlockPos(14720, 64, 700);
        host.overworld().m_46597_(hivePos, ModBlocks.SPIDER_HIVE.get().m_49966_());
        SpiderHiveScreen hiveScreen = open(host, player, hivePos, SpiderHiveScreen.class);
        draw();
        SpiderHiveBlockEntity hive = (SpiderHiveBlockEntity) host.overworld().m_7702_(hivePos);
        left = (hiveScreen.f_96543_ - 270) / 2;
        top = (hiveScreen.f_96544_ - 238) / 2;
        // The task is read before the click, so the assertion catches any change to slot 0
        // whatever its starting value.
        SpiderHiveTask before = hive.getTask(0);
        hiveScreen.m_6375_(left + 130, top + 40, 0);
        assertNotEquals(before, hive.getTask(0));
        player.m_6915_();

        BlockPos brazier = new BlockPos(14730, 64, 700);
        BlockPos returnAltar = new BlockPos(14730, 64, 704);
        host.overworld().m_46597_(brazier, ModBlocks.RITUAL_BRAZIER.get().m_49966_());
        host.overworld().m_46597_(returnAltar, ModBlocks.RETURN_ALTAR.get().m_49966_());
        ReturnAltarOfferingScreen offering = open(host, player, returnAltar, ReturnAltarOfferingScreen.class);
        // Only this render is checked for text; the two earlier draws just have to run without
        // throwing.
        assertTrue(draw().drawnText.size() > 0);
        assertInstanceOf(AbstractContainerScreen.class, offering);
        host.overworld().m_46597_(returnAltar, Blocks.f_50016_.m_49966_());
    }
}
