/*
 * Draws one item from a JSON cube model and a PNG texture, both loaded as client resources. On the
 * first draw, getCustomItemModel reads and parses the model once and keeps it in a static cache
 * shared by every renderer instance. BakedCustomItemModel.fromJson turns the JSON into cubes,
 * groups, animations and a raw outliner tree. render then walks that tree: each group applies its
 * pivot-based transform to the pose stack for its children, and each cube emits one textured quad
 * per face. Model coordinates are in sixteenths of a block and are divided by 16 throughout.
 */
package com.obdenix.riteofreturning.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class SoulfireBroadswordItemRenderer extends BlockEntityWithoutLevelRenderer {
    private static final ResourceLocation MODEL =
            new ResourceLocation("riteofreturning", "models/item/soulfire_broadsword.bbmodel");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("riteofreturning", "textures/item/soulfire_broadsword.png");

    private static final Gson GSON = new Gson();
    /**
     * Shared by all instances and filled at most once; stays null if the load never succeeds.
     */
    private static BakedCustomItemModel cachedModel;
    /**
     * Set before the first load attempt so that a missing or unparsable model is not looked up
     * again on every frame; once true with a null cache, this class never draws anything.
     */
    private static boolean attemptedModelLoad = false;

    public SoulfireBroadswordItemRenderer() {
        // Takes both collaborators from the client instance returned by Minecraft.m_91087_() and
        // passes them to the two-argument constructor.
        this(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    public SoulfireBroadswordItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher,
                                          EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // A null model means the load failed or found nothing, so nothing is drawn for this stack
        // at all.
        BakedCustomItemModel model = getCustomItemModel();
        if (model == null) {
            return;
        }

        poseStack.m_85836_();
        // Scale around the block center, then shift the model into place
        poseStack.m_85837_(0.5, 0.5, 0.5);
        // Together the three calls map a model coordinate p to 0.5 + 0.55 * (p - offset); on x the
        // offset is 0.5625, so a model point at 9/16 = 0.5625 lands exactly on the block center
        // 0.5.
        poseStack.m_85841_(0.55f, 0.55f, 0.55f);
        poseStack.m_85837_(-0.5625, -0.5, -0.5);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        // The empty name only finds an animation whose name is empty, which is also the default
        // for an animation with no name; with time fixed at 0 such an animation is sampled at its
        // start, and otherwise groups keep their base pose.
        model.render(poseStack, consumer, packedLight, "", 0f);
        poseStack.m_85849_();
    }

    private static BakedCustomItemModel getCustomItemModel() {
        if (cachedModel != null) {
            return cachedModel;
        }
        if (attemptedModelLoad) {
            return null;
        }
        // Marked before reading, so even an exception below leaves the flag set.
        attemptedModelLoad = true;

        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(MODEL);
            if (resource.isEmpty()) {
                return null;
            }
            // The reader is closed by try-with-resources whether or not parsing succeeds.
            try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                cachedModel = BakedCustomItemModel.fromJson(root);
                return cachedModel;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Parsed model: cubes and groups are looked up by uuid while the outliner tree, kept as raw
     * JSON, decides draw order and nesting.
     */
    private static class BakedCustomItemModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        /**
         * Texture size in pixels, used to scale face UVs into the 0 to 1 range.
         */
        private final double uvWidth;
        private final double uvHeight;

        private BakedCustomItemModel(Map<String, BakedCube> cubes, Map<String, BakedGroup> groups,
                                     List<JsonElement> outliner, Map<String, BakedAnimation> animations,
                                     double uvWidth, double uvHeight) {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        static BakedCustomItemModel fromJson(JsonObject root) {
            // Defaults to 64 when the resolution object or its field is missing, since getDouble
            // accepts a null object.
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0);

            // The first texture entry's uv size overrides the resolution; for example resolution
            // width 32 with uv_width 16 gives 16.
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject texture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(texture, "uv_width", uvWidth);
                uvHeight = getDouble(texture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                // An element with no type counts as a cube; any other type is skipped.
                if (!"cube".equals(getString(object, "type", "cube"))) {
                    continue;
                }
                BakedCube cube = BakedCube.fromJson(object);
                // A duplicate uuid replaces the earlier cube.
                cubes.put(cube.uuid, cube);
            }

            Map<String, BakedGroup> groups = new HashMap<>();
            if (root.has("groups") && root.get("groups").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("groups")) {
                    JsonObject object = element.getAsJsonObject();
                    BakedGroup group = BakedGroup.fromJson(object);
                    groups.put(group.uuid, group);
                }
            }

            // Kept unparsed because render interprets it recursively on each draw.
            List<JsonElement> outliner = new ArrayList<>();
            if (root.has("outliner") && root.get("outliner").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("outliner")) {
                    outliner.add(element);
                }
            }

            Map<String, BakedAnimation> animations = new HashMap<>();
            if (root.has("animations") && root.get("animations").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("animations")) {
                    BakedAnimation animation = BakedAnimation.fromJson(element.getAsJsonObject());
                    // Animations with the same name overwrite each other, the last one winning.
                    animations.put(animation.name, animation);
                }
            }

            return new BakedCustomItemModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, String animationName, float timeSeconds) {
            // Null when no animation has this name, which makes every group render with only its
            // base rotation.
            BakedAnimation animation = animations.get(animationName);
            for (JsonElement element : outliner) {
                renderOutlinerElement(element, poseStack, consumer, packedLight, animation, timeSeconds);
            }
        }

        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer consumer,
                                           int packedLight, BakedAnimation animation, float timeSeconds) {
            if (element == null || element.isJsonNull()) {
                return;
            }

            // A bare string in the tree is a cube uuid; an unknown uuid is silently skipped.
            if (element.isJsonPrimitive()) {
                BakedCube cube = cubes.get(element.getAsString());
                if (cube != null) {
                    cube.render(poseStack, consumer, packedLight, uvWidth, uvHeight);
                }
                return;
            }

            JsonObject object = element.getAsJsonObject();
            String uuid = getString(object, "uuid", "");
            BakedGroup group = groups.get(uuid);
            // An object whose uuid matches no group still has its children drawn, but with no
            // transform of its own.
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // Animated rotation is added to the group's base rotation, e.g. base (0, 45, 0) plus
            // keyed (0, 10, 0) gives 55 on y; position and scale are not combined, they are taken
            // from the animation or left at zero and one.
            Vec3f rotation = group.rotation.copy();
            Vec3f position = Vec3f.ZERO.copy();
            Vec3f scale = new Vec3f(1.0, 1.0, 1.0);
            if (animation != null) {
                BakedTransform transform = animation.getTransform(group.uuid, timeSeconds);
                if (transform != null) {
                    rotation = rotation.add(transform.rotation);
                    position = transform.position;
                    scale = transform.scale;
                }
            }

            // The group's transform applies to all of its children and is undone before the next
            // sibling is drawn.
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
         * Missing origin or rotation arrays become zero vectors through Vec3f.fromJson.
         */
        static BakedGroup fromJson(JsonObject object) {
            return new BakedGroup(
                    getString(object, "uuid", ""),
                    Vec3f.fromJson(object.getAsJsonArray("origin")),
                    Vec3f.fromJson(object.getAsJsonArray("rotation"))
            );
        }
    }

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
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject faceObject = object.getAsJsonObject("faces");
                for (String key : faceObject.keySet()) {
                    faces.put(key, Face.fromJson(faceObject.getAsJsonObject(key)));
                }
            }

            // A cube without a rotation array gets a zero rotation, which lets render skip the
            // pivot transform.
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
            // Only a rotation above the isZero threshold applies a pivot transform, with no offset
            // and unit scale.
            if (!rotation.isZero()) {
                transformAroundOrigin(poseStack, origin, Vec3f.ZERO, rotation, new Vec3f(1.0, 1.0, 1.0));
            }

            // min and max accept from and to in either order; e.g. from x 9 and to x 8 give x1 =
            // 0.5 and x2 = 0.5625 in block units.
            double x1 = Math.min(from.x, to.x) / 16.0;
            double y1 = Math.min(from.y, to.y) / 16.0;
            double z1 = Math.min(from.z, to.z) / 16.0;
            double x2 = Math.max(from.x, to.x) / 16.0;
            double y2 = Math.max(from.y, to.y) / 16.0;
            double z2 = Math.max(from.z, to.z) / 16.0;

            // Faces of a flat (zero-thickness) axis are skipped
            boolean hasX = Math.abs(x2 - x1) > 1.0E-5;
            boolean hasY = Math.abs(y2 - y1) > 1.0E-5;
            boolean hasZ = Math.abs(z2 - z1) > 1.0E-5;

            // Each face pair needs extent on both of its in-plane axes; a cube flat along x (x1
            // equals x2 within 1e-5) keeps only east and west, drawn back to back on the same
            // plane.
            if (hasX && hasY) {
                // A face key missing from the map arrives as null and renderFace draws nothing for
                // it.
                renderFace(poseStack, consumer, packedLight, faces.get("north"), uvWidth, uvHeight,
                        0f, 0f, -1f,
                        x2, y1, z1,
                        x1, y1, z1,
                        x1, y2, z1,
                        x2, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("south"), uvWidth, uvHeight,
                        0f, 0f, 1f,
                        x1, y1, z2,
                        x2, y1, z2,
                        x2, y2, z2,
                        x1, y2, z2);
            }

            if (hasZ && hasY) {
                renderFace(poseStack, consumer, packedLight, faces.get("east"), uvWidth, uvHeight,
                        1f, 0f, 0f,
                        x2, y1, z2,
                        x2, y1, z1,
                        x2, y2, z1,
                        x2, y2, z2);
                renderFace(poseStack, consumer, packedLight, faces.get("west"), uvWidth, uvHeight,
                        -1f, 0f, 0f,
                        x1, y1, z1,
                        x1, y1, z2,
                        x1, y2, z2,
                        x1, y2, z1);
            }

            if (hasX && hasZ) {
                renderFace(poseStack, consumer, packedLight, faces.get("up"), uvWidth, uvHeight,
                        0f, 1f, 0f,
                        x1, y2, z2,
                        x2, y2, z2,
                        x2, y2, z1,
                        x1, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("down"), uvWidth, uvHeight,
                        0f, -1f, 0f,
                        x1, y1, z1,
                        x2, y1, z1,
                        x2, y1, z2,
                        x1, y1, z2);
            }

            // Undoes the cube's own rotation so the next cube starts from the group's transform.
            poseStack.m_85849_();
        }

        private static void renderFace(PoseStack poseStack, VertexConsumer consumer, int packedLight, Face face,
                                       double uvWidth, double uvHeight,
                                       float nx, float ny, float nz,
                                       double x1, double y1, double z1,
                                       double x2, double y2, double z2,
                                       double x3, double y3, double z3,
                                       double x4, double y4, double z4) {
            if (face == null) {
                return;
            }
            // The position matrix transforms each vertex and the normal matrix transforms the face
            // normal, so both follow the current pose.
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            // Pixel UVs become fractions of the texture; e.g. uv [0, 0, 4, 16] on a 64 by 64
            // texture gives u1 0, v1 0, u2 0.0625, v2 0.25.
            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);

            // Corner order here pairs with the four vertices below: first vertex gets (u1, v2),
            // third gets (u2, v1).
            float[][] uv = new float[][]{
                    {u1, v2},
                    {u2, v2},
                    {u2, v1},
                    {u1, v1}
            };
            // Rotate the UV corners in 90 degree steps
            int steps = Math.floorMod(face.rotation, 360) / 90;
            // floorMod keeps negative angles in range and the division drops partial steps: -90
            // gives 270 and 3 steps, 450 gives 1 step, 45 gives none. Each step moves every corner
            // one vertex later, so after one step the first vertex gets (u1, v1).
            for (int i = 0; i < steps; i++) {
                float[] last = uv[3];
                uv[3] = uv[2];
                uv[2] = uv[1];
                uv[1] = uv[0];
                uv[0] = last;
            }

            // Vertices go out in the order the caller listed the corners, so that order together
            // with the UV table decides how the texture sits on the face.
            vertex(consumer, matrix, normal, packedLight, (float) x1, (float) y1, (float) z1, uv[0][0], uv[0][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x2, (float) y2, (float) z2, uv[1][0], uv[1][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x3, (float) y3, (float) z3, uv[2][0], uv[2][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x4, (float) y4, (float) z4, uv[3][0], uv[3][1], nx, ny, nz);
        }

        private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int packedLight,
                                   float x, float y, float z, float u, float v, float nx, float ny, float nz) {
            // The four 255 arguments and OverlayTexture.f_118083_ are the same for every vertex;
            // only position, UV, light and normal vary.
            consumer.m_252986_(matrix, x, y, z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(normal, nx, ny, nz)
                    .m_5752_();
        }
    }

    private static class Face {
        final double u1;
        final double v1;
        final double u2;
        final double v2;
        final int rotation;

        private Face(double u1, double v1, double u2, double v2, int rotation) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
            this.rotation = rotation;
        }

        static Face fromJson(JsonObject object) {
            JsonArray uv = object.getAsJsonArray("uv");
            // A missing or null rotation means no UV rotation.
            int rotation = object.has("rotation") && !object.get("rotation").isJsonNull()
                    ? object.get("rotation").getAsInt()
                    : 0;
            // uv must have four entries, u1 v1 u2 v2 in pixels; numeric strings are accepted
            // through asDouble.
            return new Face(
                    asDouble(uv.get(0)),
                    asDouble(uv.get(1)),
                    asDouble(uv.get(2)),
                    asDouble(uv.get(3)),
                    rotation
            );
        }
    }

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
            double length = getDouble(object, "length", 1.0);
            // Only a loop value equal to "loop", ignoring case, makes the animation repeat; any
            // other value, or none, clamps at the end.
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));
            Map<String, BoneAnimation> bones = new HashMap<>();

            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    // Bones without any keyframes are dropped, so getTransform returns null for
                    // them and their group keeps its base pose.
                    if (bone.hasKeys()) {
                        bones.put(uuid, bone);
                    }
                }
            }

            return new BakedAnimation(name, length, looping, bones);
        }

        BakedTransform getTransform(String boneUuid, float timeSeconds) {
            BoneAnimation bone = bones.get(boneUuid);
            if (bone == null) {
                return null;
            }
            double t = timeSeconds;
            // Looping wraps time, e.g. length 2.0 and time 5.3 give 1.3; otherwise, or when length
            // is at most 0.001, time is clamped, so 5.3 becomes 2.0.
            if (looping && length > 0.001) {
                t = t % length;
            } else {
                t = Math.min(t, length);
            }
            return bone.sample(t);
        }
    }

    private static class BoneAnimation {
        final List<Keyframe> rotation = new ArrayList<>();
        final List<Keyframe> position = new ArrayList<>();
        final List<Keyframe> scale = new ArrayList<>();

        static BoneAnimation fromJson(JsonObject object) {
            BoneAnimation animation = new BoneAnimation();
            if (!object.has("keyframes") || !object.get("keyframes").isJsonArray()) {
                return animation;
            }
            for (JsonElement element : object.getAsJsonArray("keyframes")) {
                JsonObject frame = element.getAsJsonObject();
                String channel = getString(frame, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(frame);
                switch (channel) {
                    case "position" -> animation.position.add(keyframe);
                    case "scale" -> animation.scale.add(keyframe);
                    // Any channel that is not position or scale, including a missing one, is
                    // treated as rotation.
                    default -> animation.rotation.add(keyframe);
                }
            }
            // Sorting by time lets sample scan adjacent pairs in order; List.sort is stable, so
            // frames with equal times keep their file order.
            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys() {
            return !rotation.isEmpty() || !position.isEmpty() || !scale.isEmpty();
        }

        BakedTransform sample(double time) {
            // Channels without keyframes fall back to zero rotation and position and unit scale.
            Vec3f rot = sample(rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(position, time, Vec3f.ZERO);
            Vec3f scl = sample(scale, time, new Vec3f(1.0, 1.0, 1.0));
            return new BakedTransform(rot, pos, scl);
        }

        private static Vec3f sample(List<Keyframe> frames, double time, Vec3f fallback) {
            if (frames.isEmpty()) {
                return fallback.copy();
            }
            // Times before the first keyframe, or a single keyframe, hold the first value.
            if (frames.size() == 1 || time <= frames.get(0).time) {
                return frames.get(0).value.copy();
            }
            for (int i = 0; i < frames.size() - 1; i++) {
                Keyframe a = frames.get(i);
                Keyframe b = frames.get(i + 1);
                if (time <= b.time) {
                    // The 1e-4 floor avoids dividing by zero when two keyframes share a time.
                    double span = Math.max(1.0E-4, b.time - a.time);
                    double progress = (time - a.time) / span;
                    // Linear blend between the bracketing frames; e.g. values 0 at time 0 and 10
                    // at time 2, sampled at 0.5, give progress 0.25 and value 2.5.
                    return a.value.lerp(b.value, progress);
                }
            }
            // Past the last keyframe the last value is held.
            return frames.get(frames.size() - 1).value.copy();
        }
    }

    private static class Keyframe {
        final double time;
        final Vec3f value;

        private Keyframe(double time, Vec3f value) {
            this.time = time;
            this.value = value;
        }

        static Keyframe fromJson(JsonObject object) {
            double time = getDouble(object, "time", 0.0);
            Vec3f value = Vec3f.ZERO.copy();
            // Only the first data point is read; a keyframe without data points has a zero value.
            if (object.has("data_points") && object.get("data_points").isJsonArray()
                    && object.getAsJsonArray("data_points").size() > 0) {
                JsonObject data = object.getAsJsonArray("data_points").get(0).getAsJsonObject();
                value = new Vec3f(
                        parseExpressionish(data.get("x")),
                        parseExpressionish(data.get("y")),
                        parseExpressionish(data.get("z"))
                );
            }
            return new Keyframe(time, value);
        }
    }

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

    /**
     * Immutable, so ZERO can be shared and every operation returns a new instance.
     */
    private static class Vec3f {
        static final Vec3f ZERO = new Vec3f(0.0, 0.0, 0.0);
        final double x;
        final double y;
        final double z;

        private Vec3f(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        static Vec3f fromJson(JsonArray array) {
            // A missing array or one with fewer than three entries reads as a zero vector.
            if (array == null || array.size() < 3) {
                return ZERO.copy();
            }
            return new Vec3f(asDouble(array.get(0)), asDouble(array.get(1)), asDouble(array.get(2)));
        }

        Vec3f copy() {
            return new Vec3f(x, y, z);
        }

        Vec3f add(Vec3f other) {
            return new Vec3f(x + other.x, y + other.y, z + other.z);
        }

        Vec3f lerp(Vec3f other, double progress) {
            return new Vec3f(
                    x + (other.x - x) * progress,
                    y + (other.y - y) * progress,
                    z + (other.z - z) * progress
            );
        }

        boolean isZero() {
            // Each component must be within 1e-4 of zero, the same threshold transformAroundOrigin
            // uses to skip an axis.
            return Math.abs(x) < 1.0E-4 && Math.abs(y) < 1.0E-4 && Math.abs(z) < 1.0E-4;
        }
    }

    /**
     * The origin pivot is in model sixteenths, e.g. origin (8, 8, 8) becomes 0.5 on each axis. The
     * stack first shifts by the animated position, then moves to the pivot, rotates about z, then
     * y, then x, scales, and moves back, so rotation and scale both turn about the pivot instead
     * of the block corner.
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        double ox = origin.x / 16.0;
        double oy = origin.y / 16.0;
        double oz = origin.z / 16.0;

        poseStack.m_85837_(position.x / 16.0, position.y / 16.0, position.z / 16.0);
        poseStack.m_85837_(ox, oy, oz);
        // Axes whose angle is within 1e-4 of zero are skipped instead of applying a no-op
        // rotation.
        if (Math.abs(rotation.z) > 1.0E-4) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        }
        if (Math.abs(rotation.y) > 1.0E-4) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        }
        if (Math.abs(rotation.x) > 1.0E-4) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));
        }
        poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        poseStack.m_85837_(-ox, -oy, -oz);
    }

    private static String getString(JsonObject object, String key, String fallback) {
        // Absent keys, JSON null and a null object all give the fallback, as does any value
        // getAsString rejects.
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return object.get(key).getAsString();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double getDouble(JsonObject object, String key, double fallback) {
        // Same fallback rules as getString, applied to numeric reads.
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return object.get(key).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static double asDouble(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0;
        }
        // Plain JSON numbers are read directly; anything else, such as a numeric string, goes
        // through parseExpressionish.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble();
        }
        return parseExpressionish(element);
    }

    private static double parseExpressionish(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0;
        }
        String text = element.getAsString();
        try {
            // Only a plain numeric string is understood; any other text, such as an expression,
            // becomes 0.0.
            return Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }
}
