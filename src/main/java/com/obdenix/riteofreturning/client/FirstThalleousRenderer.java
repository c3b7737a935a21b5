/*
 * Draws the entity from a Blockbench model resource that is read once, turned into lookup tables
 * of cubes, groups and animations, and then walked as an outliner tree each frame to emit textured
 * quads. The render entry first picks an animation name from the entity: a timed animation while
 * its tick counter is positive, otherwise Fast Move, Slow Move or Idle by speed. It then picks a
 * time in seconds and hands both to the model. The model samples each group's keyframes at that
 * time and combines the result with the group's rest rotation about its pivot. The parsed model
 * sits in a static cache shared by every renderer instance, and a failure flag stops retries after
 * a read or parse error.
 */
package com.obdenix.riteofreturning.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obdenix.riteofreturning.RiteOfReturningMod;
import com.obdenix.riteofreturning.entity.FirstThalleousEntity;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class FirstThalleousRenderer extends EntityRenderer<FirstThalleousEntity> {

    /**
     * The same texture feeds the render type below, but face UVs are divided by the resolution
     * declared in the model file, not by this image's real size.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/entity/phobetor_boss.png");

    private static final ResourceLocation MODEL =
            new ResourceLocation("riteofreturning", "models/entity/phobetor_boss.bbmodel");

    private static final Gson GSON = new Gson();
    /**
     * Assigned only after fromJson returns without throwing, so a half-built model is never
     * cached.
     */
    private static BakedPhobetorModel cachedModel;
    /**
     * Set by any exception during reading or parsing and never cleared in this class, so a broken
     * model stays undrawn from then on.
     */
    private static boolean modelLoadFailed;

    public FirstThalleousRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 1.25F;
    }

    @Override
    public ResourceLocation m_5478_(FirstThalleousEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(FirstThalleousEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // A null model only skips the custom geometry; the call to super at the end still runs.
        BakedPhobetorModel model = getModel();
        if (model != null) {
            poseStack.m_85836_();
            // With entityYaw 0 the model is turned by 180 degrees, and with entityYaw 90 by 90
            // degrees.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entityYaw));
            // A factor of 1 on every axis leaves the model at its pixel-divided-by-16 size.
            poseStack.m_85841_(1.0F, 1.0F, 1.0F);

            String animation = getAnimationFor(entity);
            // The time depends on the chosen name, so the name has to be resolved first.
            float time = getAnimationTime(entity, animation, partialTick);
            // The shadow variant is drawn at full brightness
            int light = isShadowPhobetorRender(entity) ? 15728880 : packedLight;
            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
            model.render(poseStack, consumer, light, animation, time);

            poseStack.m_85849_();
        }

        // Runs whether or not the model loaded.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // Loads the Blockbench model once and caches it; returns null while it can't be read
    private static BakedPhobetorModel getModel() {
        // A missing model leaves the cache null, so the lookup is retried on every frame until it
        // succeeds; a model that fails to parse is logged once and not read again.
        if (cachedModel != null) return cachedModel;
        // Checked after the cache, so once a model is cached the flag is never consulted.
        if (modelLoadFailed) return null;

        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(MODEL);
            // An absent resource returns without setting the failure flag, which is what makes the
            // next frame try again.
            if (resource.isEmpty()) {
                return null;
            }

            try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // A missing elements, groups or outliner array, or a face without uv, throws
                // inside fromJson and lands in the catch below instead of caching a partial model.
                cachedModel = BakedPhobetorModel.fromJson(root);
                return cachedModel;
            }
        } catch (Exception e) {
            // The flag is set before logging, so the error is reported on this one call only.
            modelLoadFailed = true;
            RiteOfReturningMod.LOGGER.error("Failed to load model {}", MODEL, e);
            return null;
        }
    }

    private static boolean isShadowPhobetorRender(FirstThalleousEntity entity) {
        if (entity.isShadowPhobetor()) return true;
        // Either source is enough; the string comparison is exact and case-sensitive, so any other
        // spelling keeps packedLight.
        return entity.m_7770_() != null && "Shadow Phobetor".equals(entity.m_7770_().getString());
    }

    private static String getAnimationFor(FirstThalleousEntity entity) {
        String active = entity.getPhobetorAnimationName();
        // A null or empty name, or a tick count of zero or less, falls through to the speed test
        // even if a name is still stored.
        if (active != null && !active.isEmpty() && entity.getPhobetorAnimationTicks() > 0) {
            return active;
        }

        // The thresholds are checked from high to low: 0.03 gives Fast Move, 0.01 gives Slow Move
        // and 0.001 gives Idle.
        double speedSqr = entity.m_20184_().m_165925_();
        if (speedSqr > 0.025D) return "Fast Move";
        if (speedSqr > 0.0015D) return "Slow Move";
        return "Idle";
    }

    private static float getAnimationTime(FirstThalleousEntity entity, String animation, float partialTick) {
        // The entity's own timer is used only when the name has a positive length and ticks
        // remain; otherwise the shared counter below keeps the loop running.
        int length = FirstThalleousEntity.getAnimationLengthTicks(animation);
        if (length > 0 && entity.getPhobetorAnimationTicks() > 0) {
            return entity.getCurrentAnimationTime(partialTick);
        }
        // Ticks are turned into seconds at 20 per second: f_19797_ of 50 with partialTick 0.5
        // gives 2.525, which BakedAnimation then wraps or clamps to its own length.
        return (entity.f_19797_ + partialTick) / 20.0F;
    }

    /**
     * Immutable result of parsing one model file; all sizes are in pixels until a cube emits
     * vertices.
     */
    private static class BakedPhobetorModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        /**
         * Kept as raw JSON and walked again on every render, because its nesting decides which
         * group transforms apply to which cubes.
         */
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        /**
         * Divisors that turn the pixel UVs stored on each face into the 0 to 1 range the vertex
         * consumer receives.
         */
        private final double uvWidth;
        private final double uvHeight;

        private BakedPhobetorModel(Map<String, BakedCube> cubes, Map<String, BakedGroup> groups, List<JsonElement> outliner, Map<String, BakedAnimation> animations, double uvWidth, double uvHeight) {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        static BakedPhobetorModel fromJson(JsonObject root) {
            // Starts at 64 by 64 when resolution is missing; the first texture entry then
            // overrides it, so a resolution of 128 with a texture uv_width of 256 ends at 256.
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64D);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64D);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject texture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(texture, "uv_width", uvWidth);
                uvHeight = getDouble(texture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            // An element without a type counts as a cube, and any other type is skipped; a
            // repeated uuid replaces the earlier cube.
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                if (!"cube".equals(getString(object, "type", "cube"))) continue;
                BakedCube cube = BakedCube.fromJson(object);
                cubes.put(cube.uuid, cube);
            }

            Map<String, BakedGroup> groups = new HashMap<>();
            // Keyed by uuid so outliner objects can find their pivot and rest rotation; a repeated
            // uuid keeps the last group.
            for (JsonElement element : root.getAsJsonArray("groups")) {
                JsonObject object = element.getAsJsonObject();
                BakedGroup group = BakedGroup.fromJson(object);
                groups.put(group.uuid, group);
            }

            List<JsonElement> outliner = new ArrayList<>();
            for (JsonElement element : root.getAsJsonArray("outliner")) {
                outliner.add(element);
            }

            Map<String, BakedAnimation> animations = new HashMap<>();
            // Animations are optional; two animations with the same name leave only the later one
            // reachable.
            if (root.has("animations") && root.get("animations").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("animations")) {
                    BakedAnimation animation = BakedAnimation.fromJson(element.getAsJsonObject());
                    animations.put(animation.name, animation);
                }
            }

            return new BakedPhobetorModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, String animationName, float timeSeconds) {
            // An unknown name gives null here, and the model is then drawn in its rest pose.
            BakedAnimation animation = this.animations.get(animationName);
            for (JsonElement element : this.outliner) {
                renderOutlinerElement(element, poseStack, consumer, packedLight, animation, timeSeconds);
            }
        }

        // Outliner entries are either cube uuids (strings) or group objects with children
        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer consumer, int packedLight, BakedAnimation animation, float timeSeconds) {
            if (element == null || element.isJsonNull()) return;

            // Primitive entries are looked up as cube uuids; one that matches no cube draws
            // nothing and is not an error.
            if (element.isJsonPrimitive()) {
                BakedCube cube = this.cubes.get(element.getAsString());
                if (cube != null) {
                    cube.render(poseStack, consumer, packedLight, this.uvWidth, this.uvHeight);
                }
                return;
            }

            JsonObject object = element.getAsJsonObject();
            String uuid = getString(object, "uuid", "");
            BakedGroup group = this.groups.get(uuid);
            // An object whose uuid is not a known group still has its children drawn, but under
            // the parent's transform and with no pivot, rotation or animation of its own.
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // Rest rotation and animated rotation are added, while position and scale are taken
            // whole from the sample; a bone with no keys in a channel gets zero position or unit
            // scale.
            Vec3f rotation = group.rotation.copy();
            Vec3f position = Vec3f.ZERO.copy();
            Vec3f scale = new Vec3f(1.0D, 1.0D, 1.0D);

            if (animation != null) {
                BakedTransform transform = animation.getTransform(group.uuid, timeSeconds);
                if (transform != null) {
                    rotation = rotation.add(transform.rotation);
                    position = transform.position;
                    scale = transform.scale;
                }
            }

            // The paired PoseStack calls that bracket the children make each child inherit this
            // group's transform while keeping it away from later siblings.
            poseStack.m_85836_();
            transformAroundOrigin(poseStack, group.origin, position, rotation, scale);

            if (object.has("children") && object.get("children").isJsonArray()) {
                for (JsonElement child : object.getAsJsonArray("children")) {
                    renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                }
            }

            poseStack.m_85849_();
        }
    }

    /**
     * Pivot and rest rotation for one outliner group, both in pixels and degrees as stored in the
     * file.
     */
    private static class BakedGroup {
        final String uuid;
        final Vec3f origin;
        final Vec3f rotation;

        private BakedGroup(String uuid, Vec3f origin, Vec3f rotation) {
            this.uuid = uuid;
            this.origin = origin;
            this.rotation = rotation;
        }

        /**
         * A missing or short origin or rotation array becomes zero instead of failing.
         */
        static BakedGroup fromJson(JsonObject object) {
            return new BakedGroup(
                    getString(object, "uuid", ""),
                    Vec3f.fromJson(object.getAsJsonArray("origin")),
                    Vec3f.fromJson(object.getAsJsonArray("rotation"))
            );
        }
    }

    /**
     * One box between two corners, with an optional rotation about its own pivot and up to six
     * textured faces.
     */
    private static class BakedCube {
        final String uuid;
        final Vec3f from;
        final Vec3f to;
        final Vec3f origin;
        final Vec3f rotation;
        final Map<String, Face> faces;

        private BakedCube(String uuid, Vec3f from, Vec3f to, Vec3f origin, Vec3f rotation, Map<String, Face> faces) {
            this.uuid = uuid;
            this.from = from;
            this.to = to;
            this.origin = origin;
            this.rotation = rotation;
            this.faces = faces;
        }

        static BakedCube fromJson(JsonObject object) {
            Map<String, Face> faces = new HashMap<>();
            // Faces are optional; keys other than the six names that render reads are stored but
            // never drawn.
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject faceObject = object.getAsJsonObject("faces");
                for (String key : faceObject.keySet()) {
                    faces.put(key, Face.fromJson(faceObject.getAsJsonObject(key)));
                }
            }

            // A missing rotation becomes zero, and render then skips the pivot transform entirely.
            Vec3f rotation = (object.has("rotation") && object.get("rotation").isJsonArray())
                    ? Vec3f.fromJson(object.getAsJsonArray("rotation"))
                    : Vec3f.ZERO.copy();

            return new BakedCube(
                    getString(object, "uuid", ""),
                    Vec3f.fromJson(object.getAsJsonArray("from")),
                    Vec3f.fromJson(object.getAsJsonArray("to")),
                    Vec3f.fromJson(object.getAsJsonArray("origin")),
                    rotation,
                    faces
            );
        }

        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, double uvWidth, double uvHeight) {
            poseStack.m_85836_();

            // The origin only matters when the rotation is not near zero; an unrotated cube is
            // drawn in place.
            if (!this.rotation.isZero()) {
                transformAroundOrigin(poseStack, this.origin, Vec3f.ZERO, this.rotation, new Vec3f(1.0D, 1.0D, 1.0D));
            }

            // Model units are pixels; 16 pixels make one block
            double x1 = Math.min(this.from.x, this.to.x) / 16.0D;
            // Taking min and max lets from and to come in either order: from x of 4 and to x of -4
            // give x1 -0.25 and x2 0.25.
            double y1 = Math.min(this.from.y, this.to.y) / 16.0D;
            double z1 = Math.min(this.from.z, this.to.z) / 16.0D;
            double x2 = Math.max(this.from.x, this.to.x) / 16.0D;
            double y2 = Math.max(this.from.y, this.to.y) / 16.0D;
            double z2 = Math.max(this.from.z, this.to.z) / 16.0D;

            // Corners are ordered to match the UVs in renderFace: the first two get v2 and the
            // last two v1, so on the side faces corners one and two lie on y1; on the up and down
            // faces z plays that role.
            renderFace(poseStack, consumer, packedLight, this.faces.get("north"), uvWidth, uvHeight, 0F, 0F, -1F,
                    x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1);
            renderFace(poseStack, consumer, packedLight, this.faces.get("south"), uvWidth, uvHeight, 0F, 0F, 1F,
                    x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
            renderFace(poseStack, consumer, packedLight, this.faces.get("east"), uvWidth, uvHeight, 1F, 0F, 0F,
                    x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2);
            renderFace(poseStack, consumer, packedLight, this.faces.get("west"), uvWidth, uvHeight, -1F, 0F, 0F,
                    x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
            renderFace(poseStack, consumer, packedLight, this.faces.get("up"), uvWidth, uvHeight, 0F, 1F, 0F,
                    x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1);
            renderFace(poseStack, consumer, packedLight, this.faces.get("down"), uvWidth, uvHeight, 0F, -1F, 0F,
                    x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);

            poseStack.m_85849_();
        }

        private static void renderFace(PoseStack poseStack, VertexConsumer consumer, int packedLight, Face face,
                                       double uvWidth, double uvHeight,
                                       float nx, float ny, float nz,
                                       double x1, double y1, double z1,
                                       double x2, double y2, double z2,
                                       double x3, double y3, double z3,
                                       double x4, double y4, double z4) {
            // A face missing from the file is skipped, so a cube with no faces emits no vertices.
            if (face == null) return;

            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            // Pixel UVs are normalised against the model resolution: u1 of 16 with uvWidth 64
            // becomes 0.25.
            float u1 = (float)(face.u1 / uvWidth);
            float v1 = (float)(face.v1 / uvHeight);
            float u2 = (float)(face.u2 / uvWidth);
            float v2 = (float)(face.v2 / uvHeight);

            // The four vertices form one quad; corner one takes (u1, v2) and the UVs then run
            // anticlockwise through (u2, v2), (u2, v1) and (u1, v1).
            vertex(consumer, matrix, normal, packedLight, (float)x1, (float)y1, (float)z1, u1, v2, nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float)x2, (float)y2, (float)z2, u2, v2, nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float)x3, (float)y3, (float)z3, u2, v1, nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float)x4, (float)y4, (float)z4, u1, v1, nx, ny, nz);
        }

        private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int packedLight,
                                   float x, float y, float z, float u, float v, float nx, float ny, float nz) {
            // Every vertex gets the pose matrix with its position, the same four 255 values, the
            // overlay constant, the shared light value and the face normal passed with the normal
            // matrix.
            consumer.m_252986_(matrix, x, y, z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(normal, nx, ny, nz)
                    .m_5752_();
        }
    }

    /**
     * A face's texture rectangle in pixels, with (u1, v1) and (u2, v2) taken straight from the
     * file's uv array.
     */
    private static class Face {
        final double u1;
        final double v1;
        final double u2;
        final double v2;

        private Face(double u1, double v1, double u2, double v2) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
        }

        static Face fromJson(JsonObject object) {
            // The uv array must have four entries; a missing array throws, and the error lands in
            // getModel's catch.
            JsonArray uv = object.getAsJsonArray("uv");
            return new Face(
                    asDouble(uv.get(0)),
                    asDouble(uv.get(1)),
                    asDouble(uv.get(2)),
                    asDouble(uv.get(3))
            );
        }
    }

    /**
     * One named clip holding keyframe tracks for each group uuid, plus its length in seconds and
     * whether it wraps.
     */
    private static class BakedAnimation {
        final String name;
        final double length;
        final boolean looping;
        final Map<String, BoneAnimation> bones;

        private BakedAnimation(String name, double length, boolean looping, Map<String, BoneAnimation> bones) {
            this.name = name;
            this.length = length;
            this.looping = looping;
            this.bones = bones;
        }

        static BakedAnimation fromJson(JsonObject object) {
            String name = getString(object, "name", "");
            double length = getDouble(object, "length", 1.0D);
            // Only loop, in any letter case, makes the clip wrap; once, a missing value or any
            // other mode clamps at the end instead.
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));

            Map<String, BoneAnimation> bones = new HashMap<>();
            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    // Animators with no keyframes are dropped, so their groups get null from
                    // getTransform and keep the rest pose.
                    if (bone.hasKeys()) {
                        bones.put(uuid, bone);
                    }
                }
            }

            return new BakedAnimation(name, length, looping, bones);
        }

        BakedTransform getTransform(String boneUuid, float timeSeconds) {
            BoneAnimation bone = this.bones.get(boneUuid);
            if (bone == null) return null;

            double t = timeSeconds;
            // With length 2, a time of 5.5 wraps to 1.5 when looping and clamps to 2 otherwise; a
            // looping clip of length 0.001 or less is clamped too, avoiding a modulo by zero.
            if (this.looping && this.length > 0.001D) {
                t = t % this.length;
            } else {
                t = Math.min(t, this.length);
            }

            return bone.sample(t);
        }
    }

    private static class BoneAnimation {
        /**
         * Each channel is sorted by time once loaded, and sample depends on that order.
         */
        final List<Keyframe> rotation = new ArrayList<>();
        final List<Keyframe> position = new ArrayList<>();
        final List<Keyframe> scale = new ArrayList<>();

        static BoneAnimation fromJson(JsonObject object) {
            BoneAnimation animation = new BoneAnimation();
            if (!object.has("keyframes") || !object.get("keyframes").isJsonArray()) return animation;

            for (JsonElement element : object.getAsJsonArray("keyframes")) {
                JsonObject frame = element.getAsJsonObject();
                // A keyframe without a channel, or with an unrecognised one, goes into the
                // rotation track.
                String channel = getString(frame, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(frame);
                switch (channel) {
                    case "position":
                        animation.position.add(keyframe);
                        break;
                    case "scale":
                        animation.scale.add(keyframe);
                        break;
                    default:
                        animation.rotation.add(keyframe);
                        break;
                }
            }

            // The sort is stable, so keyframes with equal times keep their file order.
            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys() {
            return !this.rotation.isEmpty() || !this.position.isEmpty() || !this.scale.isEmpty();
        }

        BakedTransform sample(double time) {
            Vec3f rot = sample(this.rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(this.position, time, Vec3f.ZERO);
            // Missing channels fall back to no rotation, no offset and unit scale, so a bone keyed
            // only in rotation keeps its size.
            Vec3f scl = sample(this.scale, time, new Vec3f(1.0D, 1.0D, 1.0D));
            return new BakedTransform(rot, pos, scl);
        }

        // Linear interpolation between the surrounding keyframes, clamped to the first and last
        private static Vec3f sample(List<Keyframe> frames, double time, Vec3f fallback) {
            if (frames.isEmpty()) return fallback.copy();
            // A single keyframe, or any time at or before the first, returns that first value
            // unchanged.
            if (frames.size() == 1 || time <= frames.get(0).time) return frames.get(0).value.copy();

            for (int i = 0; i < frames.size() - 1; i++) {
                Keyframe a = frames.get(i);
                Keyframe b = frames.get(i + 1);
                if (time <= b.time) {
                    // The span has a floor of 0.0001 so two keys with the same time do not divide
                    // by zero; keys at 0 and 1 valued 0 and 90 give 22.5 at time 0.25.
                    double span = Math.max(0.0001D, b.time - a.time);
                    double progress = (time - a.time) / span;
                    return a.value.lerp(b.value, progress);
                }
            }

            // Reached only when time lies past the last key, which then holds.
            return frames.get(frames.size() - 1).value.copy();
        }
    }

    /**
     * One timed value on a channel; only the first data point of a Blockbench keyframe is read.
     */
    private static class Keyframe {
        final double time;
        final Vec3f value;

        private Keyframe(double time, Vec3f value) {
            this.time = time;
            this.value = value;
        }

        static Keyframe fromJson(JsonObject object) {
            double time = getDouble(object, "time", 0.0D);
            Vec3f value = Vec3f.ZERO.copy();
            // A keyframe without data points stays at zero, which for a scale key shrinks the bone
            // to nothing.
            if (object.has("data_points") && object.get("data_points").isJsonArray() && object.getAsJsonArray("data_points").size() > 0) {
                JsonObject data = object.getAsJsonArray("data_points").get(0).getAsJsonObject();
                // Each component may be a number or a string; a missing one or a non-numeric
                // expression becomes 0.
                value = new Vec3f(
                        parseExpressionish(data.get("x")),
                        parseExpressionish(data.get("y")),
                        parseExpressionish(data.get("z"))
                );
            }
            return new Keyframe(time, value);
        }
    }

    /**
     * The sampled rotation, position and scale for one group at one moment, in file units.
     */
    private static class BakedTransform {
        final Vec3f rotation;
        final Vec3f position;
        final Vec3f scale;

        private BakedTransform(Vec3f rotation, Vec3f position, Vec3f scale) {
            this.rotation = rotation;
            this.position = position;
            this.scale = scale;
        }
    }

    private static class Vec3f {
        /**
         * Fields are final and every method returns a new instance, so the shared ZERO is never
         * altered.
         */
        static final Vec3f ZERO = new Vec3f(0.0D, 0.0D, 0.0D);
        final double x;
        final double y;
        final double z;

        private Vec3f(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        static Vec3f fromJson(JsonArray array) {
            // A null array or one with fewer than three entries becomes zero rather than throwing.
            if (array == null || array.size() < 3) return ZERO.copy();
            return new Vec3f(asDouble(array.get(0)), asDouble(array.get(1)), asDouble(array.get(2)));
        }

        Vec3f copy() {
            return new Vec3f(this.x, this.y, this.z);
        }

        Vec3f add(Vec3f other) {
            return new Vec3f(this.x + other.x, this.y + other.y, this.z + other.z);
        }

        Vec3f lerp(Vec3f other, double progress) {
            return new Vec3f(
                    this.x + (other.x - this.x) * progress,
                    this.y + (other.y - this.y) * progress,
                    this.z + (other.z - this.z) * progress
            );
        }

        boolean isZero() {
            // The 0.0001 tolerance matches the one transformAroundOrigin uses to skip tiny
            // rotations and scales.
            return Math.abs(this.x) < 0.0001D && Math.abs(this.y) < 0.0001D && Math.abs(this.z) < 0.0001D;
        }
    }

    // Applies translation, ZYX rotation and scale about the given pivot (in pixel units)
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        // The translation to the pivot includes the animated offset: origin (0, 24, 0) with
        // position (0, 2, 0) moves by (0, 1.625, 0) blocks.
        poseStack.m_85837_((origin.x + position.x) / 16.0D, (origin.y + position.y) / 16.0D, (origin.z + position.z) / 16.0D);

        if (Math.abs(rotation.z) > 0.0001D) poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        if (Math.abs(rotation.y) > 0.0001D) poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        if (Math.abs(rotation.x) > 0.0001D) poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));

        // Scaling is skipped when every axis is within 0.0001 of 1.
        if (Math.abs(scale.x - 1.0D) > 0.0001D || Math.abs(scale.y - 1.0D) > 0.0001D || Math.abs(scale.z - 1.0D) > 0.0001D) {
            poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        }

        // Only the pivot is undone here, so the animated position stays as a net offset after
        // rotating and scaling about the pivot.
        poseStack.m_85837_(-origin.x / 16.0D, -origin.y / 16.0D, -origin.z / 16.0D);
    }

    private static String getString(JsonObject object, String key, String fallback) {
        // A JSON null counts as missing and returns the fallback.
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }

    private static double getDouble(JsonObject object, String key, double fallback) {
        return (object != null && object.has(key) && !object.get(key).isJsonNull()) ? asDouble(object.get(key)) : fallback;
    }

    private static double asDouble(JsonElement element) {
        if (element == null || element.isJsonNull()) return 0.0D;
        // Numbers are read directly; strings and other primitives go through the plain-number
        // parse below.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsDouble();
        return parseExpressionish(element);
    }

    // Only plain numbers are understood; any other expression yields 0
    private static double parseExpressionish(JsonElement element) {
        if (element == null || element.isJsonNull()) return 0.0D;
        String text = element.getAsString();
        try {
            // Numeric strings such as 12.5 or 1e2 parse to 12.5 and 100.
            return Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            return 0.0D;
        }
    }
}
