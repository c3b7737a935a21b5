/*
 * Draws each spear item variant from a JSON model file in the client's resources. The file is
 * parsed into cubes, groups and keyframe animations, and textured quads go straight into a vertex
 * consumer. The item render entry point picks a model and texture for the variant and fetches the
 * parsed model through a static cache. It then applies a fixed centering and scale and walks the
 * model's outliner tree. Each group applies its pivot-relative rotation, plus any sampled
 * animation transform, before drawing its children. Each cube then adds its own rotation and emits
 * up to six faces.
 */
package com.obdenix.riteofreturning.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obdenix.riteofreturning.item.SpearVariant;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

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
 * The one overridden method is m_108829_, which gets the stack, display context, pose stack,
 * buffer source, light and overlay for each item draw.
 */
public class SoulSpearItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Model and texture paths come in pairs, one pair per variant, and the two switch methods
     * below pick them; the FIRE variant uses the flame files.
     */
    private static final ResourceLocation SOUL_MODEL = new ResourceLocation("riteofreturning", "models/item/soul_spear.bbmodel");
    private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/soul_spear.png");
    private static final ResourceLocation FLAME_MODEL = new ResourceLocation("riteofreturning", "models/item/flame_spear.bbmodel");
    private static final ResourceLocation FLAME_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/flame_spear.png");
    private static final ResourceLocation POISON_MODEL = new ResourceLocation("riteofreturning", "models/item/poison_spear.bbmodel");
    private static final ResourceLocation POISON_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/poison_spear.png");
    private static final ResourceLocation SHADOW_MODEL = new ResourceLocation("riteofreturning", "models/item/shadow_spear.bbmodel");
    private static final ResourceLocation SHADOW_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/shadow_spear.png");
    private static final ResourceLocation MAGIC_MODEL = new ResourceLocation("riteofreturning", "models/item/magic_spear.bbmodel");
    private static final ResourceLocation MAGIC_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/magic_spear.png");
    private static final ResourceLocation BLOOD_MODEL = new ResourceLocation("riteofreturning", "models/item/blood_spear.bbmodel");
    private static final ResourceLocation BLOOD_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/blood_spear.png");
    private static final ResourceLocation DEMON_MODEL = new ResourceLocation("riteofreturning", "models/item/demon_spear.bbmodel");
    private static final ResourceLocation DEMON_TEXTURE = new ResourceLocation("riteofreturning", "textures/item/demon_spear.png");

    private static final Gson GSON = new Gson();
    /**
     * Shared by every renderer instance and keyed by model location; an entry is added only after
     * a file parses fully, and nothing in this class removes one.
     */
    private static final Map<ResourceLocation, BakedSoulSpearModel> CACHED_MODELS = new HashMap<>();
    /**
     * Records every location whose load has begun, whether it worked or not, so a missing or
     * broken file is read at most once and afterwards always yields null.
     */
    private static final Set<ResourceLocation> ATTEMPTED_MODEL_LOADS = new HashSet<>();

    /**
     * Both constructor arguments are taken from Minecraft.m_91087_().
     */
    public SoulSpearItemRenderer() {
        this(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public SoulSpearItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        SpearVariant variant = SpearVariant.fromStack(stack);
        ResourceLocation modelLocation = getModelLocation(variant);
        ResourceLocation textureLocation = getTextureLocation(variant);
        BakedSoulSpearModel model = getSoulSpearModel(modelLocation);
        if (model == null) {
            return;
        }

        // The early return above comes before this m_85836_, so it never leaves it unmatched with
        // the m_85849_ at the end. The final shift runs after the 0.55 scale, so it is in model
        // units. A model point at pixel (9, 8, 8), which is (0.5625, 0.5, 0.5), therefore lands
        // exactly at the cube center (0.5, 0.5, 0.5).
        poseStack.m_85836_();
        // Move to the center of the unit item cube.
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        // Shrink the spear around that center.
        poseStack.m_85841_(0.55F, 0.55F, 0.55F);
        // Shift the model so it sits centered in the item cube.
        poseStack.m_85837_(-9.0D / 16.0D, -0.5D, -0.5D);

        // One consumer with one texture serves the whole model, so every cube samples the same
        // image.
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(textureLocation));
        // The animation name and time are fixed, so items draw one still pose. An animation is
        // sampled only if one is stored under this same name, and then always at time zero.
        model.render(poseStack, consumer, packedLight, "", 0.0F);
        poseStack.m_85849_();
    }

    /**
     * A switch expression must cover every enum constant, so a new SpearVariant needs a case here
     * and in getTextureLocation.
     */
    private static ResourceLocation getModelLocation(SpearVariant variant) {
        return switch (variant) {
            case SOUL -> SOUL_MODEL;
            case FIRE -> FLAME_MODEL;
            case POISON -> POISON_MODEL;
            case SHADOW -> SHADOW_MODEL;
            case MAGIC -> MAGIC_MODEL;
            case BLOOD -> BLOOD_MODEL;
            case DEMON -> DEMON_MODEL;
        };
    }

    /**
     * Must stay in step with getModelLocation so each variant pairs its own model with its own
     * texture.
     */
    private static ResourceLocation getTextureLocation(SpearVariant variant) {
        return switch (variant) {
            case SOUL -> SOUL_TEXTURE;
            case FIRE -> FLAME_TEXTURE;
            case POISON -> POISON_TEXTURE;
            case SHADOW -> SHADOW_TEXTURE;
            case MAGIC -> MAGIC_TEXTURE;
            case BLOOD -> BLOOD_TEXTURE;
            case DEMON -> DEMON_TEXTURE;
        };
    }

    /**
     * Has three outcomes: a cached model, null for a location already tried, or a fresh load. The
     * location is marked as attempted before reading starts. Any failure, such as a missing
     * resource, bad JSON or an exception while building the model, therefore leaves it uncached
     * for good, and that spear draws nothing.
     */
    private static BakedSoulSpearModel getSoulSpearModel(ResourceLocation modelLocation) {
        if (CACHED_MODELS.containsKey(modelLocation)) {
            return CACHED_MODELS.get(modelLocation);
        }
        if (ATTEMPTED_MODEL_LOADS.contains(modelLocation)) {
            return null;
        }
        ATTEMPTED_MODEL_LOADS.add(modelLocation);

        try {
            // An empty Optional means no resource exists at this location.
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(modelLocation);
            if (resource.isEmpty()) {
                return null;
            }

            // The try-with-resources closes the reader even when parsing throws, and the explicit
            // UTF-8 keeps decoding independent of the platform charset.
            try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                BakedSoulSpearModel model = BakedSoulSpearModel.fromJson(root);
                // Only a fully built model reaches the cache, so a partial parse never gets
                // stored.
                CACHED_MODELS.put(modelLocation, model);
                return model;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Keeps cubes and groups by uuid and animations by name. The outliner stays as raw JSON and is
     * interpreted again on every render call. uvWidth and uvHeight are the divisors that turn
     * pixel UVs into 0..1 texture coordinates.
     */
    private static class BakedSoulSpearModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        private final double uvWidth;
        private final double uvHeight;

        private BakedSoulSpearModel(Map<String, BakedCube> cubes, Map<String, BakedGroup> groups, List<JsonElement> outliner, Map<String, BakedAnimation> animations, double uvWidth, double uvHeight) {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        /**
         * Texture size defaults to 64x64. The "resolution" object overrides that, and the first
         * "textures" entry overrides it again. A file with resolution 32x32 whose first texture
         * has uv_width 64 ends up with width 64 and height 32. A missing resolution object reaches
         * getDouble as null and keeps the default.
         */
        static BakedSoulSpearModel fromJson(JsonObject root) {
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0D);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0D);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject texture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(texture, "uv_width", uvWidth);
                uvHeight = getDouble(texture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            // "elements" is required: without it the loop gets no array and throws, and
            // getSoulSpearModel turns that into a failed load.
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                // Elements with no "type" count as cubes; any other type is skipped, so an
                // outliner entry naming it finds no cube.
                if (!"cube".equals(getString(object, "type", "cube"))) {
                    continue;
                }
                BakedCube cube = BakedCube.fromJson(object);
                // Duplicate uuids keep the last element read.
                cubes.put(cube.uuid, cube);
            }

            Map<String, BakedGroup> groups = new HashMap<>();
            // Groups are optional; without them every outliner object falls through to the
            // untransformed children path.
            if (root.has("groups") && root.get("groups").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("groups")) {
                    JsonObject object = element.getAsJsonObject();
                    BakedGroup group = BakedGroup.fromJson(object);
                    groups.put(group.uuid, group);
                }
            }

            // Top-level outliner order is the draw order.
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
                    // Animations with the same name overwrite each other, so only the last one
                    // read stays.
                    animations.put(animation.name, animation);
                }
            }

            return new BakedSoulSpearModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        /**
         * The lookup yields null for an unknown name, and then every group draws in its rest pose.
         */
        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, String animationName, float timeSeconds) {
            BakedAnimation animation = animations.get(animationName);
            for (JsonElement element : outliner) {
                renderOutlinerElement(element, poseStack, consumer, packedLight, animation, timeSeconds);
            }
        }

        /**
         * Handles three kinds of outliner entry. A string primitive is a cube uuid, and unknown
         * uuids are ignored. An object whose uuid matches a group is drawn with that group's
         * transform. Any other object still draws its children but applies no transform.
         */
        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer consumer, int packedLight, BakedAnimation animation, float timeSeconds) {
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
            BakedGroup group = groups.get(uuid);
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // Animated rotation is added to the rest rotation, while position and scale replace
            // their defaults. A rest rotation of (0, 0, 45) with a sampled (0, 0, -15) turns by
            // (0, 0, 30). sample fills missing channels with zero position and unit scale, so
            // replacing them leaves an unanimated channel unchanged.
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

            // Children are drawn between this m_85836_ and the m_85849_ below, inside the group
            // transform, so nested groups compose their transforms.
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
     * Origin is the pivot in 1/16-block units; rotation is the rest rotation passed per axis to
     * transformAroundOrigin.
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
         * A missing origin or rotation array becomes a zero vector through Vec3f.fromJson.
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
     * from and to are opposite corners in 1/16-block units. The cube rotates about its own origin,
     * and faces are keyed by direction name.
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
            // Directions with no face entry get no Face and are skipped by renderFace.
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject faceObject = object.getAsJsonObject("faces");
                for (String key : faceObject.keySet()) {
                    faces.put(key, Face.fromJson(faceObject.getAsJsonObject(key)));
                }
            }
            // A missing rotation becomes zero, which render treats as no rotation at all.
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

        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, double uvWidth, double uvHeight) {
            poseStack.m_85836_();
            // With an all-zero rotation the pivot shift would cancel out, so the whole transform
            // is skipped; isZero ignores components below 0.0001.
            if (!rotation.isZero()) {
                transformAroundOrigin(poseStack, origin, Vec3f.ZERO, rotation, new Vec3f(1.0D, 1.0D, 1.0D));
            }

            // min and max let from and to come in either order, and dividing by 16 gives block
            // units. from (7, 0, 7) to (9, 32, 9) gives x and z 0.4375..0.5625 and y 0..2.
            double x1 = Math.min(from.x, to.x) / 16.0D;
            double y1 = Math.min(from.y, to.y) / 16.0D;
            double z1 = Math.min(from.z, to.z) / 16.0D;
            double x2 = Math.max(from.x, to.x) / 16.0D;
            double y2 = Math.max(from.y, to.y) / 16.0D;
            double z2 = Math.max(from.z, to.z) / 16.0D;

            // A cube flat along one axis draws only the pair of faces lying in that plane. A cube
            // with zero x extent draws only east and west. A cube flat on two axes draws nothing.
            boolean hasX = Math.abs(x2 - x1) > 0.00001D;
            boolean hasY = Math.abs(y2 - y1) > 0.00001D;
            boolean hasZ = Math.abs(z2 - z1) > 0.00001D;

            if (hasX && hasY) {
                // Each face lists its corners in a fixed winding, and the UV corners in renderFace
                // are assigned in the same order, with the outward unit normal passed as nx, ny,
                // nz.
                renderFace(poseStack, consumer, packedLight, faces.get("north"), uvWidth, uvHeight, 0.0F, 0.0F, -1.0F,
                        x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("south"), uvWidth, uvHeight, 0.0F, 0.0F, 1.0F,
                        x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
            }

            if (hasZ && hasY) {
                renderFace(poseStack, consumer, packedLight, faces.get("east"), uvWidth, uvHeight, 1.0F, 0.0F, 0.0F,
                        x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2);
                renderFace(poseStack, consumer, packedLight, faces.get("west"), uvWidth, uvHeight, -1.0F, 0.0F, 0.0F,
                        x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
            }

            if (hasX && hasZ) {
                renderFace(poseStack, consumer, packedLight, faces.get("up"), uvWidth, uvHeight, 0.0F, 1.0F, 0.0F,
                        x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1);
                renderFace(poseStack, consumer, packedLight, faces.get("down"), uvWidth, uvHeight, 0.0F, -1.0F, 0.0F,
                        x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);
            }

            poseStack.m_85849_();
        }

        private static void renderFace(PoseStack poseStack, VertexConsumer consumer, int packedLight, Face face, double uvWidth, double uvHeight,
                                       float nx, float ny, float nz,
                                       double x1, double y1, double z1,
                                       double x2, double y2, double z2,
                                       double x3, double y3, double z3,
                                       double x4, double y4, double z4) {
            if (face == null) {
                return;
            }

            // Both matrices are read from the current pose, so they already include every
            // enclosing group and cube transform.
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            // Face UVs are pixels on the texture. With a 64x64 texture, uv [0, 0, 4, 16] becomes u
            // 0..0.0625 and v 0..0.25.
            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);
            // The UV corners are listed in the same order as the four positions passed to
            // renderFace. The first vertex takes (u1, v2), so a face with no rotation shows the
            // texture as laid out, matching the winding order used for the positions.
            float[][] uv = new float[][]{
                    {u1, v2},
                    {u2, v2},
                    {u2, v1},
                    {u1, v1}
            };

            // floorMod maps negative angles into range, so -90 becomes 270 and gives 3 steps, and
            // 450 gives 1. Angles that aren't multiples of 90 are truncated, so 45 gives 0 steps.
            int steps = Math.floorMod(face.rotation, 360) / 90;
            // Each step shifts every UV corner to the next vertex. After one step vertex 0 takes
            // the old last corner (u1, v1), and vertex 1 takes (u1, v2).
            for (int i = 0; i < steps; i++) {
                float[] last = uv[3];
                uv[3] = uv[2];
                uv[2] = uv[1];
                uv[1] = uv[0];
                uv[0] = last;
            }

            vertex(consumer, matrix, normal, packedLight, (float) x1, (float) y1, (float) z1, uv[0][0], uv[0][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x2, (float) y2, (float) z2, uv[1][0], uv[1][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x3, (float) y3, (float) z3, uv[2][0], uv[2][1], nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x4, (float) y4, (float) z4, uv[3][0], uv[3][1], nx, ny, nz);
        }

        /**
         * Every vertex is opaque white, so the texture colors show unchanged. The overlay is the
         * fixed OverlayTexture value, and only the light comes from the caller.
         */
        private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int packedLight, float x, float y, float z, float u, float v, float nx, float ny, float nz) {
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
     * The UV rectangle is in texture pixels; rotation is in degrees and is applied in 90-degree
     * steps by renderFace.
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
         * "uv" must hold at least four entries. Otherwise this throws, and the whole model load
         * fails upstream. A missing or null rotation means 0.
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
     * looping is true only when "loop" equals "loop" in any case. Any other value, or none, makes
     * the animation clamp at its end. length uses the same unit as the time passed to getTransform
     * and defaults to 1.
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
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));
            Map<String, BoneAnimation> bones = new HashMap<>();
            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    // Animators with no keyframes are dropped, so getTransform returns null for
                    // their bone and the group keeps its rest pose.
                    if (bone.hasKeys()) {
                        bones.put(uuid, bone);
                    }
                }
            }
            return new BakedAnimation(name, length, looping, bones);
        }

        /**
         * Looping animations wrap time with %, so length 2 at t 5.5 samples 1.5. Non-looping ones,
         * or a length of 0.001 or less, clamp, so t 5.5 samples 2. A negative time keeps its sign
         * under %, and sample then returns the first keyframe.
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
     * Holds separate time-sorted keyframe lists for rotation, position and scale.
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
                // A missing or unknown channel name goes to rotation.
                String channel = getString(frame, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(frame);
                switch (channel) {
                    case "position" -> animation.position.add(keyframe);
                    case "scale" -> animation.scale.add(keyframe);
                    default -> animation.rotation.add(keyframe);
                }
            }

            // sample scans pairs in order and needs each list sorted by time. The sort is stable,
            // so keyframes with equal times keep their file order.
            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys() {
            return !rotation.isEmpty() || !position.isEmpty() || !scale.isEmpty();
        }

        /**
         * Channels without keys fall back to zero rotation, zero offset and unit scale, which
         * leave the group's rest transform unchanged.
         */
        BakedTransform sample(double time) {
            Vec3f rot = sample(rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(position, time, Vec3f.ZERO);
            Vec3f scl = sample(scale, time, new Vec3f(1.0D, 1.0D, 1.0D));
            return new BakedTransform(rot, pos, scl);
        }

        /**
         * Before the first key it returns the first value, after the last key the last value, and
         * in between a linear blend. Keys at 0 (0, 0, 0) and 1 (0, 90, 0) sampled at 0.25 give (0,
         * 22.5, 0).
         */
        private static Vec3f sample(List<Keyframe> frames, double time, Vec3f fallback) {
            if (frames.isEmpty()) {
                return fallback.copy();
            }
            if (frames.size() == 1 || time <= frames.get(0).time) {
                return frames.get(0).value.copy();
            }
            for (int i = 0; i < frames.size() - 1; i++) {
                Keyframe previous = frames.get(i);
                Keyframe next = frames.get(i + 1);
                if (time <= next.time) {
                    // The 0.0001 floor keeps two keys at the same time from dividing by zero.
                    double span = Math.max(0.0001D, next.time - previous.time);
                    double progress = (time - previous.time) / span;
                    return previous.value.lerp(next.value, progress);
                }
            }
            return frames.get(frames.size() - 1).value.copy();
        }
    }

    /**
     * Only the first data point of a keyframe is read.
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
            // Missing data points give a zero vector. Each component goes through
            // parseExpressionish, so only plain numbers count and any other text becomes 0.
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

    /**
     * Holds one bone's sampled values. Rotation is added to the group's rest rotation, and
     * position and scale replace the defaults.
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

    /**
     * Immutable: every operation returns a new instance, which is why the shared ZERO can be
     * handed out.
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
         * A null array or one with fewer than three entries gives zero; entries after the third
         * are ignored.
         */
        static Vec3f fromJson(JsonArray array) {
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

        /**
         * progress 0 returns this vector's values, and 1 returns other's. Values outside 0..1 are
         * not clamped, but sample only passes progress within that range.
         */
        Vec3f lerp(Vec3f other, double progress) {
            return new Vec3f(
                    x + (other.x - x) * progress,
                    y + (other.y - y) * progress,
                    z + (other.z - z) * progress
            );
        }

        /**
         * Uses the same 0.0001 tolerance that transformAroundOrigin applies to each rotation axis.
         */
        boolean isZero() {
            return Math.abs(x) < 0.0001D && Math.abs(y) < 0.0001D && Math.abs(z) < 0.0001D;
        }
    }

    /**
     * Offsets by the animated position, moves to the pivot, rotates about Z, then Y, then X,
     * scales, and moves back. This makes rotation and scale act about the pivot. With origin (8,
     * 8, 8) the pivot is (0.5, 0.5, 0.5) and a point there stays fixed. Inputs are in 1/16-block
     * units. Rotation components below 0.0001 are skipped.
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        double ox = origin.x / 16.0D;
        double oy = origin.y / 16.0D;
        double oz = origin.z / 16.0D;
        poseStack.m_85837_(position.x / 16.0D, position.y / 16.0D, position.z / 16.0D);
        poseStack.m_85837_(ox, oy, oz);
        if (Math.abs(rotation.z) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        }
        if (Math.abs(rotation.y) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        }
        if (Math.abs(rotation.x) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));
        }
        poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        poseStack.m_85837_(-ox, -oy, -oz);
    }

    /**
     * A null object, a missing key or a JSON null returns the fallback. Anything getAsString
     * throws on, such as an array that isn't a single element or an object, also returns it.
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
     * Works like getString. A numeric string parses, and any value that can't be read as a double
     * returns the fallback.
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
     * Real JSON numbers are read directly, null becomes 0, and anything else goes through
     * parseExpressionish.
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
     * Only text that Double.parseDouble accepts gives a value; any other string gives 0.
     * getAsString runs outside the try, so an array or object that it rejects throws to the
     * caller.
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
