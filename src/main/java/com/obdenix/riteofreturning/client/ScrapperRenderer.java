/*
 * Draws the scrapper entity from a JSON model resource that is parsed once into cubes, groups, an
 * outliner tree and keyframe animations, and otherwise falls back to the inherited phantom
 * rendering. A draw call goes from m_7392_ to render, which fetches the model from a static cache
 * shared by every renderer instance and hands it the entity's animation name and a time in
 * seconds. The model walks the outliner recursively. Each group applies its rest rotation plus any
 * animated rotation, position and scale around its origin, and each cube emits up to six textured
 * quads. Custom drawing happens only when the entity is a ScrapperEntity and the model loaded.
 */
package com.obdenix.riteofreturning.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obdenix.riteofreturning.entity.ScrapperEntity;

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
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.monster.Phantom;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Extends PhantomRenderer so that the inherited m_7392_ stays available as the fallback drawing
 * path.
 */
public class ScrapperRenderer extends PhantomRenderer {
    /**
     * Resource path of the JSON model, read once by getScrapperBbModel.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("riteofreturning", "models/entity/scrapper.bbmodel");
    private static final Gson GSON = new Gson();
    /**
     * Static load state shared by all instances. cachedModel holds the parsed model, and
     * attemptedModelLoad stops a failed load from being retried each frame, so a failure persists
     * for as long as this class is loaded.
     */
    private static BakedScrapperModel cachedModel;
    private static boolean attemptedModelLoad = false;

    public ScrapperRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.45F; // shadow size
    }

    /**
     * Texture path for the entity; render reuses it to pick the buffer's texture.
     */
    @Override
    public ResourceLocation m_5478_(Phantom entity) {
        // Any phantom that is not a ScrapperEntity uses variant 0, which gives scrapper_0.png.
        int variant = 0;
        if (entity instanceof ScrapperEntity scrapper) {
            variant = scrapper.getVariant();
        }
        // For example, variant 2 resolves to riteofreturning:textures/entity/scrapper_2.png.
        return new ResourceLocation("riteofreturning", "textures/entity/scrapper_" + variant + ".png");
    }

    /**
     * Entry point from m_7392_. It draws the custom model when one is available; otherwise it
     * hands off to the parent.
     */
    public void render(Phantom entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (entity instanceof ScrapperEntity scrapper) {
            BakedScrapperModel model = getScrapperBbModel();
            if (model != null) {
                ResourceLocation texture = m_5478_(entity);
                // Paired with m_85849_ below, so that the rotation and scale added here stay
                // within this block.
                poseStack.m_85836_();
                // Rotates about the same axis that transformAroundOrigin uses for y rotations, by
                // 180 minus the yaw. For example, a yaw of 90 gives a 90-unit turn.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entityYaw));
                poseStack.m_85841_(0.95F, 0.95F, 0.95F);

                String animation = scrapper.getScrapperAnimationName();
                // Tick count plus the partial tick, converted to seconds at 20 per second. For
                // example, 45 ticks plus 0.5 gives 2.275 s.
                float time = (scrapper.f_19797_ + partialTick) / 20.0F;
                VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(texture));
                model.render(poseStack, consumer, packedLight, animation, time);

                poseStack.m_85849_();
                // Returning here keeps the parent's phantom model from also being drawn.
                return;
            }
        }
        // Calls the parent explicitly, because calling m_7392_ on this class would route back into
        // render and recurse.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // Routes the renderer's draw calls to render
    @Override
    public void m_7392_(Phantom entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Lazy loader. The flag is set before the attempt, so the outcome of the first call (model or
     * null) holds for all later calls.
     */
    private static BakedScrapperModel getScrapperBbModel() {
        if (cachedModel != null) {
            return cachedModel;
        }
        if (attemptedModelLoad) {
            return null;
        }
        attemptedModelLoad = true;

        try {
            // An empty Optional means the resource is absent. The method then returns null, and
            // since the flag is already set the load is never repeated.
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(MODEL);
            if (resource.isEmpty()) {
                return null;
            }
            // Try-with-resources closes the reader whether parsing succeeds or throws.
            try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                cachedModel = BakedScrapperModel.fromJson(root);
                return cachedModel;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Model values are in sixteenths of a block. The method translates to origin plus position,
     * rotates about z, then y, then x, scales, and then translates back by origin, so rotation and
     * scale pivot on the origin while position acts as a plain offset. For example, origin (8,0,0)
     * with position (0,4,0) moves first by (0.5,0.25,0) and then by (-0.5,0,0).
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale) {
        poseStack.m_85837_((origin.x + position.x) / 16.0D, (origin.y + position.y) / 16.0D, (origin.z + position.z) / 16.0D);

        // Angles within 0.0001 of zero are skipped, so unrotated axes add no rotation to the
        // stack.
        if (Math.abs(rotation.z) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        }
        if (Math.abs(rotation.y) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        }
        if (Math.abs(rotation.x) > 0.0001D) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));
        }

        // Scaling is applied only when some axis differs from 1 by more than 0.0001.
        if (Math.abs(scale.x - 1.0D) > 0.0001D || Math.abs(scale.y - 1.0D) > 0.0001D || Math.abs(scale.z - 1.0D) > 0.0001D) {
            poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        }

        poseStack.m_85837_(-origin.x / 16.0D, -origin.y / 16.0D, -origin.z / 16.0D);
    }

    /**
     * Returns the fallback when the object is null, the key is absent or the value is JSON null. A
     * non-primitive value makes getAsString throw, which ends up in the catch of
     * getScrapperBbModel.
     */
    private static String getString(JsonObject object, String key, String fallback) {
        return object != null && object.has(key) && !object.get(key).isJsonNull()
            ? object.get(key).getAsString()
            : fallback;
    }

    /**
     * Uses the same presence checks as getString, but converts through asDouble, so numbers stored
     * as strings are accepted too.
     */
    private static double getDouble(JsonObject object, String key, double fallback) {
        return object != null && object.has(key) && !object.get(key).isJsonNull()
            ? asDouble(object.get(key))
            : fallback;
    }

    /**
     * JSON numbers are read directly, and every other primitive goes through text parsing. For
     * example, "2.5" gives 2.5 while "q*2" gives 0.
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
     * Accepts only text that Double.parseDouble can read. Expressions and any other non-numeric
     * text become 0, and a null element also gives 0.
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

    /**
     * Parsed model. Cubes and groups are looked up by uuid, while the outliner stays as raw JSON
     * and is walked on every frame to give the drawing order and nesting.
     */
    private static class BakedScrapperModel {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        /**
         * Texture size in the model's pixel units; face uv values are divided by these to get 0–1
         * coordinates.
         */
        private final double uvWidth;
        private final double uvHeight;

        private BakedScrapperModel(
            Map<String, BakedCube> cubes,
            Map<String, BakedGroup> groups,
            List<JsonElement> outliner,
            Map<String, BakedAnimation> animations,
            double uvWidth,
            double uvHeight
        ) {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        static BakedScrapperModel fromJson(JsonObject root) {
            // The size defaults to 64 by 64 and can be overridden by a resolution object, and then
            // again by the first texture entry. For example, resolution 64 with uv_width 128 gives
            // 128. A missing resolution object arrives here as null, which getDouble handles.
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0D);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0D);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject texture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(texture, "uv_width", uvWidth);
                uvHeight = getDouble(texture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            // The elements, groups and outliner arrays must be present. If one is missing, its
            // loop throws, and getScrapperBbModel treats the load as failed.
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                // An element without a type counts as a cube; every other type is skipped.
                if (!"cube".equals(getString(object, "type", "cube"))) {
                    continue;
                }
                BakedCube cube = BakedCube.fromJson(object);
                // If two cubes share a uuid, the later one replaces the earlier one. Groups and
                // animation names follow the same rule.
                cubes.put(cube.uuid, cube);
            }

            Map<String, BakedGroup> groups = new HashMap<>();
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
            // Animations are optional. A model without them draws in its rest pose.
            if (root.has("animations") && root.get("animations").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("animations")) {
                    BakedAnimation animation = BakedAnimation.fromJson(element.getAsJsonObject());
                    animations.put(animation.name, animation);
                }
            }

            return new BakedScrapperModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        /**
         * An animation name with no match, including null, gives a null animation, and every group
         * then keeps its rest rotation with no offset or scale.
         */
        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, String animationName, float timeSeconds) {
            BakedAnimation animation = animations.get(animationName);
            for (JsonElement element : outliner) {
                renderOutlinerElement(element, poseStack, consumer, packedLight, animation, timeSeconds);
            }
        }

        /**
         * A primitive node is a cube uuid; a uuid with no matching cube draws nothing. An object
         * node is a group whose children are drawn recursively inside its transform.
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
            // A group uuid that is not in the groups table still has its children drawn, but
            // without any transform or pose scope of its own.
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, consumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // Copies the rest rotation so that adding the animated rotation never touches the
            // stored group.
            Vec3f rotation = group.rotation.copy();
            Vec3f position = Vec3f.ZERO.copy();
            Vec3f scale = new Vec3f(1.0D, 1.0D, 1.0D);
            if (animation != null) {
                // This is null when the animation has no keyed channels for this group, and the
                // group then keeps its rest pose.
                BakedTransform transform = animation.getTransform(group.uuid, timeSeconds);
                if (transform != null) {
                    // The animated rotation adds to the rest rotation, while the animated position
                    // and scale replace the defaults. For example, rest (0,45,0) plus animated
                    // (10,0,0) gives (10,45,0).
                    rotation = rotation.add(transform.rotation);
                    position = transform.position;
                    scale = transform.scale;
                }
            }

            // Scopes the group transform so that children inherit it but sibling nodes do not.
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
         * A missing or short origin or rotation array becomes zero through Vec3f.fromJson.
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

        /**
         * Faces are keyed by their JSON name, and render reads only north, south, east, west, up
         * and down. Each face object must have a uv array, or Face.fromJson throws.
         */
        static BakedCube fromJson(JsonObject object) {
            Map<String, Face> faces = new HashMap<>();
            if (object.has("faces") && object.get("faces").isJsonObject()) {
                JsonObject faceObject = object.getAsJsonObject("faces");
                for (String key : faceObject.keySet()) {
                    faces.put(key, Face.fromJson(faceObject.getAsJsonObject(key)));
                }
            }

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
         * Applies only the cube's own rotation about its origin. The from and to corners are
         * already in model space, so no offset or scale is needed.
         */
        void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, double uvWidth, double uvHeight) {
            poseStack.m_85836_();
            if (!rotation.isZero()) {
                transformAroundOrigin(poseStack, origin, Vec3f.ZERO, rotation, new Vec3f(1.0D, 1.0D, 1.0D));
            }

            // Taking the min and max makes the corner order irrelevant, and dividing by 16
            // converts to blocks. For example, from (-4,0,2) and to (4,8,-2) give x from -0.25 to
            // 0.25 and z from -0.125 to 0.125.
            double x1 = Math.min(from.x, to.x) / 16.0D;
            double y1 = Math.min(from.y, to.y) / 16.0D;
            double z1 = Math.min(from.z, to.z) / 16.0D;
            double x2 = Math.max(from.x, to.x) / 16.0D;
            double y2 = Math.max(from.y, to.y) / 16.0D;
            double z2 = Math.max(from.z, to.z) / 16.0D;

            // Each face gets its outward normal and four corners. A direction with no entry in
            // faces arrives as null and is skipped by renderFace.
            renderFace(poseStack, consumer, packedLight, faces.get("north"), uvWidth, uvHeight, 0F, 0F, -1F, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1);
            renderFace(poseStack, consumer, packedLight, faces.get("south"), uvWidth, uvHeight, 0F, 0F, 1F, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
            renderFace(poseStack, consumer, packedLight, faces.get("east"), uvWidth, uvHeight, 1F, 0F, 0F, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2);
            renderFace(poseStack, consumer, packedLight, faces.get("west"), uvWidth, uvHeight, -1F, 0F, 0F, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
            renderFace(poseStack, consumer, packedLight, faces.get("up"), uvWidth, uvHeight, 0F, 1F, 0F, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1);
            renderFace(poseStack, consumer, packedLight, faces.get("down"), uvWidth, uvHeight, 0F, -1F, 0F, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);

            poseStack.m_85849_();
        }

        private static void renderFace(
            PoseStack poseStack,
            VertexConsumer consumer,
            int packedLight,
            Face face,
            double uvWidth,
            double uvHeight,
            float nx,
            float ny,
            float nz,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            double x3,
            double y3,
            double z3,
            double x4,
            double y4,
            double z4
        ) {
            if (face == null) {
                return;
            }
            // Reads the current top of the pose stack, which already includes every enclosing
            // group transform and the cube rotation.
            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            // Divides the pixel uv by the texture size. For example, u1 = 16 with a width of 64
            // gives 0.25.
            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);

            // Corner 1 takes (u1, v2) and corner 3 takes (u2, v1). This mapping sets how each
            // face's texture is oriented.
            vertex(consumer, matrix, normal, packedLight, (float) x1, (float) y1, (float) z1, u1, v2, nx, ny, nz);
            // Corner 2 takes (u2, v2) and corner 4 takes (u1, v1), which completes the rectangle
            // begun by corners 1 and 3.
            vertex(consumer, matrix, normal, packedLight, (float) x2, (float) y2, (float) z2, u2, v2, nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x3, (float) y3, (float) z3, u2, v1, nx, ny, nz);
            vertex(consumer, matrix, normal, packedLight, (float) x4, (float) y4, (float) z4, u1, v1, nx, ny, nz);
        }

        /**
         * Emits one vertex with the position transformed by the pose matrix and the normal by the
         * normal matrix. A color of 255 on all four channels leaves the texture untinted,
         * OverlayTexture.f_118083_ is the overlay value, and m_5752_ closes the vertex.
         */
        private static void vertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            Matrix3f normal,
            int packedLight,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz
        ) {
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
     * A face's texture rectangle as two corners in texture pixels, before division by the texture
     * size.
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

        /**
         * The uv array needs at least four entries, or get throws and the model load fails.
         * Entries may be numbers or numeric strings.
         */
        static Face fromJson(JsonObject object) {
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
     * One named animation. Its bones map holds only group uuids that have at least one keyframe.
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
            // Length defaults to 1 second. Only a loop value equal to "loop", ignoring case, makes
            // the animation repeat; a missing value or any other value plays it once.
            double length = getDouble(object, "length", 1.0D);
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));
            Map<String, BoneAnimation> bones = new HashMap<>();
            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    // Animators with no keyframes are dropped, so getTransform returns null for
                    // them and the group stays at rest.
                    if (bone.hasKeys()) {
                        bones.put(uuid, bone);
                    }
                }
            }
            return new BakedAnimation(name, length, looping, bones);
        }

        /**
         * Looping animations wrap the time and one-shot animations clamp it. With length 2.0 and
         * time 5.3, looping gives 1.3 and one-shot gives 2.0, which holds the end pose. A looping
         * animation with a length of 0.001 or less is clamped instead.
         */
        BakedTransform getTransform(String boneUuid, float timeSeconds) {
            BoneAnimation bone = bones.get(boneUuid);
            if (bone == null) {
                return null;
            }
            double t = timeSeconds;
            if (looping && length > 0.001D) {
                t %= length;
            } else {
                t = Math.min(t, length);
            }
            return bone.sample(t);
        }
    }

    /**
     * Keyframes split by channel. Each list is sorted by time once during parsing, as sample
     * requires.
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
                // A missing or unrecognised channel is treated as rotation.
                String channel = getString(frame, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(frame);
                switch (channel) {
                    case "position" -> animation.position.add(keyframe);
                    case "scale" -> animation.scale.add(keyframe);
                    default -> animation.rotation.add(keyframe);
                }
            }
            // sample scans for the first keyframe at or after the requested time, which only gives
            // the right pair when the list is in ascending time order.
            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys() {
            return !rotation.isEmpty() || !position.isEmpty() || !scale.isEmpty();
        }

        /**
         * An empty channel gives zero rotation, zero offset or unit scale, so a bone keyed on a
         * single channel leaves the other two neutral.
         */
        BakedTransform sample(double time) {
            Vec3f rot = sample(rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(position, time, Vec3f.ZERO);
            Vec3f scl = sample(scale, time, new Vec3f(1.0D, 1.0D, 1.0D));
            return new BakedTransform(rot, pos, scl);
        }

        /**
         * Before the first keyframe it returns the first value, after the last it returns the
         * last, and in between it interpolates linearly. For example, keys at 0 → (0,0,0) and 1 →
         * (10,0,0) at time 0.25 give (2.5,0,0).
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
                    // The 0.0001 floor stops two keyframes at the same time from dividing by zero.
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
         * Only the first data point is read. A missing time counts as 0, and with no data points
         * the value is zero.
         */
        static Keyframe fromJson(JsonObject object) {
            double time = getDouble(object, "time", 0.0D);
            Vec3f value = Vec3f.ZERO.copy();
            if (object.has("data_points") && object.get("data_points").isJsonArray() && object.getAsJsonArray("data_points").size() > 0) {
                JsonObject data = object.getAsJsonArray("data_points").get(0).getAsJsonObject();
                // Each axis goes through parseExpressionish, so a missing axis or one written as
                // an expression reads as 0.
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
     * Sampled rotation, position and scale for one bone at one moment, combined with the group's
     * rest pose in renderOutlinerElement.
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
     * Immutable three-component vector. add and lerp return new instances, and copy gives a
     * separate instance of the shared ZERO.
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

        static Vec3f fromJson(JsonArray array) {
            // A null array or one with fewer than three entries gives zero; entries after the
            // third are ignored.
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

        /**
         * Uses the same 0.0001 tolerance as the thresholds in transformAroundOrigin.
         */
        boolean isZero() {
            return Math.abs(x) < 0.0001D && Math.abs(y) < 0.0001D && Math.abs(z) < 0.0001D;
        }
    }
}
