// Stand-in for Minecraft's TextureAtlasSprite: a named region of an atlas.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    /**
     * This missing sprite spans the whole block atlas, with UVs 0 to 1, whereas Minecraft's
     * missing-texture sprite is one small region packed into the atlas.
     */
    private static final TextureAtlasSprite MISSING =
            new TextureAtlasSprite(TextureAtlas.f_118259_, new ResourceLocation("missingno"), 0.0F, 1.0F, 0.0F, 1.0F);

    private final ResourceLocation atlas;
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.atlas = atlas;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** The sprite shown where a texture is missing. */
    public static TextureAtlasSprite missing() {
        return MISSING;
    }

    /** A consumer that maps the 0-1 UVs it is given into this sprite's region of the atlas. */
    public VertexConsumer m_118381_(VertexConsumer delegate) {
        TextureAtlasSprite sprite = this;
        return new VertexConsumer() {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                delegate.m_5483_(x, y, z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                delegate.m_6122_(red, green, blue, alpha);
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                delegate.m_7421_(sprite.u0 + (sprite.u1 - sprite.u0) * u, sprite.v0 + (sprite.v1 - sprite.v0) * v);
                return this;
            }

            @Override
            public VertexConsumer m_86008_(int overlay) {
                delegate.m_86008_(overlay);
                return this;
            }

            @Override
            public VertexConsumer m_85969_(int light) {
                delegate.m_85969_(light);
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                delegate.m_5601_(x, y, z);
                return this;
            }

            @Override
            public void m_5752_() {
                delegate.m_5752_();
            }
        };
    }
}
