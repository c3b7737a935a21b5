/*
 * Checks the Rite of Severed Shadows, which needs a brazier with a Flame Soul and four Return
 * Altars on the diagonals two blocks out, holding nine set offerings. Offerings are written
 * straight into block-entity slots rather than through menus, while start selects the rite and
 * presses start through the brazier menu. The first test expects the player's Shadow Symbiote
 * gone, a Severed Symbiote Core dropped in the area, and the offerings and Flame Soul used. The
 * second runs three refusals and checks the last chat message of each. cleanUp resets the five
 * blocks and clears entities in the test box.
 */
package com.obdenix.riteofreturning.event;

import static com.obdenix.riteofreturning.TestHost.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.blockentity.ReturnAltarBlockEntity;
import com.obdenix.riteofreturning.blockentity.RitualBrazierBlockEntity;
import com.obdenix.riteofreturning.menu.RitualAltarRitual;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.registry.ModBlocks;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.ShadowSymbioteState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class SeveredShadowsRitualTest {
    private static final BlockPos BRAZIER = new BlockPos(4100, 64, 100);
    /**
     * Diagonal corners at plus or minus 2 on x and z; index 3 is the north-west corner, the one
     * the refusal test breaks.
     */
    private static final BlockPos[] ALTARS = {BRAZIER.m_7918_(2, 0, 2), BRAZIER.m_7918_(-2, 0, 2), BRAZIER.m_7918_(2, 0, -2), BRAZIER.m_7918_(-2, 0, -2)};

    private final Host host = TestHost.boot();
    private final ServerLevel level = host.overworld();

    @Test
    void severingRemovesTheSymbioteAndDropsTheCore() {
        ServerPlayer player = setUp("phobe_sever");
        ShadowSymbioteState.bind(player);
        offerAll();

        start(player);

        assertFalse(ShadowSymbioteState.hasSymbiote(player));
        // The core is searched for as a dropped item anywhere in box(), not in the player's
        // inventory.
        assertTrue(level.m_45976_(ItemEntity.class, box()).stream()
                .anyMatch(e -> e.m_32055_().m_150930_(ModItems.SEVERED_SYMBIOTE_CORE.get())));
        assertFalse(altar(0).hasSeveredSoulIngot());
        assertFalse(((RitualBrazierBlockEntity) level.m_7702_(BRAZIER)).hasFlameSoul());
        // last returns the most recent chat message, so this must be the final one sent.
        assertEquals("The Shadow Symbiote is severed from your soul.", last(player));
        cleanUp();
    }

    @Test
    void refusedStartsSayWhyAndKeepTheOfferings() {
        ServerPlayer player = setUp("phobe_sever_refused");
        // The symbiote is removed first, so the symbiote check fails even though every offering is
        // in place.
        ShadowSymbioteState.removeSymbiote(player);
        offerAll();
        start(player);
        assertEquals("You do not have a Shadow Symbiote to remove.", last(player));

        ShadowSymbioteState.bind(player);
        // Emptying the hollow fang slot leaves eight offerings; the refusal names what is needed,
        // and the soul ingot on altar 0 is kept.
        altar(3).m_6836_(ReturnAltarBlockEntity.SLOT_SEVERED_HOLLOW_FANG, ItemStack.f_41583_);
        start(player);
        assertTrue(last(player).startsWith("The altars need Soul Ingot"));
        assertTrue(altar(0).hasSeveredSoulIngot());

        // Replacing the fourth altar with air breaks the diagonal layout; the symbiote must still
        // be bound afterwards.
        level.m_46597_(ALTARS[3], Blocks.f_50016_.m_49966_());
        start(player);
        assertEquals("The Rite of Severed Shadows needs four diagonal Return Altars around the Brazier.", last(player));
        assertTrue(ShadowSymbioteState.hasSymbiote(player));
        ShadowSymbioteState.removeSymbiote(player);
        cleanUp();
    }

    private ServerPlayer setUp(String name) {
        ServerPlayer player = host.join(name);
        player.m_6034_(BRAZIER.m_123341_() + 0.5, BRAZIER.m_123342_(), BRAZIER.m_123343_() + 1.5);
        level.m_46597_(BRAZIER, ModBlocks.RITUAL_BRAZIER.get().m_49966_());
        for (BlockPos pos : ALTARS) {
            level.m_46597_(pos, ModBlocks.RETURN_ALTAR.get().m_49966_());
        }
        ((RitualBrazierBlockEntity) level.m_7702_(BRAZIER)).m_6836_(RitualBrazierBlockEntity.SLOT_FLAME_SOUL, new ItemStack(ModItems.FLAME_SOUL.get()));
        return player;
    }

    /** The nine offerings, spread over the four altars. */
    private void offerAll() {
        put(0, ReturnAltarBlockEntity.SLOT_SEVERED_SOUL_INGOT, ModItems.SOUL_INGOT.get());
        put(0, ReturnAltarBlockEntity.SLOT_SEVERED_SOULFIRE_SCALE, ModItems.SOULFIRE_WYVERN_SCALE.get());
        put(1, ReturnAltarBlockEntity.SLOT_SEVERED_SHADOW_SCALE, ModItems.SHADOW_WYVERN_SCALE.get());
        put(1, ReturnAltarBlockEntity.SLOT_SEVERED_CRYSTAL_SCALE, ModItems.CRYSTAL_WYVERN_SCALE.get());
        put(2, ReturnAltarBlockEntity.SLOT_SEVERED_DARK_MEMBRANE, ModItems.DARK_WING_MEMBRANE.get());
        put(2, ReturnAltarBlockEntity.SLOT_SEVERED_BURNING_MEMBRANE, ModItems.BURNING_WING_MEMBRANE.get());
        put(3, ReturnAltarBlockEntity.SLOT_SEVERED_HEART_SHARD, ModItems.WYVERN_HEART_SHARD.get());
        put(3, ReturnAltarBlockEntity.SLOT_SEVERED_ANCIENT_SCALE, ModItems.ANCIENT_WYVERN_SCALE.get());
        put(3, ReturnAltarBlockEntity.SLOT_SEVERED_HOLLOW_FANG, ModItems.HOLLOW_FANG.get());
    }

    private void put(int altar, int slot, Item item) {
        altar(altar).m_6836_(slot, new ItemStack(item));
    }

    private ReturnAltarBlockEntity altar(int i) {
        return (ReturnAltarBlockEntity) level.m_7702_(ALTARS[i]);
    }

    /** Opens the brazier, selects the rite and presses start, as the screen does. */
    private void start(ServerPlayer player) {
        host.useItemOn(player, InteractionHand.MAIN_HAND, BRAZIER, Direction.UP);
        // Fails early if the click did not open the brazier menu, before any button is pressed.
        assertTrue(player.f_36096_ instanceof RitualBrazierMenu);
        host.clickMenuButton(player, RitualAltarRitual.SEVERED_SHADOWS.id());
        host.clickMenuButton(player, RitualBrazierMenu.BUTTON_START);
        player.m_6915_();
    }

    private static AABB box() {
        // Covers x 4000 to 5000 and z 0 to 1000 over the full build height, used both to find the
        // dropped core and to clear entities.
        return new AABB(4000, -64, 0, 5000, 320, 1000);
    }

    private void cleanUp() {
        for (BlockPos pos : List.of(BRAZIER, ALTARS[0], ALTARS[1], ALTARS[2], ALTARS[3])) {
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
        TestHost.clear(level, box());
    }
}
