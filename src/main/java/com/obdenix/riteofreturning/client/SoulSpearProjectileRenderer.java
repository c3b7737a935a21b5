/*
 * Draws a spear projectile from a JSON model resource chosen by the entity's variant, reading
 * cubes, groups, an outliner tree and keyframed animations from that file. The renderer resolves a
 * model path and a texture path for the variant. getSoulSpearModel tries each model path once and
 * keeps any parsed result in a static cache. Each frame the outliner is walked recursively,
 * applying group pivots and sampled animation values before each visible cube face is emitted as a
 * four-vertex quad. Parsing produces small holder types, while the outliner stays as raw JSON and
 * is read at draw time; model coordinates are divided by 16 wherever they reach the pose stack.
 */
package com.obdenix.riteofreturning.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obdenix.riteofreturning.entity.SoulSpearProjectileEntity;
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
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Extends the engine's entity renderer. The cache and attempt set are static, so every renderer
 * instance shares parsed models and also shares the record of locations that were already tried.
 */
public class SoulSpearProjectileRenderer extends EntityRenderer<SoulSpearProjectileEntity> {
    /**
     * Each spear variant has one model path and one texture path; the model path points at a JSON
     * document that getSoulSpearModel parses, and the texture is requested per draw.
     */
    private static final ResourceLocation SOUL_MODEL = new ResourceLocation("riteofreturning", "models/entity/soul_spear_projectile.bbmodel");
    private static final ResourceLocation SOUL_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/soul_spear_projectile.png");
    private static final ResourceLocation FLAME_MODEL = new ResourceLocation("riteofreturning", "models/entity/flame_spear_projectile.bbmodel");
    private static final ResourceLocation FLAME_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/flame_spear_projectile.png");
    private static final ResourceLocation POISON_MODEL = new ResourceLocation("riteofreturning", "models/entity/poison_spear_projectile.bbmodel");
    private static final ResourceLocation POISON_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/poison_spear_projectile.png");
    private static final ResourceLocation SHADOW_MODEL = new ResourceLocation("riteofreturning", "models/entity/shadow_spear_projectile.bbmodel");
    private static final ResourceLocation SHADOW_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/shadow_spear_projectile.png");
    private static final ResourceLocation MAGIC_MODEL = new ResourceLocation("riteofreturning", "models/entity/magic_spear_projectile.bbmodel");
    private static final ResourceLocation MAGIC_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/magic_spear_projectile.png");
    private static final ResourceLocation BLOOD_MODEL = new ResourceLocation("riteofreturning", "models/entity/blood_spear_projectile.bbmodel");
    private static final ResourceLocation BLOOD_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/blood_spear_projectile.png");
    private static final ResourceLocation DEMON_MODEL = new ResourceLocation("riteofreturning", "models/entity/demon_spear_projectile.bbmodel");
    private static final ResourceLocation DEMON_TEXTURE = new ResourceLocation("riteofreturning", "textures/entity/demon_spear_projectile.png");

    private static final Gson GSON = new Gson();
    /**
     * Holds only models that parsed without an exception, keyed by resource location; nothing is
     * ever removed, so a parsed model is reused for every later frame.
     */
    private static final Map<ResourceLocation, BakedSoulSpearModel> CACHED_MODELS = new HashMap<>();
    /**
     * Records every location whose load has started, whether or not it succeeded, so a failed
     * location returns null at once instead of reading the resource again each frame.
     */
    private static final Set<ResourceLocation> ATTEMPTED_MODEL_LOADS = new HashSet<>();

    public SoulSpearProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.25F;
    }

    /**
     * The texture depends only on the variant and uses the same table as the custom model draw, so
     * both always agree.
     */
    @Override
    public ResourceLocation m_5478_(SoulSpearProjectileEntity entity) {
        return getTextureLocation(entity.getSpearVariant());
    }

    @Override
    public void m_7392_(SoulSpearProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // While the entity reports that it is returning, only the superclass draw runs and the
        // custom model is not drawn at all.
        if (entity.isSoulReturning()) {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        SpearVariant variant = entity.getSpearVariant();
        ResourceLocation modelLocation = getModelLocation(variant);
        ResourceLocation textureLocation = getTextureLocation(variant);
        // A null model, from a missing or unparsable resource, skips the custom draw but still
        // reaches the superclass call at the end.
        BakedSoulSpearModel model = getSoulSpearModel(modelLocation);
        if (model != null) {
            poseStack.m_85836_();
            applyProjectileRotation(entity, partialTick, poseStack);
            // These three numeric steps run after the orientation and in this order; reordering
            // them changes where the scaled model sits relative to the entity.
            poseStack.m_85837_(0.125, 0.125, 0.0);
            poseStack.m_85841_(1.05F, 1.05F, 1.05F);
            poseStack.m_85837_(-0.5, -0.5, -0.5);
            VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(textureLocation));
            // The empty string is the animation name looked up in the model, so only an animation
            // whose name is empty or absent is played; the time argument is the sum divided by 20
            // and is what the animation sampler treats as seconds.
            model.render(poseStack, vertexConsumer, packedLight, "", (entity.f_19797_ + partialTick) / 20.0F);
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The switch expression has no default, so every SpearVariant constant must have a case; FIRE
     * maps to the flame files and every other constant to files named after it.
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
     * A stuck spear is oriented from its stored stuck direction instead of the entity's angles, so
     * it keeps the angle it hit at.
     */
    private static void applyProjectileRotation(SoulSpearProjectileEntity entity, float partialTick, PoseStack poseStack) {
        if (entity.isStuckInBlock()) {
            Vec3 renderDirection = entity.getStuckDirection();
            // A near-zero direction cannot give stable angles, so that case falls through to the
            // in-flight branch below.
            if (renderDirection.m_82556_() > 1.0E-5) {
                // Both angles come from two-argument arctangents of the direction and are
                // converted from radians to degrees by the 180 over pi factor.
                float stuckYaw = (float) (Mth.m_14136_(renderDirection.f_82479_, renderDirection.f_82481_) * (180.0 / Math.PI));
                float stuckPitch = (float) (Mth.m_14136_(renderDirection.f_82480_, renderDirection.m_165924_()) * (180.0 / Math.PI));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(stuckYaw));
                // The tilt is 90 minus the pitch, so a direction 30 degrees above horizontal gives
                // a 60 degree turn about the second axis.
                poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F - stuckPitch));
                return;
            }
        }

        // Outside the stuck case, the entity's previous and current yaw and pitch readings are
        // combined with partialTick, and the pitch uses the same 90-minus convention as the stuck
        // branch.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_())));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F - Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())));
    }

    /**
     * Returns the cached model if one exists, null if this location was already tried, and
     * otherwise makes the single load attempt for it.
     */
    private static BakedSoulSpearModel getSoulSpearModel(ResourceLocation modelLocation) {
        if (CACHED_MODELS.containsKey(modelLocation)) {
            return CACHED_MODELS.get(modelLocation);
        }
        if (ATTEMPTED_MODEL_LOADS.contains(modelLocation)) {
            return null;
        }
        // The location is marked before reading, so a resource that is absent or throws is never
        // read again.
        ATTEMPTED_MODEL_LOADS.add(modelLocation);
        try {
            // An absent resource returns null without caching, and the attempt mark above keeps
            // later calls from retrying it.
            Optional<Resource> resourceOptional = Minecraft.m_91087_().m_91098_().m_213713_(modelLocation);
            if (resourceOptional.isEmpty()) {
                return null;
            }
            // The reader is closed by try-with-resources whether parsing succeeds or throws.
            try (InputStreamReader reader = new InputStreamReader(resourceOptional.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                BakedSoulSpearModel model = BakedSoulSpearModel.fromJson(root);
                CACHED_MODELS.put(modelLocation, model);
                return model;
            }
        } catch (Exception ignored) {
            // Any exception from reading or parsing lands here, including a null pointer from a
            // required JSON array that is absent; the location stays in the attempt set, so that
            // variant draws without its model while the static set lives.
            return null;
        }
    }

    /**
     * Parsed model: cubes and groups keyed by uuid, the outliner as the draw-order tree,
     * animations keyed by name and the texture size used to normalise UVs.
     */
    private static class BakedSoulSpearModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        /**
         * Kept as raw JSON, because entries may be plain cube uuid strings or group objects with
         * nested children, and renderOutlinerElement decides which at draw time.
         */
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        /**
         * Divisors that turn face UVs in texture pixels into the 0-to-1 range written to vertices.
         */
        private final double uvWidth;
        private final double uvHeight;

        private BakedSoulSpearModel(Map<String, BakedCube> cubes, Map<String, BakedGroup> groups, List<JsonElement> outliner,
                Map<String, BakedAnimation> animations, double uvWidth, double uvHeight) {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        /**
         * Width and height start at 64, are replaced by the resolution object if present, then by
         * uv_width and uv_height of the first texture if present; a resolution of 32 with a first
         * texture uv_width of 128 gives 128.
         */
        static BakedSoulSpearModel fromJson(JsonObject root) {
            double resolvedWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0);
            double resolvedHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject firstTexture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                resolvedWidth = getDouble(firstTexture, "uv_width", resolvedWidth);
                resolvedHeight = getDouble(firstTexture, "uv_height", resolvedHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            // The elements array is required: if it is absent the loop throws and the whole load
            // fails. Elements with no type count as cubes; any other type is skipped.
            for (JsonElement elementElement : root.getAsJsonArray("elements")) {
                JsonObject object = elementElement.getAsJsonObject();
                if (!"cube".equals(getString(object, "type", "cube"))) {
                    continue;
                }
                BakedCube cube = BakedCube.fromJson(object);
                // Duplicate uuids overwrite earlier cubes, so only the last cube with a given uuid
                // can be drawn.
                cubes.put(cube.uuid, cube);
            }

            Map<String, BakedGroup> groups = new HashMap<>();
            // Groups are optional; without them every outliner object is treated as an
            // untransformed container.
            if (root.has("groups") && root.get("groups").isJsonArray()) {
                for (JsonElement groupElement : root.getAsJsonArray("groups")) {
                    JsonObject groupObject = groupElement.getAsJsonObject();
                    BakedGroup group = BakedGroup.fromJson(groupObject);
                    groups.put(group.uuid, group);
                }
            }

            // An absent or non-array outliner leaves the list empty, and render then draws nothing
            // even when cubes were parsed.
            List<JsonElement> outliner = new ArrayList<>();
            if (root.has("outliner") && root.get("outliner").isJsonArray()) {
                for (JsonElement outlinerElement : root.getAsJsonArray("outliner")) {
                    outliner.add(outlinerElement);
                }
            }

            Map<String, BakedAnimation> animations = new HashMap<>();
            if (root.has("animations") && root.get("animations").isJsonArray()) {
                for (JsonElement animationElement : root.getAsJsonArray("animations")) {
                    BakedAnimation animation = BakedAnimation.fromJson(animationElement.getAsJsonObject());
                    // Animations are keyed by name, so a later animation with the same name
                    // replaces an earlier one.
                    animations.put(animation.name, animation);
                }
            }

            return new BakedSoulSpearModel(cubes, groups, outliner, animations, resolvedWidth, resolvedHeight);
        }

        /**
         * An unknown name gives a null animation, in which case each group keeps its static
         * rotation, zero translation and unit scale.
         */
        void render(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, String animationName, float timeSeconds) {
            BakedAnimation animation = this.animations.get(animationName);
            for (JsonElement element : this.outliner) {
                renderOutlinerElement(element, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
            }
        }

        /**
         * Recurses depth first through the outliner, so a cube inherits every transform pushed by
         * the groups above it.
         */
        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                BakedAnimation animation, float timeSeconds) {
            if (element == null || element.isJsonNull()) {
                return;
            }
            // Plain string entries in the outliner are cube uuids
            if (element.isJsonPrimitive()) {
                BakedCube cube = this.cubes.get(element.getAsString());
                if (cube != null) {
                    cube.render(poseStack, vertexConsumer, packedLight, this.uvWidth, this.uvHeight);
                }
                return;
            }

            JsonObject object = element.getAsJsonObject();
            String uuid = getString(object, "uuid", "");
            BakedGroup group = this.groups.get(uuid);
            // An object whose uuid matches no parsed group still has its children drawn, but under
            // the parent's pose with no extra transform.
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // Animation rotation is added on top of the group's own rotation, for example a static
            // 10 degrees plus a sampled 20 degrees gives 30.
            Vec3f baseRotation = group.rotation.copy();
            Vec3f translation = Vec3f.ZERO.copy();
            Vec3f scale = new Vec3f(1.0, 1.0, 1.0);
            if (animation != null) {
                BakedTransform bakedTransform = animation.getTransform(group.uuid, timeSeconds);
                if (bakedTransform != null) {
                    baseRotation = baseRotation.add(bakedTransform.rotation);
                    // Position and scale are replaced rather than combined, because a group stores
                    // no static position or scale of its own.
                    translation = bakedTransform.position;
                    scale = bakedTransform.scale;
                }
            }

            // Each group's transform is scoped to its own subtree by this call and the matching
            // one after the children, so sibling groups do not inherit it.
            poseStack.m_85836_();
            transformAroundOrigin(poseStack, group.origin, translation, baseRotation, scale);
            if (object.has("children") && object.get("children").isJsonArray()) {
                for (JsonElement child : object.getAsJsonArray("children")) {
                    renderOutlinerElement(child, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
                }
            }
            poseStack.m_85849_();
        }
    }

    /**
     * Outliner group data: the pivot origin and base rotation, in model units and degrees, that
     * apply to all of the group's children.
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
         * An absent or short origin or rotation array becomes the zero vector through
         * Vec3f.fromJson.
         */
        static BakedGroup fromJson(JsonObject object) {
            return new BakedGroup(
                    getString(object, "uuid", ""),
                    Vec3f.fromJson(object.getAsJsonArray("origin")),
                    Vec3f.fromJson(object.getAsJsonArray("rotation")));
        }
    }

    /**
     * One box from the model, with its own pivot and rotation and per-direction face UV data.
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
         * Faces are stored under their JSON keys; render only looks up north, south, east, west,
         * up and down, so faces under other keys are never drawn.
         */
        static BakedCube fromJson(JsonObject object) {
            Map<String, Face> faces = new HashMap<>();
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject facesObject = object.getAsJsonObject("faces");
                for (String key : facesObject.keySet()) {
                    faces.put(key, Face.fromJson(facesObject.getAsJsonObject(key)));
                }
            }
            // A cube without a rotation array gets a zero rotation, which lets render skip its
            // pivot transform.
            Vec3f rotation = object.has("rotation") && object.get("rotation").isJsonArray()
                    ? Vec3f.fromJson(object.getAsJsonArray("rotation"))
                    : Vec3f.ZERO.copy();
            // Absent or short from, to or origin arrays become the zero vector rather than failing
            // the load.
            return new BakedCube(
                    getString(object, "uuid", ""),
                    Vec3f.fromJson(object.getAsJsonArray("from")),
                    Vec3f.fromJson(object.getAsJsonArray("to")),
                    Vec3f.fromJson(object.getAsJsonArray("origin")),
                    rotation,
                    faces);
        }

        /**
         * Applies the cube's own rotation about its origin, then emits up to six quads in
         * pose-stack space, scoped so nothing leaks to the next cube.
         */
        void render(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, double uvWidth, double uvHeight) {
            poseStack.m_85836_();
            // A rotation below the isZero tolerance skips the pivot transform entirely, since
            // rotating by zero would not change the result.
            if (!this.rotation.isZero()) {
                transformAroundOrigin(poseStack, this.origin, Vec3f.ZERO, this.rotation, new Vec3f(1.0, 1.0, 1.0));
            }
            // Min and max are taken per axis, so a cube whose from is greater than its to still
            // yields a valid box; from (4,0,2) to (2,16,6) becomes 0.125..0.25, 0..1 and
            // 0.125..0.375.
            double minX = Math.min(this.from.x, this.to.x) / 16.0;
            double minY = Math.min(this.from.y, this.to.y) / 16.0;
            double minZ = Math.min(this.from.z, this.to.z) / 16.0;
            double maxX = Math.max(this.from.x, this.to.x) / 16.0;
            double maxY = Math.max(this.from.y, this.to.y) / 16.0;
            double maxZ = Math.max(this.from.z, this.to.z) / 16.0;
            // Flat cubes only get the faces that span their non-zero extents
            boolean hasX = Math.abs(maxX - minX) > 0.00001;
            boolean hasY = Math.abs(maxY - minY) > 0.00001;
            boolean hasZ = Math.abs(maxZ - minZ) > 0.00001;

            // A face is drawn only when both axes it spans have size; a cube from (2,0,7) to
            // (4,16,7) has no depth on z, so only north and south are emitted.
            if (hasX && hasY) {
                // Each face passes a fixed unit normal and four corners listed in the order its UV
                // corners are assigned.
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("north"), uvWidth, uvHeight, 0.0F, 0.0F, -1.0F,
                        maxX, minY, minZ,
                        minX, minY, minZ,
                        minX, maxY, minZ,
                        maxX, maxY, minZ);
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("south"), uvWidth, uvHeight, 0.0F, 0.0F, 1.0F,
                        minX, minY, maxZ,
                        maxX, minY, maxZ,
                        maxX, maxY, maxZ,
                        minX, maxY, maxZ);
            }
            if (hasZ && hasY) {
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("east"), uvWidth, uvHeight, 1.0F, 0.0F, 0.0F,
                        maxX, minY, maxZ,
                        maxX, minY, minZ,
                        maxX, maxY, minZ,
                        maxX, maxY, maxZ);
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("west"), uvWidth, uvHeight, -1.0F, 0.0F, 0.0F,
                        minX, minY, minZ,
                        minX, minY, maxZ,
                        minX, maxY, maxZ,
                        minX, maxY, minZ);
            }
            if (hasX && hasZ) {
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("up"), uvWidth, uvHeight, 0.0F, 1.0F, 0.0F,
                        minX, maxY, maxZ,
                        maxX, maxY, maxZ,
                        maxX, maxY, minZ,
                        minX, maxY, minZ);
                renderFace(poseStack, vertexConsumer, packedLight, faces.get("down"), uvWidth, uvHeight, 0.0F, -1.0F, 0.0F,
                        minX, minY, minZ,
                        maxX, minY, minZ,
                        maxX, minY, maxZ,
                        minX, minY, maxZ);
            }
            poseStack.m_85849_();
        }

        /**
         * Writes one quad, mapping the face's UV rectangle onto the four corners in the order they
         * are given.
         */
        private static void renderFace(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, Face face,
                double uvWidth, double uvHeight, float normalX, float normalY, float normalZ,
                double x1, double y1, double z1,
                double x2, double y2, double z2,
                double x3, double y3, double z3,
                double x4, double y4, double z4) {
            // A face absent from the cube's map produces no quad, so cubes can leave sides open.
            if (face == null) {
                return;
            }
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            // UVs are divided by the model's texture size, so u1 of 16 on a 64 wide texture
            // becomes 0.25.
            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);

            // Corner order matches the vertex order of every face: the first vertex takes (u1, v2)
            // and the third (u2, v1).
            float[][] uv = new float[][] {
                    { u1, v2 },
                    { u2, v2 },
                    { u2, v1 },
                    { u1, v1 }
            };
            // Rotate the UV corners by the face rotation in 90 degree steps
            int rotationSteps = Math.floorMod(face.rotation, 360) / 90;
            // Each step moves every UV corner one vertex later and the last corner to the first;
            // floorMod makes -90 equal 270, giving three steps, and values that are not multiples
            // of 90 round down, so 45 gives no rotation.
            for (int i = 0; i < rotationSteps; i++) {
                float[] last = uv[3];
                uv[3] = uv[2];
                uv[2] = uv[1];
                uv[1] = uv[0];
                uv[0] = last;
            }

            // Vertices go out in the order of the corner arguments, each paired with the UV corner
            // at the same index after rotation.
            vertex(vertexConsumer, matrix, normalMatrix, packedLight, (float) x1, (float) y1, (float) z1, uv[0][0], uv[0][1], normalX, normalY, normalZ);
            vertex(vertexConsumer, matrix, normalMatrix, packedLight, (float) x2, (float) y2, (float) z2, uv[1][0], uv[1][1], normalX, normalY, normalZ);
            vertex(vertexConsumer, matrix, normalMatrix, packedLight, (float) x3, (float) y3, (float) z3, uv[2][0], uv[2][1], normalX, normalY, normalZ);
            vertex(vertexConsumer, matrix, normalMatrix, packedLight, (float) x4, (float) y4, (float) z4, uv[3][0], uv[3][1], normalX, normalY, normalZ);
        }

        /**
         * Every vertex gets the same four 255 components, the OverlayTexture constant and the
         * caller's packedLight, so a quad has no per-vertex tint or lighting variation.
         */
        private static void vertex(VertexConsumer vertexConsumer, Matrix4f matrix, Matrix3f normalMatrix, int packedLight,
                float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ) {
            vertexConsumer.m_252986_(matrix, x, y, z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(normalMatrix, normalX, normalY, normalZ)
                    .m_5752_();
        }
    }

    /**
     * UV rectangle of one face in texture pixels plus a rotation in degrees.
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
         * The uv array is required and needs four entries, or the load fails; a rotation that is
         * absent or JSON null counts as 0.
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
                    rotation);
        }
    }

    /**
     * Named animation with a length in seconds, a looping flag and keyframe tracks keyed by group
     * uuid.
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
            double length = getDouble(object, "length", 1.0);
            // Only a loop value equal to loop, ignoring case, makes the animation repeat; any
            // other value, or none, holds the final pose once the length is reached.
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));
            Map<String, BoneAnimation> bones = new HashMap<>();
            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animatorsObject = object.getAsJsonObject("animators");
                for (String uuid : animatorsObject.keySet()) {
                    BoneAnimation boneAnimation = BoneAnimation.fromJson(animatorsObject.getAsJsonObject(uuid));
                    // Animators without any keyframes are dropped, so getTransform returns null
                    // for those groups and they keep their static pose.
                    if (boneAnimation.hasKeys()) {
                        bones.put(uuid, boneAnimation);
                    }
                }
            }
            return new BakedAnimation(name, length, looping, bones);
        }

        /**
         * Returns null when the group has no track; otherwise the time is wrapped or clamped to
         * the animation length before sampling.
         */
        BakedTransform getTransform(String boneUuid, float timeSeconds) {
            BoneAnimation boneAnimation = this.bones.get(boneUuid);
            if (boneAnimation == null) {
                return null;
            }
            double t = timeSeconds;
            // With a length of 2 seconds, a time of 5.5 wraps to 1.5 when looping and clamps to 2
            // otherwise; lengths of 0.001 or less always clamp, which keeps the modulo away from a
            // zero divisor.
            if (this.looping && this.length > 0.001) {
                t = t % this.length;
            } else {
                t = Math.min(t, this.length);
            }
            return boneAnimation.sample(t);
        }
    }

    /**
     * Keyframes for one group, split into rotation, position and scale tracks, each sorted by
     * time.
     */
    private static class BoneAnimation {
        final List<Keyframe> rotation = new ArrayList<>();
        final List<Keyframe> position = new ArrayList<>();
        final List<Keyframe> scale = new ArrayList<>();

        static BoneAnimation fromJson(JsonObject object) {
            BoneAnimation boneAnimation = new BoneAnimation();
            if (!object.has("keyframes") || !object.get("keyframes").isJsonArray()) {
                return boneAnimation;
            }
            for (JsonElement keyframeElement : object.getAsJsonArray("keyframes")) {
                JsonObject keyframeObject = keyframeElement.getAsJsonObject();
                // A keyframe without a channel, or with any name other than position or scale,
                // goes into the rotation track.
                String channel = getString(keyframeObject, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(keyframeObject);
                switch (channel) {
                    case "position":
                        boneAnimation.position.add(keyframe);
                        break;
                    case "scale":
                        boneAnimation.scale.add(keyframe);
                        break;
                    case "rotation":
                    default:
                        boneAnimation.rotation.add(keyframe);
                        break;
                }
            }
            // Sorting is required because sample scans the tracks in order and assumes each next
            // keyframe is later than the one before it.
            boneAnimation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            boneAnimation.position.sort(Comparator.comparingDouble(k -> k.time));
            boneAnimation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return boneAnimation;
        }

        boolean hasKeys() {
            return !this.rotation.isEmpty() || !this.position.isEmpty() || !this.scale.isEmpty();
        }

        /**
         * Samples all three tracks at the same time; an empty rotation or position track gives
         * zero and an empty scale track gives 1 on every axis.
         */
        BakedTransform sample(double time) {
            Vec3f rot = sample(this.rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(this.position, time, Vec3f.ZERO);
            Vec3f scl = sample(this.scale, time, new Vec3f(1.0, 1.0, 1.0));
            return new BakedTransform(rot, pos, scl);
        }

        /**
         * Before the first keyframe, or with a single keyframe, the first value is held; between
         * two keyframes the value is linearly interpolated; after the last it holds the last
         * value.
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
                    // Two keyframes at the same time would give a zero span, so the span has a
                    // floor of 0.0001; with keyframes at 0 and 2 with x values 0 and 90, time 0.5
                    // gives alpha 0.25 and x of 22.5.
                    double span = Math.max(0.0001, b.time - a.time);
                    double alpha = (time - a.time) / span;
                    return a.value.lerp(b.value, alpha);
                }
            }
            // Reached only when time is past the last keyframe, so the final value is held.
            return frames.get(frames.size() - 1).value.copy();
        }
    }

    /**
     * One timed value on a track, in seconds.
     */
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
            // Only the first data point is read; a keyframe without data points is the zero
            // vector, and each axis that is not a plain number becomes 0.
            if (object.has("data_points") && object.get("data_points").isJsonArray() && object.getAsJsonArray("data_points").size() > 0) {
                JsonObject firstDataPoint = object.getAsJsonArray("data_points").get(0).getAsJsonObject();
                value = new Vec3f(
                        parseExpressionish(firstDataPoint.get("x")),
                        parseExpressionish(firstDataPoint.get("y")),
                        parseExpressionish(firstDataPoint.get("z")));
            }
            return new Keyframe(time, value);
        }
    }

    /**
     * Sampled animation state for one group at one time: rotation in degrees and position and
     * scale as model values.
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
     * Small double-precision vector; add and lerp return new instances, so the shared ZERO is
     * never changed.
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

        /**
         * A null array or one with fewer than three entries gives zero rather than throwing; extra
         * entries are ignored.
         */
        static Vec3f fromJson(JsonArray array) {
            if (array == null || array.size() < 3) {
                return ZERO.copy();
            }
            return new Vec3f(asDouble(array.get(0)), asDouble(array.get(1)), asDouble(array.get(2)));
        }

        Vec3f copy() {
            return new Vec3f(this.x, this.y, this.z);
        }

        Vec3f add(Vec3f other) {
            return new Vec3f(this.x + other.x, this.y + other.y, this.z + other.z);
        }

        Vec3f lerp(Vec3f other, double alpha) {
            return new Vec3f(
                    this.x + (other.x - this.x) * alpha,
                    this.y + (other.y - this.y) * alpha,
                    this.z + (other.z - this.z) * alpha);
        }

        /**
         * Uses the same 0.0001 tolerance per axis as the rotation checks in transformAroundOrigin.
         */
        boolean isZero() {
            return Math.abs(this.x) < 0.0001 && Math.abs(this.y) < 0.0001 && Math.abs(this.z) < 0.0001;
        }
    }

    /**
     * Applies a translation, then rotation and scale about a pivot, with origin and position given
     * in model units and divided by 16 here.
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        double originX = origin.x / 16.0;
        double originY = origin.y / 16.0;
        double originZ = origin.z / 16.0;

        // The translation is applied before the pivot step, so it is not affected by this group's
        // rotation or scale.
        poseStack.m_85837_(position.x / 16.0, position.y / 16.0, position.z / 16.0);
        poseStack.m_85837_(originX, originY, originZ);
        // Rotations run in the order z, then y, then x, and any axis whose angle is within 0.0001
        // of zero is skipped.
        if (Math.abs(rotation.z) > 0.0001) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        }
        if (Math.abs(rotation.y) > 0.0001) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        }
        if (Math.abs(rotation.x) > 0.0001) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));
        }
        // Scale is applied between the pivot and its negation, so it scales about the origin; an
        // origin of (8,0,8) pivots at (0.5,0,0.5).
        poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        poseStack.m_85837_(-originX, -originY, -originZ);
    }

    /**
     * Returns the fallback for a null object, an absent key, a JSON null or a value that cannot be
     * read as a string.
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
     * Same fallback rules as getString but for doubles, which lets fromJson pass a possibly null
     * resolution object directly.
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
     * JSON numbers are read directly; null gives 0 and anything else goes through the string
     * parser.
     */
    private static double asDouble(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble();
        }
        return parseExpressionish(element);
    }

    // Only plain numeric strings are supported; any other expression yields 0
    private static double parseExpressionish(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return 0.0;
        }
        // A numeric JSON primitive also gives its text here, so numbers parse the same way as
        // numeric strings.
        String text = element.getAsString();
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }
}
