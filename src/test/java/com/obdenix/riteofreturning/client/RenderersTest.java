/*
 * Tests entity, item and player rendering. Each render goes into a fresh BufferSource, and the
 * test checks which render types, and the textures bound to them, were requested. render() draws
 * one entity from a fixed camera at full light, renderHands() runs the first-person pass, and
 * drawsTexture() searches the recorded render types. PostCounter counts RenderPlayerEvent.Post,
 * which tells whether the vanilla player renderer ran to its end.
 */
package com.obdenix.riteofreturning.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.riteofreturning.TestHost;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.SpiderPalVariant;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.mana.ManaSystem;
import com.obdenix.riteofreturning.registry.ModItems;
import com.obdenix.riteofreturning.state.PlayerCurseState;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

class RenderersTest {
    private static final Vec3 CAMERA = new Vec3(14950.5, 66, 950.5);

    private static MultiBufferSource.BufferSource render(Entity entity) {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        // 0xF000F0 is packed light with block and sky light both at 15, so darkness cannot change
        // what gets drawn.
        Minecraft.m_91087_().getEntityRenderDispatcher().render(entity, CAMERA, new Frustum(), 0.0F, new PoseStack(), buffer, 0xF000F0);
        return buffer;
    }

    /** The client's first-person pass, as a frame draws it. */
    private static MultiBufferSource.BufferSource renderHands() {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        Minecraft.m_91087_().renderHands(buffer, 0xF000F0);
        return buffer;
    }

    private static boolean drawsTexture(MultiBufferSource.BufferSource buffer, String path) {
        // Render types without a texture give null and are skipped. A match is by substring of the
        // texture path, so "lich_skin" matches any path containing it.
        return buffer.buffers.keySet().stream().map(RenderType::getTexture).anyMatch(t -> t != null && t.m_135815_().contains(path));
    }

    @Test
    void everyEntityRendererAndTheThreeItemRenderersDraw() {
        ServerLevel level = TestHost.boot().overworld();
        Registry<EntityType<?>> types = Registry.byKey(Registries.ENTITY_TYPE);
        // These renderers draw no model by design (their own comments say so); every other one draws.
        Set<String> blank = Set.of("soul_seeker", "spider_pal_poison_projectile", "shadow", "wisp", "shadow_symbiote");
        List<String> failures = new ArrayList<>();
        for (ResourceLocation id : types.keySet()) {
            // Checks only entity types in this mod's namespace.
            if (!id.m_135827_().equals("riteofreturning")) {
                continue;
            }
            Entity entity = types.get(id).m_20615_(level);
            entity.m_6034_(14950.5, 64, 952.5);
            if (entity instanceof SpiderPalEntity pal) {
                // Its variant is random; the camouflage one draws only the block it stands on.
                pal.setVariant(SpiderPalVariant.DEFAULT);
            }
            try {
                // A failure is when drawing nothing disagrees with being listed as blank. The
                // message prints true for a blank-listed entity that drew, and false for one that
                // drew nothing.
                if (render(entity).buffers.isEmpty() != blank.contains(id.m_135815_())) {
                    failures.add(id + ": drawn " + blank.contains(id.m_135815_()));
                }
            } catch (RuntimeException e) {
                // Renderer exceptions are recorded rather than thrown, so every entity type is
                // still checked in one run.
                failures.add(id + ": " + e);
            }
        }
        // Comparing against an empty list prints every failure in a single assertion message.
        assertEquals(List.of(), failures);

        // The item renderers are reached as the game reaches them: drawing a player who holds the item.
        ServerPlayer holder = TestHost.boot().join("itemHolder");
        holder.m_6021_(14950.5, 64, 952.5);
        for (Item item : new Item[] {ModItems.SOUL_SPEAR.get(), ModItems.SOULFIRE_BROADSWORD.get(), ModItems.DEATHS_SHADOW.get()}) {
            holder.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
            // For example, an item whose registry path is soul_spear must bind
            // "textures/item/soul_spear.png".
            String texture = "textures/item/" + BuiltInRegistries.ITEM.m_7981_(item).m_135815_() + ".png";
            assertTrue(drawsTexture(render(holder), texture), texture);
        }
        holder.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void aLichIsDrawnAsTheLichAndAnInvisibleDeathsShadowHolderIsHidden() {
        Host host = TestHost.boot();
        ServerPlayer player = host.joinClient("worldRender");
        try (SavedPlayer saved = new SavedPlayer(player)) {
            lichAndHiddenHolder(host, player);
        }
    }

    private static void lichAndHiddenHolder(Host host, ServerPlayer player) {
        host.op(player);
        player.m_6021_(14950.5, 64, 950.5);
        host.overworld().setLightLevel(player.m_20183_(), 0);

        // A never-cursed holder veiled by Death's Shadow (V) is hidden: the vanilla player renderer
        // ends with its Post event, which a hidden holder never reaches. Its own first-person hands
        // are hidden too.
        assertFalse(PlayerCurseState.isAccursed(player));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEATHS_SHADOW.get()));
        // Mana is set before V is pressed, and two ticks let the veil take effect before the
        // render.
        ManaSystem.setMana(player, 200, 0);
        host.tick(1);
        assertTrue(drawsTexture(renderHands(), "textures/item/deaths_shadow.png"));
        Minecraft.m_91087_().pressKey(InputConstants.KEY_V);
        host.tick(2);
        // count is static, so it is reset before each render it measures. This write to the static
        // field also initializes PostCounter, which registers the listener before the first
        // render.
        PostCounter.count = 0;
        render(player);
        assertEquals(0, PostCounter.count);
        assertTrue(renderHands().buffers.isEmpty());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        render(player);
        // Without the item in hand the holder is drawn to the end again, so Post fires once.
        assertEquals(1, PostCounter.count);
        // Ends the veil so it does not hide the player in the lich checks.
        DeathsShadowItem.deactivateVeil(player);

        host.runCommand(player, "ror form set mortal");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SOUL_SPEAR.get()));
        host.tick(1);
        assertTrue(drawsTexture(renderHands(), "textures/item/soul_spear.png"));

        // In lich form the player is drawn as the lich, and its first-person hands are hidden.
        host.runCommand(player, "ror form set lich");
        host.tick(1);
        PostCounter.count = 0;
        assertTrue(drawsTexture(render(player), "lich_skin"));
        // Post did not fire, so the vanilla player renderer did not run to its end for the lich.
        assertEquals(0, PostCounter.count);
        assertTrue(renderHands().buffers.isEmpty());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.runCommand(player, "ror form set mortal");
    }

    /** Counts the player renders that reached the end of the vanilla renderer. */
    private static final class PostCounter implements Consumer<RenderPlayerEvent.Post> {
        /**
         * Shared by every render in the JVM; the test resets it before each render it checks.
         */
        static int count;

        static {
            // Runs once, when the class is first initialized, so exactly one listener is on the
            // bus.
            MinecraftForge.EVENT_BUS.addListener(new PostCounter());
        }

        @Override
        public void accept(RenderPlayerEvent.Post event) {
            count++;
        }
    }
}
