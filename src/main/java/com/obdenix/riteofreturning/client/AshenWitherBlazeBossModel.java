/*
 * Defines the three-headed boss model and animates it from the entity's head angles and age.
 * createBodyLayer builds a 128 by 128 mesh of named parts: a core, three heads, a group of six
 * rods and a tapering four-segment spine. The constructor looks up five of those parts by name,
 * and m_6973_ sets their rotation fields each frame before m_7695_ draws the whole tree from the
 * root.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obdenix.riteofreturning.entity.AshenWitherBlazeBossEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class AshenWitherBlazeBossModel<T extends AshenWitherBlazeBossEntity> extends EntityModel<T> {

    /**
     * The renderer passes this key to context.m_174023_, which is how it gets the ModelPart that
     * this constructor receives.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("riteofreturning", "ashen_wither_blaze"), "main");

    private final ModelPart root;
    private final ModelPart centerHead;
    private final ModelPart leftHead;
    private final ModelPart rightHead;
    private final ModelPart blazeRods;
    private final ModelPart spine;

    /**
     * The strings must match the part names created in createBodyLayer. "core" is never fetched,
     * so it is drawn with the root but never animated.
     */
    public AshenWitherBlazeBossModel(ModelPart root) {
        this.root = root;
        this.centerHead = root.m_171324_("center_head");
        this.leftHead = root.m_171324_("left_head");
        this.rightHead = root.m_171324_("right_head");
        this.blazeRods = root.m_171324_("blaze_rods");
        this.spine = root.m_171324_("spine");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Three boxes in one part, with the first at texture offset 0,0 and the later two at 0,26
        // and 52,0, so their texture regions do not overlap.
        root.m_171599_(
                "core",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 0)
                        .m_171481_(-8.0F, -10.0F, -4.0F, 16.0F, 18.0F, 8.0F)
                        .m_171514_(0, 26)
                        .m_171481_(-5.0F, -4.0F, -6.0F, 10.0F, 10.0F, 2.0F)
                        .m_171514_(52, 0)
                        .m_171481_(-2.0F, -8.0F, -7.0F, 4.0F, 14.0F, 3.0F),
                PartPose.m_171419_(0.0F, 12.0F, 0.0F)
        );

        root.m_171599_(
                "center_head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 40)
                        .m_171481_(-6.0F, -6.0F, -6.0F, 12.0F, 12.0F, 12.0F)
                        .m_171514_(48, 40)
                        .m_171481_(-2.0F, -10.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.m_171419_(0.0F, 0.0F, -1.0F)
        );

        // The left and right heads mirror each other at x = -12 and x = 12 and use the same
        // 10-unit cube, differing only in texture offset (0,64 versus 40,64).
        root.m_171599_(
                "left_head",
                CubeListBuilder.m_171558_()
                        .m_171514_(0, 64)
                        .m_171481_(-5.0F, -5.0F, -5.0F, 10.0F, 10.0F, 10.0F),
                PartPose.m_171419_(-12.0F, 3.0F, 0.0F)
        );

        root.m_171599_(
                "right_head",
                CubeListBuilder.m_171558_()
                        .m_171514_(40, 64)
                        .m_171481_(-5.0F, -5.0F, -5.0F, 10.0F, 10.0F, 10.0F),
                PartPose.m_171419_(12.0F, 3.0F, 0.0F)
        );

        // This part has an empty cube list and only holds the rods as children, so the single
        // rotation set on blazeRods in m_6973_ turns all six rods together.
        PartDefinition rods = root.m_171599_(
                "blaze_rods",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 8.0F, 0.0F)
        );

        // The four corner rods sit at x = ±12 and z = ±10 around the group's origin. Each rod's
        // texture offset steps 8 along u, from 80 to 120 across all six rods.
        rods.m_171599_(
                "rod_front_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(80, 0)
                        .m_171481_(-1.0F, -13.0F, -1.0F, 2.0F, 18.0F, 2.0F),
                PartPose.m_171419_(-12.0F, 0.0F, -10.0F)
        );

        rods.m_171599_(
                "rod_front_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(88, 0)
                        .m_171481_(-1.0F, -13.0F, -1.0F, 2.0F, 18.0F, 2.0F),
                PartPose.m_171419_(12.0F, 0.0F, -10.0F)
        );

        rods.m_171599_(
                "rod_back_left",
                CubeListBuilder.m_171558_()
                        .m_171514_(96, 0)
                        .m_171481_(-1.0F, -13.0F, -1.0F, 2.0F, 18.0F, 2.0F),
                PartPose.m_171419_(-12.0F, 0.0F, 10.0F)
        );

        rods.m_171599_(
                "rod_back_right",
                CubeListBuilder.m_171558_()
                        .m_171514_(104, 0)
                        .m_171481_(-1.0F, -13.0F, -1.0F, 2.0F, 18.0F, 2.0F),
                PartPose.m_171419_(12.0F, 0.0F, 10.0F)
        );

        rods.m_171599_(
                "rod_top",
                CubeListBuilder.m_171558_()
                        .m_171514_(112, 0)
                        .m_171481_(-1.0F, -16.0F, -1.0F, 2.0F, 20.0F, 2.0F),
                PartPose.m_171419_(0.0F, -4.0F, -12.0F)
        );

        rods.m_171599_(
                "rod_low",
                CubeListBuilder.m_171558_()
                        .m_171514_(120, 0)
                        .m_171481_(-1.0F, -10.0F, -1.0F, 2.0F, 16.0F, 2.0F),
                PartPose.m_171419_(0.0F, 8.0F, 13.0F)
        );

        // Each segment's y offset equals the previous offset plus its height: 0, then 0+6=6, then
        // 6+5=11, then 11+5=16, so the segments stack without gaps while their widths taper 6, 5,
        // 4, 3.
        PartDefinition spine = root.m_171599_(
                "spine",
                CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 20.0F, 0.0F)
        );

        spine.m_171599_(
                "spine_1",
                CubeListBuilder.m_171558_()
                        .m_171514_(82, 24)
                        .m_171481_(-3.0F, 0.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.m_171419_(0.0F, 0.0F, 0.0F)
        );

        spine.m_171599_(
                "spine_2",
                CubeListBuilder.m_171558_()
                        .m_171514_(82, 36)
                        .m_171481_(-2.5F, 0.0F, -2.5F, 5.0F, 5.0F, 5.0F),
                PartPose.m_171419_(0.0F, 6.0F, 0.0F)
        );

        spine.m_171599_(
                "spine_3",
                CubeListBuilder.m_171558_()
                        .m_171514_(82, 47)
                        .m_171481_(-2.0F, 0.0F, -2.0F, 4.0F, 5.0F, 4.0F),
                PartPose.m_171419_(0.0F, 11.0F, 0.0F)
        );

        spine.m_171599_(
                "spine_4",
                CubeListBuilder.m_171558_()
                        .m_171514_(82, 57)
                        .m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
                PartPose.m_171419_(0.0F, 16.0F, 0.0F)
        );

        // The 128 by 128 here must cover every texture offset used above; the largest, 120,0 for a
        // 2-wide rod, still fits.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public void m_6973_(T entity,
                          float limbSwing,
                          float limbSwingAmount,
                          float ageInTicks,
                          float netHeadYaw,
                          float headPitch) {

        // Converts degrees to radians. For example, netHeadYaw 90 gives about 1.571, so the centre
        // head gets 1.571 × 0.35 ≈ 0.55.
        float yaw = netHeadYaw * ((float) Math.PI / 180.0F);
        float pitch = headPitch * ((float) Math.PI / 180.0F);

        this.centerHead.f_104204_ = yaw * 0.35F;
        this.centerHead.f_104203_ = pitch * 0.25F;

        // The side heads follow the yaw more weakly (0.25) and add a sine sway of up to 0.12. The
        // left head adds it and the right head subtracts it, so they swing in opposite directions.
        // One cycle takes 2π / 0.05 ≈ 126 ticks.
        this.leftHead.f_104204_ = yaw * 0.25F + Mth.m_14031_(ageInTicks * 0.05F) * 0.12F;
        this.leftHead.f_104203_ = pitch * 0.20F;

        this.rightHead.f_104204_ = yaw * 0.25F - Mth.m_14031_(ageInTicks * 0.05F) * 0.12F;
        this.rightHead.f_104203_ = pitch * 0.20F;

        // This value is unbounded and grows linearly with age, so the rod ring spins without
        // stopping, one full turn (2π) about every 180 ticks.
        this.blazeRods.f_104204_ = ageInTicks * 0.035F;

        // A slow sway of at most 0.04 on the spine, with a period of 2π / 0.04 ≈ 157 ticks,
        // independent of the head angles.
        this.spine.f_104203_ = Mth.m_14031_(ageInTicks * 0.04F) * 0.04F;
    }

    @Override
    public void m_7695_(PoseStack poseStack,
                               VertexConsumer buffer,
                               int packedLight,
                               int packedOverlay,
                               float red,
                               float green,
                               float blue,
                               float alpha) {
        // Forwards the colour and light arguments unchanged to the root, so every part, including
        // core and each rod, is drawn in this one call.
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
