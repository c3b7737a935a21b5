/*
 * Draws the spider pal as a shrunken cave spider whose look depends on its variant. Every variant
 * except CAMO gets the normal body pass plus an eyes layer. For CAMO the body render type is null,
 * so the base body is skipped, and a second layer redraws the spider model with a block sprite
 * sampled from the world nearby. That layer walks a fixed list of positions, keeps the first
 * acceptable block state, picks one sprite and tint from its baked model, and draws the model with
 * them. Both layers return early whenever entity.m_20145_() is true.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obdenix.riteofreturning.entity.SpiderPalEntity;
import com.obdenix.riteofreturning.entity.SpiderPalVariant;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class SpiderPalRenderer extends MobRenderer<SpiderPalEntity, SpiderModel<SpiderPalEntity>> {
    /**
     * Returned for every variant; the CAMO look comes from the block sprite layer, never from this
     * texture.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider/cave_spider.png");
    private static final ResourceLocation EYES_TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider_eyes.png");

    public SpiderPalRenderer(EntityRendererProvider.Context context) {
        super(context, new SpiderModel<>(context.m_174023_(ModelLayers.f_171245_)), 0.8F);
        this.f_114477_ = 0.35F;
        // The eyes layer is added before the camo layer. Each layer checks the variant itself, and
        // the two checks are opposites, so at most one of them draws for any entity.
        this.m_115326_(new ConditionalSpiderEyesLayer(this));
        this.m_115326_(new CamoBlockTextureLayer(this));
    }

    @Override
    public ResourceLocation m_5478_(SpiderPalEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(SpiderPalEntity entity, PoseStack poseStack, float partialTickTime) {
        // Shrink to 70% of the normal render size.
        poseStack.m_85841_(0.7F, 0.7F, 0.7F);
    }

    // Flip fully onto the back on death, like vanilla spiders.
    @Override
    protected float m_6441_(SpiderPalEntity entity) {
        return 180.0F;
    }

    @Override
    protected RenderType m_7225_(SpiderPalEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // Hide body only for CAMO variant; preserve normal behavior for all others.
        if (entity.getVariant() == SpiderPalVariant.CAMO) {
            // A null type means no body pass for CAMO. The layers still run afterwards, which is
            // how CamoBlockTextureLayer can draw the model on its own.
            return null;
        }
        return super.m_7225_(entity, bodyVisible, translucent, glowing);
    }

    private static final class ConditionalSpiderEyesLayer extends RenderLayer<SpiderPalEntity, SpiderModel<SpiderPalEntity>> {
        /**
         * Built once from the eyes texture and shared by every render of this layer.
         */
        private static final RenderType EYES = RenderType.m_110488_(EYES_TEXTURE);

        private ConditionalSpiderEyesLayer(RenderLayerParent<SpiderPalEntity, SpiderModel<SpiderPalEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, SpiderPalEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                           float headPitch) {
            // CAMO is skipped because its model is drawn by the camo layer instead.
            if (entity.getVariant() == SpiderPalVariant.CAMO || entity.m_20145_()) {
                return;
            }
            VertexConsumer eyeBuffer = buffer.m_6299_(EYES);
            // All four colour multipliers are 1.0, so the eye texture is drawn unchanged. The
            // light argument is a constant rather than the world packedLight passed in.
            this.m_117386_().m_7695_(poseStack, eyeBuffer, 15728640, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static final class CamoBlockTextureLayer extends RenderLayer<SpiderPalEntity, SpiderModel<SpiderPalEntity>> {

        private CamoBlockTextureLayer(RenderLayerParent<SpiderPalEntity, SpiderModel<SpiderPalEntity>> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, SpiderPalEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                           float headPitch) {
            // The exact opposite of the eyes layer's variant test, so only CAMO entities reach the
            // sampling below.
            if (entity.getVariant() != SpiderPalVariant.CAMO || entity.m_20145_()) {
                return;
            }

            // Null means no candidate position held an acceptable block. The spider then draws
            // nothing at all, since its body pass is also off.
            SampledCamo sampled = sampleCamoBlock(entity);
            if (sampled == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            CamoSurface surface = resolveSurface(minecraft, sampled);
            // A surface with a null sprite counts the same as having no surface.
            if (surface == null || surface.sprite() == null) {
                return;
            }

            TextureAtlasSprite sprite = surface.sprite();
            // A tint index of -1 marks an untinted quad, and the colour lookup is skipped. The
            // fallback particle sprite uses index 0, so it is always looked up.
            int tint = surface.tintIndex() >= 0
                    ? minecraft.m_91298_().m_92577_(sampled.state(), entity.m_9236_(), sampled.pos(), surface.tintIndex())
                    : -1;
            float red = 1.0F;
            float green = 1.0F;
            float blue = 1.0F;
            // A result of -1 leaves every multiplier at 1.0. Otherwise the low three bytes are
            // split into 0..1 floats and the top byte is ignored. For example, 0x91BD59 gives red
            // 145/255 ≈ 0.569, green 189/255 ≈ 0.741 and blue 89/255 ≈ 0.349.
            if (tint != -1) {
                red = ((tint >> 16) & 0xFF) / 255.0F;
                green = ((tint >> 8) & 0xFF) / 255.0F;
                blue = (tint & 0xFF) / 255.0F;
            }

            // sprite.m_118381_ takes this atlas buffer and returns a VertexConsumer, so the
            // model's vertices pass through the sprite before reaching the atlas render type.
            VertexConsumer atlasBuffer = buffer.m_6299_(RenderType.m_110458_(TextureAtlas.f_118259_));
            VertexConsumer spriteBuffer = sprite.m_118381_(atlasBuffer);

            poseStack.m_85836_();
            this.m_117386_().m_7695_(poseStack, spriteBuffer, packedLight,
                    LivingEntityRenderer.m_115338_(entity, 0.0F), red, green, blue, 1.0F);
            poseStack.m_85849_();
        }

        /**
         * Returns the first candidate, in array order, whose block state passes isValidCamoState,
         * together with the face listed for it. Returns null if all eleven fail. The face later
         * decides which of the block model's quads are sampled.
         */
        private static SampledCamo sampleCamoBlock(SpiderPalEntity entity) {
            BlockPos base = entity.m_20183_();
            // Prefer the block beneath the spider, then its neighbours, then adjacent walls.
            CamoCandidate[] candidates = new CamoCandidate[] {
                    new CamoCandidate(base.m_7495_(), net.minecraft.core.Direction.UP),
                    new CamoCandidate(base, net.minecraft.core.Direction.UP),
                    new CamoCandidate(base.m_7495_().m_122012_(), net.minecraft.core.Direction.UP),
                    new CamoCandidate(base.m_7495_().m_122019_(), net.minecraft.core.Direction.UP),
                    new CamoCandidate(base.m_7495_().m_122029_(), net.minecraft.core.Direction.UP),
                    new CamoCandidate(base.m_7495_().m_122024_(), net.minecraft.core.Direction.UP),
                    new CamoCandidate(base.m_122012_(), net.minecraft.core.Direction.SOUTH),
                    new CamoCandidate(base.m_122019_(), net.minecraft.core.Direction.NORTH),
                    new CamoCandidate(base.m_122029_(), net.minecraft.core.Direction.WEST),
                    new CamoCandidate(base.m_122024_(), net.minecraft.core.Direction.EAST),
                    new CamoCandidate(base.m_6625_(2), net.minecraft.core.Direction.UP)
            };

            for (CamoCandidate candidate : candidates) {
                // States are read from the entity's level on every render call with no caching, so
                // the disguise follows the spider as it moves.
                BlockState state = entity.m_9236_().m_8055_(candidate.pos());
                if (isValidCamoState(state)) {
                    return new SampledCamo(candidate.pos(), state, candidate.face());
                }
            }
            return null;
        }

        private static CamoSurface resolveSurface(Minecraft minecraft, SampledCamo sampled) {
            // Use face-aware quads first, then unculled quads, then the block's particle texture.
            BakedModel model = minecraft.m_91289_().m_110910_(sampled.state());
            // The fixed seed keeps the chosen quad stable from frame to frame for models that vary
            // by random. Reseeding before the second query makes both queries start from the same
            // state.
            RandomSource random = RandomSource.m_216335_(51808L);
            List<BakedQuad> quads = model.m_213637_(sampled.state(), sampled.face(), random);
            // If the sampled face has no quads, the method falls back to the quads queried with a
            // null face.
            if (quads.isEmpty()) {
                random.m_188584_(51808L);
                quads = model.m_213637_(sampled.state(), null, random);
            }
            if (!quads.isEmpty()) {
                // Only the first quad is used, so a block with several textures shows whichever
                // one its model lists first.
                BakedQuad quad = quads.get(0);
                return new CamoSurface(quad.m_173410_(), quad.m_111304_() ? quad.m_111305_() : -1);
            }
            // This is the last resort when the model has no quads for either query. Index 0 means
            // this sprite still goes through the colour lookup.
            TextureAtlasSprite fallback = minecraft.m_91289_().m_110907_().m_110882_(sampled.state());
            return fallback == null ? null : new CamoSurface(fallback, 0);
        }

        /**
         * Every condition must hold. A rejected state only moves sampleCamoBlock on to the next
         * position; it never ends the search.
         */
        private static boolean isValidCamoState(BlockState state) {
            return state != null
                    && !state.m_60795_()
                    && state.m_60799_() != RenderShape.INVISIBLE
                    && state.m_60819_().m_76178_()
                    && !state.m_60713_(Blocks.f_50375_)
                    && !state.m_60713_(Blocks.f_50454_)
                    && !state.m_60713_(Blocks.f_152480_);
        }

        /**
         * Position to read and the model face to take quads from when that position is chosen.
         */
        private record CamoCandidate(BlockPos pos, net.minecraft.core.Direction face) {
        }

        /**
         * A candidate that passed the check, carrying the block state read at its position.
         */
        private record SampledCamo(BlockPos pos, BlockState state, net.minecraft.core.Direction face) {
        }

        /**
         * tintIndex is -1 for an untinted quad; otherwise it is the index handed to the colour
         * lookup.
         */
        private record CamoSurface(TextureAtlasSprite sprite, int tintIndex) {
        }
    }
}
