/*
 * Replaces the normal player rendering, for players that LichClientData reports in lich form, with
 * a model loaded from a JSON model file. It also hides the first-person hand for the local player
 * in that form. On first use the JSON is parsed into baked cubes, groups, an outliner tree and
 * keyframed animations, and the result is cached in a static field. Each frame, the code picks an
 * animation name from forced casts, sitting, swing and item-use edges, and movement, then derives
 * a time in seconds for it. It then walks the outliner tree recursively, stacking group pivots and
 * animated transforms before cubes emit quads. Per-player animation state lives in static maps
 * keyed by UUID.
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
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "riteofreturning", value = Dist.CLIENT)
public class LichPlayerRenderer
{
    private static final ResourceLocation TEXTURE     = new ResourceLocation("riteofreturning", "textures/entity/lich_skin.png");
    private static final ResourceLocation MODEL      = new ResourceLocation("riteofreturning", "models/entity/lich.bbmodel");
    private static final Gson             GSON       = new Gson();
    /**
     * Set only after a successful parse. It stays null after a failed load, so getModel tries
     * again on the next frame.
     */
    private static BakedLichModel         cachedModel;
    /**
     * Whether the player counted as attacking on the last frame that reached getAttackAnimation,
     * used to detect the start of a new swing.
     */
    private static final Map<UUID, Boolean> ATTACK_ACTIVE = new HashMap<>();
    /**
     * Alternates between 1 and 2 at the start of each swing. Missing entries read as 1, so a
     * player's first swing flips to 2 and plays "Attack2".
     */
    private static final Map<UUID, Integer> ATTACK_VARIANT = new HashMap<>();
    /**
     * Whether the player was using an item on the last frame that reached getCastAnimation.
     */
    private static final Map<UUID, Boolean> CAST_ACTIVE = new HashMap<>();
    /**
     * Alternates between 1 and 2 at the start of each item use, choosing "Shoot" for 1 and "Cast"
     * for 2.
     */
    private static final Map<UUID, Integer> CAST_VARIANT = new HashMap<>();

    /**
     * Cancels the vanilla player render before drawing, so when getModel returns null the
     * lich-form player is not drawn at all for that frame.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event)
    {
        Player player = event.getEntity();
        if (!LichClientData.isLichForm(player.m_20148_())) return;

        event.setCanceled(true);
        renderLichPlayer(player, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(), event.getPartialTick());
    }

    /**
     * Cancels the first-person hand only for the local player's own lich form; with no local
     * player yet, the event is left alone.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        if (localPlayer == null) return;
        if (LichClientData.isLichForm(localPlayer.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * The m_85836_ at the start is paired with the m_85849_ at the end, and the yaw turn and all
     * model transforms are applied between them.
     */
    private static void renderLichPlayer(Player player, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick)
    {
        BakedLichModel model = getModel();
        if (model == null) return;

        poseStack.m_85836_();
        // Turns the model by 180 minus the value from m_146908_, the same value getAnimationFor
        // treats as yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - player.m_146908_()));
        poseStack.m_85841_(1.0F, 1.0F, 1.0F);

        String animation = getAnimationFor(player, partialTick);
        float castTimeOverrideSeconds = LichClientData.getForcedCastAnimationTimeSeconds(player.m_20148_());
        // The time source depends on the animation. A forced cast time is used only when it is
        // zero or more and the animation is "Shoot" or "Cast". The attack variants use the
        // m_21324_ value clamped to zero. Everything else turns entity ticks into seconds, e.g.
        // tick 100 with partialTick 0.5 gives 100.5 / 20 = 5.025 seconds.
        float timeSeconds = (castTimeOverrideSeconds >= 0.0F && (animation.equals("Shoot") || animation.equals("Cast")))
                ? castTimeOverrideSeconds
                : (animation.equals("Attack1") || animation.equals("Attack2"))
                ? Math.max(0.0F, player.m_21324_(partialTick))
                : (player.f_19797_ + partialTick) / 20.0F;
        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.render(poseStack, vertexConsumer, packedLight, animation, timeSeconds);

        poseStack.m_85849_();
    }

    /**
     * Loads and parses the model file once. A missing resource, or any exception during reading or
     * parsing, returns null without caching, so the load is retried every frame. This includes the
     * NullPointerException from iterating a required array that is absent from the JSON.
     */
    private static BakedLichModel getModel()
    {
        if (cachedModel != null) return cachedModel;

        try {
            Optional<Resource> resourceOpt = Minecraft.m_91087_().m_91098_().m_213713_(MODEL);
            if (resourceOpt.isEmpty()) return null;

            try (InputStreamReader reader = new InputStreamReader(resourceOpt.get().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                cachedModel = BakedLichModel.fromJson(root);
                return cachedModel;
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Picks the animation by fixed priority: a forced cast name, then "Sit" when m_20159_ is true,
     * then the swing variant, then the item-use variant, then movement, then "Crouch" or "Idle".
     * Returning early skips the edge-tracking helpers, so their stored flags keep the value from
     * the last frame that reached them.
     */
    private static String getAnimationFor(Player player, float partialTick)
    {
        String forcedCast = LichClientData.getForcedCastAnimation(player.m_20148_());
        if (forcedCast != null) return forcedCast;
        if (player.m_20159_()) return "Sit";

        String attackAnim = getAttackAnimation(player, partialTick);
        if (attackAnim != null) {
            return attackAnim;
        }

        String castAnim = getCastAnimation(player);
        if (castAnim != null) {
            return castAnim;
        }

        Vec3 velocity = player.m_20184_();
        double horizontalSpeed = velocity.m_165925_();
        boolean crouchWalking = player.m_6144_();

        // Below this speed threshold the player counts as standing still and falls through to
        // "Crouch" or "Idle".
        if (horizontalSpeed > 0.0008) {
            if (crouchWalking) return "Crouch Walk";
            if (player.m_20142_()) return "Fast Move";

            // Projects horizontal velocity onto forward (-sin, cos) and right (cos, sin) vectors
            // built from the yaw. For yaw 0, forward is +Z and right is +X. Velocity x = 0.1, z =
            // 0 then gives moveForward 0 and moveRight 0.1, and the sideways branch returns "Left
            // Move".
            double yawRad = Math.toRadians(player.m_146908_());
            double forwardX = -Math.sin(yawRad);
            double forwardZ = Math.cos(yawRad);
            double rightX = Math.cos(yawRad);
            double rightZ = Math.sin(yawRad);

            double moveForward = velocity.f_82479_ * forwardX + velocity.f_82481_ * forwardZ;
            double moveRight = velocity.f_82479_ * rightX + velocity.f_82481_ * rightZ;

            // Sideways speed must beat forward speed by 0.003, so near-equal diagonal motion stays
            // a forward or backward move. Small backward speeds above -0.003 still play "Slow
            // Move".
            if (Math.abs(moveRight) > Math.abs(moveForward) + 0.003) {
                return moveRight > 0 ? "Left Move" : "Right Move";
            }
            if (moveForward < -0.003) return "Back Move";
            return "Slow Move";
        }

        if (crouchWalking) return "Crouch";
        return "Idle";
    }

    /**
     * A swing counts as active when the m_21324_ value exceeds 0.03, f_20911_ is true, or f_20913_
     * is positive. The variant flips only on the frame where active turns from false to true. One
     * continuous swing therefore keeps one animation, and consecutive swings alternate Attack2,
     * Attack1, Attack2.
     */
    private static String getAttackAnimation(Player player, float partialTick)
    {
        float attackAnim = player.m_21324_(partialTick);
        boolean isAttacking = attackAnim > 0.03F || player.f_20911_ || player.f_20913_ > 0;

        UUID playerId = player.m_20148_();
        boolean wasAttacking = ATTACK_ACTIVE.getOrDefault(playerId, false);

        if (isAttacking && !wasAttacking) {
            int nextVariant = ATTACK_VARIANT.getOrDefault(playerId, 1) == 1 ? 2 : 1;
            ATTACK_VARIANT.put(playerId, nextVariant);
        }
        // Stored on every call, including while not attacking, so the next rising edge is seen
        // after the flag falls.
        ATTACK_ACTIVE.put(playerId, isAttacking);

        if (!isAttacking) return null;

        return ATTACK_VARIANT.getOrDefault(playerId, 1) == 1 ? "Attack1" : "Attack2";
    }

    /**
     * Uses the same rising-edge toggle as getAttackAnimation, driven by m_6117_. A player's first
     * use flips the default 1 to 2 and plays "Cast", and the next plays "Shoot". It is reached
     * only on frames with no forced cast, sitting or active swing.
     */
    private static String getCastAnimation(Player player)
    {
        boolean isUsingItem = player.m_6117_();
        UUID playerId = player.m_20148_();
        boolean wasUsingItem = CAST_ACTIVE.getOrDefault(playerId, false);

        if (isUsingItem && !wasUsingItem) {
            int nextVariant = CAST_VARIANT.getOrDefault(playerId, 1) == 1 ? 2 : 1;
            CAST_VARIANT.put(playerId, nextVariant);
        }
        CAST_ACTIVE.put(playerId, isUsingItem);

        if (!isUsingItem) return null;

        return CAST_VARIANT.getOrDefault(playerId, 1) == 1 ? "Shoot" : "Cast";
    }

    /**
     * Holds the parsed model: cubes and groups by UUID, the raw outliner tree that gives the
     * drawing hierarchy, animations by name, and the texture size used to normalise face UVs.
     */
    private static final class BakedLichModel
    {
        private final Map<String, BakedCube> cubes;
        private final Map<String, BakedGroup> groups;
        private final List<JsonElement> outliner;
        private final Map<String, BakedAnimation> animations;
        private final double uvWidth;
        private final double uvHeight;

        private BakedLichModel(Map<String, BakedCube> cubes, Map<String, BakedGroup> groups, List<JsonElement> outliner, Map<String, BakedAnimation> animations, double uvWidth, double uvHeight)
        {
            this.cubes = cubes;
            this.groups = groups;
            this.outliner = outliner;
            this.animations = animations;
            this.uvWidth = uvWidth;
            this.uvHeight = uvHeight;
        }

        /**
         * Texture size starts at 64 by 64, is replaced by the resolution object's width and
         * height, and then by the first texture's uv_width and uv_height when present. Elements
         * whose type is not "cube" are dropped, and a missing type counts as cube. Later entries
         * with a repeated UUID or animation name replace earlier ones. The elements, groups and
         * outliner arrays are required; animations are optional.
         */
        static BakedLichModel fromJson(JsonObject root)
        {
            double uvWidth = getDouble(root.getAsJsonObject("resolution"), "width", 64.0);
            double uvHeight = getDouble(root.getAsJsonObject("resolution"), "height", 64.0);
            if (root.has("textures") && root.get("textures").isJsonArray() && root.getAsJsonArray("textures").size() > 0) {
                JsonObject texture = root.getAsJsonArray("textures").get(0).getAsJsonObject();
                uvWidth = getDouble(texture, "uv_width", uvWidth);
                uvHeight = getDouble(texture, "uv_height", uvHeight);
            }

            Map<String, BakedCube> cubes = new HashMap<>();
            for (JsonElement element : root.getAsJsonArray("elements")) {
                JsonObject object = element.getAsJsonObject();
                if (!"cube".equals(getString(object, "type", "cube"))) continue;
                BakedCube cube = BakedCube.fromJson(object);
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
            if (root.has("animations") && root.get("animations").isJsonArray()) {
                for (JsonElement element : root.getAsJsonArray("animations")) {
                    BakedAnimation animation = BakedAnimation.fromJson(element.getAsJsonObject());
                    animations.put(animation.name, animation);
                }
            }

            return new BakedLichModel(cubes, groups, outliner, animations, uvWidth, uvHeight);
        }

        /**
         * An unknown animation name yields null, and the tree is then drawn in its base pose.
         */
        void render(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, String animationName, float timeSeconds)
        {
            BakedAnimation animation = animations.get(animationName);
            for (JsonElement element : outliner) {
                renderOutlinerElement(element, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
            }
        }

        /**
         * Primitives in the outliner are cube UUIDs and are drawn directly; objects are groups. An
         * object whose UUID matches no parsed group still has its children drawn, but without any
         * pivot or transform of its own.
         */
        private void renderOutlinerElement(JsonElement element, PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, BakedAnimation animation, float timeSeconds)
        {
            if (element == null || element.isJsonNull()) return;

            if (element.isJsonPrimitive()) {
                BakedCube cube = cubes.get(element.getAsString());
                if (cube != null) {
                    cube.render(poseStack, vertexConsumer, packedLight, uvWidth, uvHeight);
                }
                return;
            }

            JsonObject object = element.getAsJsonObject();
            String uuid = getString(object, "uuid", "");
            BakedGroup group = groups.get(uuid);
            if (group == null) {
                if (object.has("children") && object.get("children").isJsonArray()) {
                    for (JsonElement child : object.getAsJsonArray("children")) {
                        renderOutlinerElement(child, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
                    }
                }
                return;
            }

            // The animation rotation is added onto the group's base rotation, while animated
            // position and scale replace the zero and unit defaults. A bone with no keys returns
            // null and leaves the base values.
            Vec3f baseRotation = group.rotation.copy();
            Vec3f animPosition = Vec3f.ZERO.copy();
            Vec3f animScale = new Vec3f(1.0, 1.0, 1.0);

            if (animation != null) {
                BakedTransform animTransform = animation.getTransform(group.uuid, timeSeconds);
                if (animTransform != null) {
                    baseRotation = baseRotation.add(animTransform.rotation);
                    animPosition = animTransform.position;
                    animScale = animTransform.scale;
                }
            }

            // Children are drawn between this m_85836_ and the matching m_85849_, so the group's
            // transform applies to its whole subtree.
            poseStack.m_85836_();
            transformAroundOrigin(poseStack, group.origin, animPosition, baseRotation, animScale);

            if (object.has("children") && object.get("children").isJsonArray()) {
                for (JsonElement child : object.getAsJsonArray("children")) {
                    renderOutlinerElement(child, poseStack, vertexConsumer, packedLight, animation, timeSeconds);
                }
            }

            poseStack.m_85849_();
        }
    }

    /**
     * Group pivot and base rotation in model units; missing or short origin or rotation arrays
     * become zero.
     */
    private static final class BakedGroup
    {
        final String uuid;
        final Vec3f origin;
        final Vec3f rotation;

        private BakedGroup(String uuid, Vec3f origin, Vec3f rotation)
        {
            this.uuid = uuid;
            this.origin = origin;
            this.rotation = rotation;
        }

        static BakedGroup fromJson(JsonObject object)
        {
            return new BakedGroup(getString(object, "uuid", ""), Vec3f.fromJson(object.getAsJsonArray("origin")), Vec3f.fromJson(object.getAsJsonArray("rotation")));
        }
    }

    /**
     * Cube corners, pivot and rotation in model units, plus the UV rectangle for each named face.
     */
    private static final class BakedCube
    {
        final String uuid;
        final Vec3f from;
        final Vec3f to;
        final Vec3f origin;
        final Vec3f rotation;
        final Map<String, Face> faces;

        private BakedCube(String uuid, Vec3f from, Vec3f to, Vec3f origin, Vec3f rotation, Map<String, Face> faces)
        {
            this.uuid = uuid;
            this.from = from;
            this.to = to;
            this.origin = origin;
            this.rotation = rotation;
            this.faces = faces;
        }

        /**
         * Every face key in the JSON is kept, but render only looks up north, south, east, west,
         * up and down. A missing rotation becomes zero, so render skips the pivot transform.
         */
        static BakedCube fromJson(JsonObject object)
        {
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

            return new BakedCube(getString(object, "uuid", ""), Vec3f.fromJson(object.getAsJsonArray("from")), Vec3f.fromJson(object.getAsJsonArray("to")), Vec3f.fromJson(object.getAsJsonArray("origin")), rotation, faces);
        }

        /**
         * Coordinates are divided by 16 and sorted per axis, so from and to may come in either
         * order. For example, from [4, 0, 2] and to [-4, 12, -2] give x -0.25..0.25, y 0..0.75 and
         * z -0.125..0.125.
         */
        void render(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, double uvWidth, double uvHeight)
        {
            poseStack.m_85836_();

            if (!rotation.isZero()) {
                transformAroundOrigin(poseStack, origin, Vec3f.ZERO, rotation, new Vec3f(1.0, 1.0, 1.0));
            }

            double minX = Math.min(from.x, to.x) / 16.0;
            double minY = Math.min(from.y, to.y) / 16.0;
            double minZ = Math.min(from.z, to.z) / 16.0;
            double maxX = Math.max(from.x, to.x) / 16.0;
            double maxY = Math.max(from.y, to.y) / 16.0;
            double maxZ = Math.max(from.z, to.z) / 16.0;

            // Each face lies on the box side its normal points to, with its four corners listed in
            // a consistent winding. A face absent from the map reaches renderFace as null and is
            // skipped there.
            renderFace(poseStack, vertexConsumer, packedLight, faces.get("north"), uvWidth, uvHeight, 0.0F, 0.0F, -1.0F,
                    maxX, minY, minZ,  minX, minY, minZ,  minX, maxY, minZ,  maxX, maxY, minZ);

            renderFace(poseStack, vertexConsumer, packedLight, faces.get("south"), uvWidth, uvHeight, 0.0F, 0.0F, 1.0F,
                    minX, minY, maxZ,  maxX, minY, maxZ,  maxX, maxY, maxZ,  minX, maxY, maxZ);

            renderFace(poseStack, vertexConsumer, packedLight, faces.get("east"), uvWidth, uvHeight, 1.0F, 0.0F, 0.0F,
                    maxX, minY, maxZ,  maxX, minY, minZ,  maxX, maxY, minZ,  maxX, maxY, maxZ);

            renderFace(poseStack, vertexConsumer, packedLight, faces.get("west"), uvWidth, uvHeight, -1.0F, 0.0F, 0.0F,
                    minX, minY, minZ,  minX, minY, maxZ,  minX, maxY, maxZ,  minX, maxY, minZ);

            renderFace(poseStack, vertexConsumer, packedLight, faces.get("up"), uvWidth, uvHeight, 0.0F, 1.0F, 0.0F,
                    minX, maxY, maxZ,  maxX, maxY, maxZ,  maxX, maxY, minZ,  minX, maxY, minZ);

            renderFace(poseStack, vertexConsumer, packedLight, faces.get("down"), uvWidth, uvHeight, 0.0F, -1.0F, 0.0F,
                    minX, minY, minZ,  maxX, minY, minZ,  maxX, minY, maxZ,  minX, minY, maxZ);

            poseStack.m_85849_();
        }

        /**
         * Emits one quad of four vertices through the current pose's position and normal matrices.
         */
        private static void renderFace(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, Face face,
                                       double uvWidth, double uvHeight, float nx, float ny, float nz,
                                       double x1, double y1, double z1,
                                       double x2, double y2, double z2,
                                       double x3, double y3, double z3,
                                       double x4, double y4, double z4)
        {
            if (face == null) return;

            PoseStack.Pose pose = poseStack.m_85850_();
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();

            // Pixel UVs become 0..1 texture coordinates; with a 64 by 64 texture, uv [8, 8, 16,
            // 20] gives u 0.125..0.25 and v 0.125..0.3125.
            float u1 = (float) (face.u1 / uvWidth);
            float v1 = (float) (face.v1 / uvHeight);
            float u2 = (float) (face.u2 / uvWidth);
            float v2 = (float) (face.v2 / uvHeight);

            // The first corner takes (u1, v2) and the UV rectangle runs with the corner order,
            // so each face shows its texture as laid out.
            vertex(vertexConsumer, matrix, normal, packedLight, (float) x1, (float) y1, (float) z1, u1, v2, nx, ny, nz);
            vertex(vertexConsumer, matrix, normal, packedLight, (float) x2, (float) y2, (float) z2, u2, v2, nx, ny, nz);
            vertex(vertexConsumer, matrix, normal, packedLight, (float) x3, (float) y3, (float) z3, u2, v1, nx, ny, nz);
            vertex(vertexConsumer, matrix, normal, packedLight, (float) x4, (float) y4, (float) z4, u1, v1, nx, ny, nz);
        }

        /**
         * Each vertex gets full white color and alpha, the OverlayTexture.f_118083_ overlay, the
         * given packed light, and the normal passed through the normal matrix. m_5752_ is called
         * last in the chain.
         */
        private static void vertex(VertexConsumer vertexConsumer, Matrix4f matrix, Matrix3f normal,
                                   int packedLight, float x, float y, float z, float u, float v, float nx, float ny, float nz)
        {
            vertexConsumer.m_252986_(matrix, x, y, z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(normal, nx, ny, nz)
                    .m_5752_();
        }
    }

    /**
     * Pixel UV rectangle of one cube face as read from the model.
     */
    private static final class Face
    {
        final double u1;
        final double v1;
        final double u2;
        final double v2;

        private Face(double u1, double v1, double u2, double v2)
        {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
        }

        /**
         * Needs a uv array of at least four entries; a shorter one throws during load, which
         * getModel turns into a null model.
         */
        static Face fromJson(JsonObject object)
        {
            JsonArray uv = object.getAsJsonArray("uv");
            return new Face(asDouble(uv.get(0)), asDouble(uv.get(1)), asDouble(uv.get(2)), asDouble(uv.get(3)));
        }
    }

    /**
     * One named animation: bones by group UUID, its length in seconds and whether it loops.
     */
    private static final class BakedAnimation
    {
        final String name;
        final double length;
        final boolean looping;
        final Map<String, BoneAnimation> bones;

        private BakedAnimation(String name, double length, boolean looping, Map<String, BoneAnimation> bones)
        {
            this.name = name;
            this.length = length;
            this.looping = looping;
            this.bones = bones;
        }

        /**
         * Looping is true only when the loop value is "loop" in any letter case. Anything else,
         * including the missing-value default "once", clamps time at the end. Animators with no
         * keyframes are left out of the map.
         */
        static BakedAnimation fromJson(JsonObject object)
        {
            String name = getString(object, "name", "");
            double length = getDouble(object, "length", 1.0);
            boolean looping = "loop".equalsIgnoreCase(getString(object, "loop", "once"));
            Map<String, BoneAnimation> bones = new HashMap<>();

            if (object.has("animators") && object.get("animators").isJsonObject()) {
                JsonObject animators = object.getAsJsonObject("animators");
                for (String uuid : animators.keySet()) {
                    BoneAnimation bone = BoneAnimation.fromJson(animators.getAsJsonObject(uuid));
                    if (bone.hasKeys()) bones.put(uuid, bone);
                }
            }

            return new BakedAnimation(name, length, looping, bones);
        }

        /**
         * Time wraps for looping animations and clamps otherwise. With length 2.0 and time 5.3,
         * looping gives 1.3 and non-looping gives 2.0. Lengths at or below 0.001 are never
         * wrapped, which keeps a zero length from producing NaN.
         */
        BakedTransform getTransform(String boneUuid, float timeSeconds)
        {
            BoneAnimation bone = bones.get(boneUuid);
            if (bone == null) return null;

            double t = timeSeconds;
            if (looping && length > 0.001) {
                t = t % length;
            } else {
                t = Math.min(t, length);
            }

            return bone.sample(t);
        }
    }

    /**
     * Keyframes per channel for one bone, each list sorted by time once loaded.
     */
    private static final class BoneAnimation
    {
        final List<Keyframe> rotation = new ArrayList<>();
        final List<Keyframe> position = new ArrayList<>();
        final List<Keyframe> scale = new ArrayList<>();

        /**
         * A keyframe with an unknown or missing channel name goes into the rotation list. Sorting
         * afterwards is what lets sample stop at the first later key.
         */
        static BoneAnimation fromJson(JsonObject object)
        {
            BoneAnimation animation = new BoneAnimation();
            if (!object.has("keyframes") || !object.get("keyframes").isJsonArray()) return animation;

            for (JsonElement element : object.getAsJsonArray("keyframes")) {
                JsonObject frame = element.getAsJsonObject();
                String channel = getString(frame, "channel", "rotation");
                Keyframe keyframe = Keyframe.fromJson(frame);
                switch (channel) {
                    case "rotation" -> animation.rotation.add(keyframe);
                    case "position" -> animation.position.add(keyframe);
                    case "scale" -> animation.scale.add(keyframe);
                    default -> animation.rotation.add(keyframe);
                }
            }

            animation.rotation.sort(Comparator.comparingDouble(k -> k.time));
            animation.position.sort(Comparator.comparingDouble(k -> k.time));
            animation.scale.sort(Comparator.comparingDouble(k -> k.time));
            return animation;
        }

        boolean hasKeys()
        {
            return !rotation.isEmpty() || !position.isEmpty() || !scale.isEmpty();
        }

        /**
         * Channels without keys fall back to zero rotation, zero position and unit scale.
         */
        BakedTransform sample(double time)
        {
            Vec3f rot = sample(rotation, time, Vec3f.ZERO);
            Vec3f pos = sample(position, time, Vec3f.ZERO);
            Vec3f scl = sample(scale, time, new Vec3f(1.0, 1.0, 1.0));
            return new BakedTransform(rot, pos, scl);
        }

        /**
         * Before the first key the first value holds, and after the last key the last value holds.
         * Between two keys the value is interpolated linearly: with keys at 0.0 (value 0) and 1.0
         * (value 90), time 0.25 gives progress 0.25 and value 22.5. The span floor of 0.0001 stops
         * two keys at the same time from dividing by zero.
         */
        private static Vec3f sample(List<Keyframe> frames, double time, Vec3f fallback)
        {
            if (frames.isEmpty()) return fallback.copy();
            if (frames.size() == 1 || time <= frames.get(0).time) return frames.get(0).value.copy();

            for (int i = 0; i < frames.size() - 1; i++) {
                Keyframe a = frames.get(i);
                Keyframe b = frames.get(i + 1);
                if (time <= b.time) {
                    double span = Math.max(0.0001, b.time - a.time);
                    double progress = (time - a.time) / span;
                    return a.value.lerp(b.value, progress);
                }
            }

            return frames.get(frames.size() - 1).value.copy();
        }
    }

    /**
     * Keyframe time in seconds and its x, y, z value.
     */
    private static final class Keyframe
    {
        final double time;
        final Vec3f value;

        private Keyframe(double time, Vec3f value)
        {
            this.time = time;
            this.value = value;
        }

        /**
         * Only the first data point is read. Its x, y and z go through parseExpressionish, so any
         * value that is not a plain number becomes 0.
         */
        static Keyframe fromJson(JsonObject object)
        {
            double time = getDouble(object, "time", 0.0);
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

    /**
     * Sampled rotation, position and scale for one bone at one time.
     */
    private static final class BakedTransform
    {
        final Vec3f rotation;
        final Vec3f position;
        final Vec3f scale;

        private BakedTransform(Vec3f rotation, Vec3f position, Vec3f scale)
        {
            this.rotation = rotation;
            this.position = position;
            this.scale = scale;
        }
    }

    /**
     * Immutable three-component vector; add and lerp return new instances, so the shared ZERO is
     * never changed.
     */
    private static final class Vec3f
    {
        static final Vec3f ZERO = new Vec3f(0.0, 0.0, 0.0);
        final double x;
        final double y;
        final double z;

        private Vec3f(double x, double y, double z)
        {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * A null array or one with fewer than three entries gives a zero vector.
         */
        static Vec3f fromJson(JsonArray array)
        {
            if (array == null || array.size() < 3) return ZERO.copy();
            return new Vec3f(asDouble(array.get(0)), asDouble(array.get(1)), asDouble(array.get(2)));
        }

        Vec3f copy()
        {
            return new Vec3f(x, y, z);
        }

        Vec3f add(Vec3f other)
        {
            return new Vec3f(x + other.x, y + other.y, z + other.z);
        }

        Vec3f lerp(Vec3f other, double progress)
        {
            return new Vec3f(
                    x + (other.x - x) * progress,
                    y + (other.y - y) * progress,
                    z + (other.z - z) * progress
            );
        }

        /**
         * Treats components within 0.0001 of zero as zero.
         */
        boolean isZero()
        {
            return Math.abs(x) < 0.0001 && Math.abs(y) < 0.0001 && Math.abs(z) < 0.0001;
        }
    }

    /**
     * Translates to the pivot plus the animated offset, applies rotation.z, then rotation.y, then
     * rotation.x, scales, and then translates back by the pivot alone. Rotation and scale
     * therefore turn around the pivot while the offset remains. With origin y 24 and no offset,
     * the shift is +1.5 then -1.5 units. Rotations under 0.0001 and scales within 0.0001 of 1 are
     * skipped.
     */
    private static void transformAroundOrigin(PoseStack poseStack, Vec3f origin, Vec3f position, Vec3f rotation, Vec3f scale)
    {
        poseStack.m_85837_((origin.x + position.x) / 16.0, (origin.y + position.y) / 16.0, (origin.z + position.z) / 16.0);

        if (Math.abs(rotation.z) > 0.0001) poseStack.m_252781_(Axis.f_252403_.m_252977_((float) rotation.z));
        if (Math.abs(rotation.y) > 0.0001) poseStack.m_252781_(Axis.f_252436_.m_252977_((float) rotation.y));
        if (Math.abs(rotation.x) > 0.0001) poseStack.m_252781_(Axis.f_252529_.m_252977_((float) rotation.x));

        if (Math.abs(scale.x - 1.0) > 0.0001 || Math.abs(scale.y - 1.0) > 0.0001 || Math.abs(scale.z - 1.0) > 0.0001) {
            poseStack.m_85841_((float) scale.x, (float) scale.y, (float) scale.z);
        }

        poseStack.m_85837_(-origin.x / 16.0, -origin.y / 16.0, -origin.z / 16.0);
    }

    /**
     * Missing keys and JSON null both give the fallback.
     */
    private static String getString(JsonObject object, String key, String fallback)
    {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? fallback : object.get(key).getAsString();
    }

    private static double getDouble(JsonObject object, String key, double fallback)
    {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? fallback : asDouble(object.get(key));
    }

    /**
     * JSON numbers are read directly, anything else is parsed from its string form, and null gives
     * 0.
     */
    private static double asDouble(JsonElement element)
    {
        if (element == null || element.isJsonNull()) return 0.0;
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsDouble();
        return parseExpressionish(element);
    }

    /**
     * Text that Double.parseDouble rejects, such as "1+2" or a variable name, yields 0.0 instead
     * of an error.
     */
    private static double parseExpressionish(JsonElement element)
    {
        if (element == null || element.isJsonNull()) return 0.0;
        String text = element.getAsString();
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ignored) {
            return 0.0;
        }
    }
}
