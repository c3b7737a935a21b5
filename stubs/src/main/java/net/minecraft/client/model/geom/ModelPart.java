// Stand-in for Minecraft's ModelPart: a tree of boxes with a pose; rendering emits box corners.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    /** Boxes: {u, v, x, y, z, width, height, depth}, in model pixels. */
    private final List<float[]> boxes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<float[]> boxes, Map<String, ModelPart> children) {
        this.boxes = boxes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setPose(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        translateAndRotate(poseStack);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Emits eight corners per box, each with the box's texture origin and an upward normal;
        // the game emits four vertices per face, six faces, with per-face UVs and normals.
        for (float[] box : boxes) {
            // the eight corners of the box, in blocks
            for (int corner = 0; corner < 8; corner++) {
                float x = (box[2] + ((corner & 1) != 0 ? box[5] : 0)) / 16.0F;
                float y = (box[3] + ((corner & 2) != 0 ? box[6] : 0)) / 16.0F;
                float z = (box[4] + ((corner & 4) != 0 ? box[7] : 0)) / 16.0F;
                consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha)
                        .m_7421_(box[0], box[1]).m_86008_(overlay).m_85969_(light)
                        .m_252939_(poseStack.m_85850_().m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
