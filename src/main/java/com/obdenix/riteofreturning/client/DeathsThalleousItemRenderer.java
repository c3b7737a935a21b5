/*
 * Draws an item by reading a JSON model file from the client's resources on first use and turning
 * its elements, groups, outliner tree and animations into small immutable records. Each time the
 * item is rendered, textured quads are written into a vertex consumer. The outer renderer asks the
 * static loader for the model, sets a fixed item-space transform and walks the outliner: each
 * group pushes its own pivot transform, and each cube pushes its rotation before writing up to six
 * faces. The loaded model lives in static fields shared by every instance, and a failed load is
 * not retried. Helpers at the bottom read JSON scalars with fallbacks, so a missing or ill-typed
 * scalar field becomes a default.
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

/**
 * Item renderer of the block-entity-without-level kind; it never reads the stack or display
 * context, so every context draws the same model with the same transform.
 */
public class DeathsThalleousItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Model resource read once by the loader; it is parsed as JSON with the keys resolution,
     * textures, elements, groups, outliner and animations.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("riteofreturning", "models/item/deaths_shadow.bbmodel");
    /**
     * Texture that every face samples; face UVs are divided by the model's UV size so that texel
     * coordinates land in the 0 to 1 range of this image.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("riteofreturning", "textures/item/deaths_shadow.png");
    private static final Gson GSON = new Gson();

    /**
     * Parsed model, set by the first successful load and shared by all instances; it stays null
     * until then.
     */
    private static BakedCustomItemModel cachedModel;
    /**
     * Set before the first load attempt, so a missing file or a parse error is tried only once;
     * after that, rendering returns early and draws nothing.
     */
    private static boolean attemptedModelLoad = false;

    /**
     * Takes the block entity render dispatcher and entity model set from the running client
     * instance, so it needs that instance to exist.
     */
    public DeathsThalleousItemRenderer() {
        this(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public DeathsThalleousItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    /**
     * Pushes the pose, translates to the centre of the unit block, scales by 0.55, moves back by
     * slightly more than half on X, draws, then pops, so the caller's pose is unchanged
     * afterwards. For a model point at (0.5625, 0.5, 0.5) the net transform gives (0.5, 0.5, 0.5),
     * the block centre; a point at x = 0 lands at (0 - 0.5625) * 0.55 + 0.5 = 0.190625.
     */
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BakedCustomItemModel model = getCustomItemModel();
        // Null when the file is absent or failed to parse; the early return comes before any push,
        // so it needs no matching pop.
        if (model == null) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        poseStack.m_85841_(0.55F, 0.55F, 0.55F);
        // Shifting X by 0.5625 rather than 0.5 centres the point x = 9/16 of model space instead
        // of x = 8/16.
        poseStack.m_85837_(-0.5625D, -0.5D, -0.5D);

        // One buffer is fetched for the texture's render type, and every cube of the model writes
        // into this single consumer.
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        // With an empty name, an animation is used only if one is stored under the empty key,
        // which is the key an animation without a name gets. Time is fixed at zero, so any
        // animation shows its pose at its start.
        model.render(poseStack, consumer, packedLight, "", 0.0F);
        poseStack.m_85849_();
    }

    /**
     * Returns the cached model, or null once a load has been tried and failed; otherwise it makes
     * the single attempt. Any exception while reading or parsing is swallowed and leaves the cache
     * null for good.
     */
    private static BakedCustomItemModel getCustomItemModel() {
        if (cachedModel != null) {
            return cachedModel;
        }
        if (attemptedModelLoad) {
            return null;
        }

        attemptedModelLoad = true;
        try {
            // Looks the model up through the client resource manager; an empty result means no
            // resource supplies the file.
            Optional<Resource> resourceOptional = Minecraft.m_91087_().m_91098_().m_213713_(MODEL);
            if (resourceOptional.isEmpty()) {
                return null;
            }

            // The stream is read as UTF-8 and closed by the try block whether parsing succeeds or
            // throws.
            try (InputStreamReader reader = new InputStreamReader(resourceOptional.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // The cache is written only after fromJson returns, so a partly parsed model is
                // never stored.
                cachedModel = BakedCustomItemModel.fromJson(root);
                return cachedModel;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Parsed model: cubes and groups keyed by uuid string, animations keyed by name, and the
     * texture size used to turn texel UVs into 0 to 1 coordinates.
     */
    private static class BakedCustomItemModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        /**
         * Top-level outliner entries in file order. Strings are cube uuids, objects are groups
         * with optional children, and drawing follows this order.
         */
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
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

        /**
         * The texture size defaults to 64 by 64, is replaced by the resolution width and height
         * when present, then by uv_width and uv_height of the first textures entry. For example,
         * resolution 32 by 32 with a first texture of uv_width 64 ends as 64 by 32. A repeated
         * uuid or name replaces the earlier entry, since each index is a HashMap.
         */
        static BakedCustomItemModel fromJson(JsonObject root) {
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0D);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0D);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject firstTexture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(firstTexture, "uv_width", uvWidth);
                uvHeight = getDouble(firstTexture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                // Elements with no type count as cubes; any other type is skipped and never drawn,
                // even if the outliner names it.
                if (!"cube".equals(getString(object, "type", "cube"))) {
                    continue;
                }
                BakedCube cube = BakedCube.fromJson(object);
                cubes.put(cube.uuid, cube);
            }

            // Groups are optional; without them, every outliner object acts as a plain container
            // whose children draw without a pivot transform.
            Map<String, BakedGroup> groups = new HashMap<>();
            if (root.has("groups") && root.get("groups").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("groups")) {
                    JsonObject object = element.getAsJsonObject();
                    BakedGroup group = BakedGroup.fromJson(object);
                    groups.put(group.uuid, group);
                }
            }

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
                    animations.put(animation.name, animation);
                }
            }

            return new BakedCustomItemModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        /**
         * The animation is looked up once here and shared by every group; a name with no match
         * passes null, so all groups draw in their rest pose.
         */
        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, String animationName, float timeSeconds) {
            BakedAnimation animation = animations.get(animationName);
            for (JsonElement element : outliner) {
                renderOutlinerElement(element, poseStack, consumer, packedLight, animation, timeSeconds);
            }
        }

        /**
         * Recursive walk of one outliner node. A string is drawn as a cube if its uuid is known
         * and skipped otherwise. An object is a group whose transform wraps all its children, so
         * nested groups compose their pivots.
         */
        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer consumer,
                                           int packedLight, BakedAnimation animation, float timeSeconds) {
            if (element == null || element.isJsonNull()) {
                return;
            }

            if (element.isJsonPrimitive()) {
                BakedCube cube = cubes.get(element.getAsString());
                if (cube != null) {
                    cube.render(poseStack, consumer, packedLight, uvWidth, uvHeight);
                }
                return;
            }

            JsonObject object = element.getAsJsonObject();
            String uuid = getString(object, "uuid", "");
            // An object whose uuid is not a parsed group still has its children drawn, but under
            // the parent's transform only.
            BakedGroup group = groups.get(uuid);
            if (group != null) {
                // Starts from the group's rest rotation with no offset and unit scale.
                Vec3f rotation = group.rotation.copy();
                Vec3f position = Vec3f.ZERO.copy();
                Vec3f scale = new Vec3f(1.0D, 1.0D, 1.0D);

                // With no animation, or none keyed for this bone, the rest pose is used unchanged.
                if (animation != null) {
                    BakedTransform transform = animation.getTransform(group.uuid, timeSeconds);
                    if (transform != null) {
                        // Animated rotation is added to the rest rotation, while position and
                        // scale replace the defaults. A rest rotation of (0, 45, 0) plus a
                        // keyframe rotation of (0, 10, 0) turns the group by 55 about Y.
                        rotation = rotation.add(transform.rotation);
                        position = transform.position;
                        scale = transform.scale;
                    }
                }

                // The push before the group transform and the pop after its children limit the
                // transform to this subtree, so siblings start from the same pose.
                poseStack.m_85836_();
                transformAroundOrigin(poseStack, group.origin, position, rotation, scale);

                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                    }
                }
                poseStack.m_85849_();
                return;
            }

            if (object.has("children") && object.get("children").isJsonArray()) {
                for (JsonElement child : object.getAsJsonArray("children")) {
                    renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                }
            }
        }
    }

    /**
     * Outliner group: a pivot point and rest rotation in model units of 1/16 block, matched to
     * outliner objects by uuid.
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
         * Missing or short origin and rotation arrays become zero vectors through Vec3f.fromJson.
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
     * One box element: two opposite corners, a rotation pivot and rotation, and per-side faces
     * keyed by direction name.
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

        /**
         * Every entry under faces is stored, but render asks only for north, south, east, west, up
         * and down; a side missing from the file is not drawn.
         */
        static BakedCube fromJson(JsonObject object) {
            Map<String, Face> faces = new HashMap<>();
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject faceObject = object.getAsJsonObject("faces");
                for (String key : faceObject.keySet()) {
                    faces.put(key, Face.fromJson(faceObject.getAsJsonObject(key)));
                }
            }

            // A missing rotation array yields zero, which render treats as no rotation, skipping
            // the pivot transform.
            Vec3f rotation = object.has("rotation") && object.get("rotation").isJsonArray()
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

        /**
         * Draws the box inside its own pushed pose. Corners are sorted per axis and divided by 16,
         * so from (16, 0, 4) and to (0, 8, 12) give x 0 to 1, y 0 to 0.5 and z 0.25 to 0.75.
         */
        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, double uvWidth, double uvHeight) {
            poseStack.m_85836_();

            if (!rotation.isZero()) {
                transformAroundOrigin(poseStack, origin, Vec3f.ZERO, rotation, new Vec3f(1.0D, 1.0D, 1.0D));
            }

            double x1 = Math.min(from.x, to.x) / 16.0D;
            double y1 = Math.min(from.y, to.y) / 16.0D;
            double z1 = Math.min(from.z, to.z) / 16.0D;
            double x2 = Math.max(from.x, to.x) / 16.0D;
            double y2 = Math.max(from.y, to.y) / 16.0D;
            double z2 = Math.max(from.z, to.z) / 16.0D;

            // An axis thinner than 0.00001 block drops the four faces that would have no area. A
            // plane from (0, 0, 8) to (16, 16, 8) keeps only north and south, both at z = 0.5.
            boolean hasX = Math.abs(x2 - x1) > 0.00001D;
            boolean hasY = Math.abs(y2 - y1) > 0.00001D;
            boolean hasZ = Math.abs(z2 - z1) > 0.00001D;

            if (hasX && hasY) {
                renderFace(poseStack, consumer, packedLight, faces.get("north"), uvWidth, uvHeight,
                        0.0F, 0.0F, -1.0F,
                        x2, y1, z1,
                        x1, y1, z1,
                        x1, y2, z1,
                        x2, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("south"), uvWidth, uvHeight,
                        0.0F, 0.0F, 1.0F,
                        x1, y1, z2,
                        x2, y1, z2,
                        x2, y2, z2,
                        x1, y2, z2);
            }

            if (hasZ && hasY) {
                renderFace(poseStack, consumer, packedLight, faces.get("east"), uvWidth, uvHeight,
                        1.0F, 0.0F, 0.0F,
                        x2, y1, z2,
                        x2, y1, z1,
                        x2, y2, z1,
                        x2, y2, z2);
                renderFace(poseStack, consumer, packedLight, faces.get("west"), uvWidth, uvHeight,
                        -1.0F, 0.0F, 0.0F,
                        x1, y1, z1,
                        x1, y1, z2,
                        x1, y2, z2,
                        x1, y2, z1);
            }

            if (hasX && hasZ) {
                renderFace(poseStack, consumer, packedLight, faces.get("up"), uvWidth, uvHeight,
                        0.0F, 1.0F, 0.0F,
                        x1, y2, z2,
                        x2, y2, z2,
                        x2, y2, z1,
                        x1, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("down"), uvWidth, uvHeight,
                        0.0F, -1.0F, 0.0F,
                        x1, y1, z1,
                        x2, y1, z1,
                        x2, y1, z2,
                        x1, y1, z2);
            }

            // Pops the pose pushed at the start, including any rotation, so the next cube starts
            // from the enclosing group's pose.
            poseStack.m_85849_();
        }

        /**
         * Writes one quad. Texel UVs are divided by the model's texture size, so u1 = 16 on a
         * 64-wide texture becomes 0.25. A null face draws nothing.
         */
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

            // The current pose's matrices are read once and shared by all four vertices.
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);

            // The UV corners are listed in the same order as the four vertices passed in. With no
            // rotation, the first vertex gets (u1, v2) and the third gets (u2, v1). Each loop pass
            // shifts every corner one vertex along, which turns the texture by 90 degrees.
            float[][] uv = new float[][]{
                    {u1, v2},
                    {u2, v2},
                    {u2, v1},
                    {u1, v1}
            };

            // Only whole quarter turns count, and negative angles wrap: 270 and -90 both give 3
            // steps, while 360 and 45 give 0, leaving the texture unturned.
            int steps = Math.floorMod(face.rotation, 360) / 90;
            // After one step, vertex 0 takes (u1, v1), the corner vertex 3 had before.
            for (int i = 0; i < steps; i++) {
                float[] first = uv[3];
                uv[3] = uv[2];
                uv[2] = uv[1];
                uv[1] = uv[0];
                uv[0] = first;
            }

            vertex(consumer, matrix, normal, packedLight, (float) x1, (float) y1, (float) z1, uv[0][0], uv[0][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x2, (float) y2, (float) z2, uv[1][0], uv[1][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x3, (float) y3, (float) z3, uv[2][0], uv[2][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x4, (float) y4, (float) z4, uv[3][0], uv[3][1], nx, ny, nz);
        }

        /**
         * Emits one vertex: position through the pose matrix, opaque white colour so texture
         * colours are unchanged, the UV, a fixed overlay value, the caller's packed light, and the
         * normal through the pose's normal matrix, then ends the vertex.
         */
        private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int packedLight,
                                   float x, float y, float z, float u, float v, float nx, float ny, float nz) {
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
     * Texture rectangle of one face in texel units, with (u1, v1) and (u2, v2) as opposite
     * corners, plus a turn that renderFace rounds down to quarter turns.
     */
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

        /**
         * The uv array needs four entries; numeric strings are accepted through asDouble and other
         * text becomes 0. A null or missing rotation means no turn.
         */
        static Face fromJson(JsonObject object) {
            JsonArray uv = object.getAsJsonArray("uv");
            int rotation = object.has("rotation") && !object.get("rotation").isJsonNull()
                    ? object.get("rotation").getAsInt()
                    : 0;
            return new Face(
                    asDouble(uv.get(0)),
                    asDouble(uv.get(1)),
                    asDouble(uv.get(2)),
                    asDouble(uv.get(3)),
                    rotation
            );
        }
    }

    /**
     * One named animation clip: its length, whether it loops, and keyframed channels for each bone
     * uuid that has any keyframes.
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
            // Only a loop value of loop, in any letter case, makes the clip repeat; a missing
            // value defaults to once, and any other mode holds at the end.
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));

            Map<String, BoneAnimation> bones = new HashMap<>();
            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    // Bones with no keyframes are left out, so getTransform returns null for them
                    // and their groups keep the rest pose.
                    if (bone.hasKeys()) {
                        bones.put(uuid, bone);
                    }
                }
            }

            return new BakedAnimation(name, length, looping, bones);
        }

        /**
         * Looping clips wrap time by the length, so with length 2 a time of 5 samples at 1; other
         * clips clamp, so the same time samples at 2. A length of 0.001 or less is clamped instead
         * of wrapped, which keeps the remainder from using a near-zero divisor (a zero divisor
         * would give NaN).
         */
        BakedTransform getTransform(String boneUuid, float timeSeconds) {
            BoneAnimation bone = bones.get(boneUuid);
            if (bone == null) {
                return null;
            }

            double t = timeSeconds;
            if (looping && length > 0.001D) {
                t = t % length;
            } else {
                t = Math.min(t, length);
            }
            return bone.sample(t);
        }
    }

    /**
     * Keyframes of one bone, split into rotation, position and scale lists, each sorted by time
     * after parsing.
     */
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
                // Channel names other than position and scale, including a missing channel, go to
                // rotation.
                switch (channel) {
                    case "position" -> animation.position.add(keyframe);
                    case "scale" -> animation.scale.add(keyframe);
                    default -> animation.rotation.add(keyframe);
                }
            }

            // Sorting lets sample scan pairs in order; List.sort is stable, so keyframes with
            // equal times keep file order.
            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys() {
            return !rotation.isEmpty() || !position.isEmpty() || !scale.isEmpty();
        }

        /**
         * Each channel is sampled on its own; a channel with no keyframes yields zero rotation or
         * position and unit scale, so the returned transform holds no nulls.
         */
        BakedTransform sample(double time) {
            Vec3f rot = sample(rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(position, time, Vec3f.ZERO);
            Vec3f scl = sample(scale, time, new Vec3f(1.0D, 1.0D, 1.0D));
            return new BakedTransform(rot, pos, scl);
        }

        /**
         * Piecewise linear lookup over time-sorted keyframes. Before the first keyframe the first
         * value holds, after the last the last value holds, and in between the first pair whose
         * later time reaches the query is blended. With keyframes (time 0, value 0) and (time 1,
         * value 10), a time of 0.25 gives 2.5.
         */
        private static Vec3f sample(List<Keyframe> frames, double time, Vec3f fallback) {
            if (frames.isEmpty()) {
                return fallback.copy();
            }
            if (frames.size() == 1 || time <= frames.get(0).time) {
                return frames.get(0).value.copy();
            }

            for (int i = 0; i < frames.size() - 1; i++) {
                Keyframe a = frames.get(i);
                Keyframe b = frames.get(i + 1);
                if (time <= b.time) {
                    // The lower bound on the span keeps two keyframes at the same time from
                    // dividing by zero.
                    double span = Math.max(0.0001D, b.time - a.time);
                    double progress = (time - a.time) / span;
                    return a.value.lerp(b.value, progress);
                }
            }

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

        /**
         * Only the first data point is read; a keyframe without data points holds zero, and a
         * missing time is 0. Component values may be numbers or numeric strings; other text reads
         * as 0.
         */
        static Keyframe fromJson(JsonObject object) {
            double time = getDouble(object, "time", 0.0D);
            Vec3f value = Vec3f.ZERO.copy();
            if (object.has("data_points") && object.get("data_points").isJsonArray() && object.getAsJsonArray("data_points").size() > 0) {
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
     * Immutable vector of three doubles; each operation returns a new instance, and ZERO is a
     * shared constant.
     */
    private static class Vec3f {
        static final Vec3f ZERO = new Vec3f(0.0D, 0.0D, 0.0D);

        final double x;
        final double y;
        final double z;

        private Vec3f(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * A null array or one shorter than three entries gives zero; entries past the third are
         * ignored.
         */
        static Vec3f fromJson(JsonArray array) {
            if (array == null || array.size() < 3) {
                return ZERO.copy();
            }
            return new Vec3f(
                    asDouble(array.get(0)),
                    asDouble(array.get(1)),
                    asDouble(array.get(2))
            );
        }

        Vec3f copy() {
            return new Vec3f(x, y, z);
        }

        Vec3f add(Vec3f other) {
            return new Vec3f(x + other.x, y + other.y, z + other.z);
        }

        /**
         * Progress 0 gives this vector and 1 gives other; values outside that range extrapolate.
         */
        Vec3f lerp(Vec3f other, double progress) {
            return new Vec3f(
                    x + (other.x - x) * progress,
                    y + (other.y - y) * progress,
                    z + (other.z - z) * progress
            );
        }

        /**
         * Components within 0.0001 of zero count as zero.
         */
        boolean isZero() {
            return Math.abs(x) < 0.0001D && Math.abs(y) < 0.0001D && Math.abs(z) < 0.0001D;
        }
    }

    /**
     * Offsets by position, moves to the pivot, rotates about Z, then Y, then X, scales, and moves
     * back, so rotation and scale act around origin rather than the model's zero point. Positions
     * and pivots are divided by 16 to turn model units into block units: a pivot of (8, 0, 8)
     * becomes (0.5, 0, 0.5).
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        double ox = origin.x / 16.0D;
        double oy = origin.y / 16.0D;
        double oz = origin.z / 16.0D;

        poseStack.m_85837_(position.x / 16.0D, position.y / 16.0D, position.z / 16.0D);
        poseStack.m_85837_(ox, oy, oz);

        // An axis whose rotation is within 0.0001 of zero is skipped rather than multiplied in.
        if (Math.abs(rotation.z) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        }
        if (Math.abs(rotation.y) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        }
        if (Math.abs(rotation.x) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));
        }
        // Scale comes after the rotations in the pose, so children are scaled in their own frame
        // before the rotation turns them.
        poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        poseStack.m_85837_(-ox, -oy, -oz);
    }

    /**
     * Returns the fallback for a null object, a missing key or JSON null, and also when
     * getAsString throws, as it does for a JSON object.
     */
    private static String getString(JsonObject object, String key, String fallback) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return object.get(key).getAsString();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Same fallback rules as getString; a string that is not a number also falls back, because
     * getAsDouble throws for it.
     */
    private static double getDouble(JsonObject object, String key, double fallback) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return object.get(key).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Numbers are read directly; anything else goes through parseExpressionish, so "1.5" reads as
     * 1.5, other text as 0, and null as 0.
     */
    private static double asDouble(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0D;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble();
        }
        return parseExpressionish(element);
    }

    /**
     * Parses the element's text as a plain double and returns 0 for anything Double.parseDouble
     * rejects, including text with operators or names.
     */
    private static double parseExpressionish(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0D;
        }
        String text = element.getAsString();
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            return 0.0D;
        }
    }
}
