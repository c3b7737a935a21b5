/*
 * Builds a wyvern shape entirely from boxes generated in code, with no model layer. Each render
 * emits twelve boxes. cube moves to a box's centre, applies that box's rotations and passes half
 * extents to box, which writes six quads through quad. The animation method stores two angles in
 * fields that the next render reads, so it must run before m_7695_ or the previous angles are
 * reused.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obdenix.riteofreturning.entity.BaseWyvernEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

public class WyvernPhantomLikeModel<T extends BaseWyvernEntity> extends EntityModel<T> {
    private float wingAngle;
    private float tailAngle;

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Both angles derive only from ageInTicks, so the flapping ignores movement and head
        // angles. The tail's rate factor is half the wing's (0.12 against 0.24), and its amplitude
        // factor is 0.12 against 0.55.
        wingAngle = Mth.m_14031_(ageInTicks * 0.24F) * 0.55F;
        tailAngle = Mth.m_14031_(ageInTicks * 0.12F) * 0.12F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Every box is emitted between this call and the matching one at the end, each inside its
        // own nested pair in cube.
        poseStack.m_85836_();

        // Body
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.45F, -0.20F, -0.85F,
                0.45F, 0.20F, 0.85F,
                0.0F, 0.0F, 0.0F);

        // Head barrel
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.28F, -0.16F, -1.30F,
                0.28F, 0.18F, -0.82F,
                0.0F, -0.04F, 0.0F);

        // Horns
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.20F, 0.15F, -1.18F,
                -0.05F, 0.42F, -1.02F,
                0.0F, 0.0F, 0.0F);
        // The right horn mirrors the left across x = 0.
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                0.05F, 0.15F, -1.18F,
                0.20F, 0.42F, -1.02F,
                0.0F, 0.0F, 0.0F);

        // Tail stem + flukes
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.22F, -0.10F, 0.75F,
                0.22F, 0.10F, 1.45F,
                0.0F, 0.0F, tailAngle);
        // The tip's angle is 1.8 times the stem's. Each piece rotates about its own centre, so the
        // two bend independently rather than as a chain. They overlap from z 1.40 to 1.45.
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.12F, -0.07F, 1.40F,
                0.12F, 0.07F, 2.00F,
                0.0F, 0.0F, tailAngle * 1.8F);

        // Wings (slanted box panels, phantom-style membrane silhouette)
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -1.65F, -0.04F, -0.45F,
                -0.42F, 0.04F, 0.18F,
                -wingAngle, 0.0F, 0.0F);
        // The right panel gets +wingAngle where the left got -wingAngle, so the two sides turn in
        // opposite senses and flap as mirror images.
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                0.42F, -0.04F, -0.45F,
                1.65F, 0.04F, 0.18F,
                wingAngle, 0.0F, 0.0F);

        // The outer panels take 0.8 of the angle; a wingAngle of 0.5 gives 0.4 here.
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -2.05F, -0.03F, -0.18F,
                -0.55F, 0.03F, 0.75F,
                -wingAngle * 0.8F, 0.0F, 0.0F);
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                0.55F, -0.03F, -0.18F,
                2.05F, 0.03F, 0.75F,
                wingAngle * 0.8F, 0.0F, 0.0F);

        // Legs
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                -0.36F, -0.42F, 0.30F,
                -0.16F, -0.18F, 0.62F,
                0.0F, 0.0F, 0.0F);
        // The legs have no angle, so they stay fixed while the wings and tail move.
        cube(poseStack, vertexConsumer, packedLight, red, green, blue, alpha,
                0.16F, -0.42F, 0.30F,
                0.36F, -0.18F, 0.62F,
                0.0F, 0.0F, 0.0F);

        poseStack.m_85849_();
    }

    /**
     * The box is given by its min and max corners. The method moves to its centre, for example (0,
     * 0.01, -1.06) for the head, applies each non-zero angle in parameter order, then draws half
     * extents around that point, so every rotation pivots on the box's own centre.
     */
    private static void cube(PoseStack poseStack, VertexConsumer vertexConsumer, int light,
                             float r, float g, float b, float a,
                             float minX, float minY, float minZ,
                             float maxX, float maxY, float maxZ,
                             float pivotZRot, float pivotYRot, float pivotXRot) {
        poseStack.m_85836_();

        float cx = (minX + maxX) * 0.5F;
        float cy = (minY + maxY) * 0.5F;
        float cz = (minZ + maxZ) * 0.5F;

        poseStack.m_252880_(cx, cy, cz);

        if (pivotZRot != 0.0F) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(pivotZRot));
        }
        if (pivotYRot != 0.0F) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252961_(pivotYRot));
        }
        if (pivotXRot != 0.0F) {
            poseStack.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(pivotXRot));
        }

        // Half extents: for the body, (0.45 - -0.45) * 0.5 = 0.45, then 0.20 and 0.85.
        float hx = (maxX - minX) * 0.5F;
        float hy = (maxY - minY) * 0.5F;
        float hz = (maxZ - minZ) * 0.5F;
        box(poseStack, vertexConsumer, light, r, g, b, a, -hx, -hy, -hz, hx, hy, hz);

        poseStack.m_85849_();
    }

    /**
     * Emits one quad per face. Each quad spans the full 0..1 texture range, so every face shows
     * the whole texture rather than a region of a skin layout.
     */
    private static void box(PoseStack poseStack, VertexConsumer vertexConsumer, int light,
                            float r, float g, float b, float a,
                            float minX, float minY, float minZ,
                            float maxX, float maxY, float maxZ) {
        PoseStack.Pose pose = poseStack.m_85850_();

        quad(pose, vertexConsumer, light, r, g, b, a,
                minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ,
                0.0F, 0.0F, 1.0F, 1.0F);
        quad(pose, vertexConsumer, light, r, g, b, a,
                maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ,
                0.0F, 0.0F, 1.0F, 1.0F);
        quad(pose, vertexConsumer, light, r, g, b, a,
                minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ,
                0.0F, 0.0F, 1.0F, 1.0F);
        quad(pose, vertexConsumer, light, r, g, b, a,
                maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ,
                0.0F, 0.0F, 1.0F, 1.0F);
        quad(pose, vertexConsumer, light, r, g, b, a,
                minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ,
                0.0F, 0.0F, 1.0F, 1.0F);
        quad(pose, vertexConsumer, light, r, g, b, a,
                minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ,
                0.0F, 0.0F, 1.0F, 1.0F);
    }

    /**
     * Writes the four corners in the order given, with texture corners (u1,v1), (u2,v1), (u2,v2),
     * (u1,v2). Every vertex gets the same colour, overlay, light and the fixed vector (0, 1, 0),
     * whatever face it belongs to.
     */
    private static void quad(PoseStack.Pose pose, VertexConsumer vertexConsumer, int light,
                             float r, float g, float b, float a,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float u1, float v1, float u2, float v2) {
        vertexConsumer.m_252986_(pose.m_252922_(), x1, y1, z1)
                .m_85950_(r, g, b, a)
                .m_7421_(u1, v1)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
        vertexConsumer.m_252986_(pose.m_252922_(), x2, y2, z2)
                .m_85950_(r, g, b, a)
                .m_7421_(u2, v1)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
        vertexConsumer.m_252986_(pose.m_252922_(), x3, y3, z3)
                .m_85950_(r, g, b, a)
                .m_7421_(u2, v2)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
        vertexConsumer.m_252986_(pose.m_252922_(), x4, y4, z4)
                .m_85950_(r, g, b, a)
                .m_7421_(u1, v2)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
