// Stand-in for Minecraft's BufferBuilder: keeps the vertices it is given and draws nothing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** Finished vertices: x, y, z, u, v, packed colour. */
    public final List<float[]> vertices = new ArrayList<>();
    private final float[] current = new float[6];

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        current[0] = (float) x;
        current[1] = (float) y;
        current[2] = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current[5] = Float.intBitsToFloat((alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255));
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current[3] = u;
        current[4] = v;
        return this;
    }

    /**
     * Overlay, light and normal are ignored here, whereas Minecraft's BufferBuilder writes them
     * into the vertex.
     */
    @Override
    public VertexConsumer m_86008_(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(current.clone());
    }
}
