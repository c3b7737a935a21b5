// Stand-in for Minecraft's ItemInHandRenderer: held items have no art here, so only an item whose
// model is builtin/entity draws, through its custom renderer as in the game.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;

public class ItemInHandRenderer {
    // Whether each item's model is builtin/entity, read once per item as the game bakes its models once.
    private static final Map<Item, Boolean> BUILTIN_ENTITY = new HashMap<>();

    /**
     * The first-person pass: for each hand of the local player a RenderHandEvent is posted and,
     * unless it is cancelled, the held stack is drawn in that hand (the main hand on the right).
     */
    public void renderHandsWithItems(PoseStack poseStack, MultiBufferSource buffer, LocalPlayer player, int packedLight) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, stack))) {
                // Main hand is always right here; Minecraft honours the player's main arm.
                renderHeld(stack, hand == InteractionHand.MAIN_HAND ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, buffer, packedLight);
            }
        }
    }

    /** Draws a held stack at the current pose. */
    public void renderHeld(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Cached for good; Minecraft rebakes models on resource reload.
        if (!stack.m_41619_() && BUILTIN_ENTITY.computeIfAbsent(stack.m_41720_(), item -> builtinEntity(BuiltInRegistries.ITEM.m_7981_(item)))) {
            IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, context, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        }
    }

    // Whether the item's model (assets/<ns>/models/item/<path>.json) has the parent builtin/entity.
    private static boolean builtinEntity(ResourceLocation item) {
        Optional<Resource> model = Minecraft.m_91087_().resourceManager
                .m_213713_(new ResourceLocation(item.m_135827_(), "models/item/" + item.m_135815_() + ".json"));
        if (model.isEmpty()) {
            return false;
        }
        try (Reader reader = new InputStreamReader(model.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the direct parent counts; Minecraft follows the whole parent chain.
            return json.has("parent") && new ResourceLocation(json.get("parent").getAsString()).equals(new ResourceLocation("builtin/entity"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
