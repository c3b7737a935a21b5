/*
 * Draws an entity as eight legs. Each leg is four block-model segments, and the joint positions
 * come from a per-entity rig that is simulated on the client. Each frame, the render method looks
 * up or builds a ReferenceSpiderBody in the static RIGS map and advances it at most once per tick
 * value. It then draws every segment from its parent joint to its child joint. A body update moves
 * the body point, recomputes each leg's anchor, rest and look-ahead points, and searches the level
 * for footholds. Gait rules decide whether a foot may start a parabolic step. Each leg chain is
 * then straightened and solved with FABRIK toward its foot. Pieces flagged as cloak take their
 * block state from geometry behind them as seen from the camera.
 */
package com.obdenix.riteofreturning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obdenix.riteofreturning.entity.SpiderStalkerEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * The type parameter lets subclasses of SpiderStalkerEntity reuse this renderer. All simulation
 * state lives in the static RIGS map and the nested rig classes, so a renderer instance holds
 * nothing per entity.
 */
public class SpiderStalkerRenderer<T extends SpiderStalkerEntity> extends EntityRenderer<T> {

    /**
     * Returned for every entity by the texture-location override below. The pieces are drawn
     * through the block renderer, which uses block textures.
     */
    private static final ResourceLocation BLOCK_ATLAS = TextureAtlas.f_118259_;

    /**
     * Each leg chain has exactly four segments. equalSegmentLengths and every LEG_PLANS entry also
     * supply four lengths, so a change here needs matching changes there.
     */
    private static final int LEG_SEGMENTS = 4;
    /**
     * Upper bound on solver passes per leg per update. The loop can stop earlier once the tip is
     * close enough to the foot.
     */
    private static final int FABRIK_ITERATIONS = 20;
    /**
     * Compared against squared distances, both in fabrik and in canMoveLeg. A value of 0.01
     * therefore means a gap of about 0.1 blocks.
     */
    private static final double FABRIK_TOLERANCE = 0.01;

    /**
     * Unscaled height of the body point above the entity position. bodyHeight multiplies it by the
     * rig scale, so at scale 2 the body sits 2.2 above the feet plane.
     */
    private static final double BODY_HEIGHT = 1.1;

    /**
     * Trigger capsule radius when the smoothed velocity is zero. triggerRadius blends it toward
     * the moving value as speed approaches MAX_SPEED.
     */
    private static final double STATIONARY_TRIGGER_RADIUS = 0.25;
    /**
     * Trigger capsule radius at or above MAX_SPEED. A larger radius lets feet fall further behind
     * before a step starts, which gives longer strides at speed.
     */
    private static final double MOVING_TRIGGER_RADIUS = 0.8;
    /**
     * Cap on the horizontal length of the smoothed velocity, in blocks per update. Larger
     * requested displacements are scaled down to this length.
     */
    private static final double MAX_SPEED = 0.15;
    /**
     * At 0.0375 per update, the smoothed velocity needs four updates to go from rest to MAX_SPEED.
     */
    private static final double MOVE_ACCELERATION = MAX_SPEED * 0.25;

    /**
     * Horizontal advance per update along a step, before scaling. updateMove divides it by the
     * step distance. A 1.5-block step at scale 1 advances progress by 0.25 per update and lands
     * after four updates.
     */
    private static final double LEG_MOVE_SPEED = 0.375;
    /**
     * Peak lift of the step arc, reached at progress 0.5, where 4·0.5·0.5 equals 1. At scale 1 the
     * foot rises 0.35 at mid-step.
     */
    private static final double LEG_LIFT_HEIGHT = 0.35;

    /**
     * Radius of the comfort capsule before scaling. Footholds outside it are rejected, and a held
     * target that leaves it is replaced by a stranded target.
     */
    private static final double COMFORT_ZONE_RADIUS = 1.2;
    /**
     * While walking, the look-ahead point sits this fraction of the trigger radius ahead of the
     * rest point. At full speed and scale 1 that is 0.8 × 0.6 = 0.48.
     */
    private static final double LEG_LOOK_AHEAD_FRACTION = 0.6;
    /**
     * Added, times scale, to the preferred height when the block one unit ahead of the look-ahead
     * point is not empty. This makes higher candidates win in front of steps.
     */
    private static final double LEG_SCAN_HEIGHT_BIAS = 0.5;

    private static final double GROUND_DRAG_COEFFICIENT = 0.2;

    // Pitch offset applied when re-straightening a leg before the FABRIK solve.
    private static final double LEG_STRAIGHTEN_ROTATION = Math.toRadians(-80.0);

    /**
     * A value of 1 blocks a leg only while an adjacent leg's timeSinceStopMove is still 0. That
     * lasts from the update in which the neighbour landed until its own counter is next
     * incremented.
     */
    private static final int SAME_PAIR_COOLDOWN = 1;
    /**
     * Same rule for diagonal legs, measured from when the diagonal leg began its step rather than
     * when it stopped.
     */
    private static final int CROSS_PAIR_COOLDOWN = 1;

    /**
     * Set when a foot is in water and reduced by one on each later step-feedback call on dry
     * ground. Drips appear with chance wetness/60, so the chance starts at certain and falls off
     * linearly.
     */
    private static final int WETNESS_TICKS = 60;

    /**
     * Rigs are keyed by entity UUID and kept across frames; entries whose entity has been removed
     * or collected are pruned whenever a new rig is added, so the map grows no further.
     */
    private static final Map<UUID, ReferenceSpiderBody> RIGS = new HashMap<>();

    // Per-leg root offset, rest offset and segment lengths, all before scaling.
    // These only drive the invisible IK chain.
    private static final LegPlan[] LEG_PLANS = {
            new LegPlan(new Vec3(0.0, 0.0, 0.1), new Vec3(1.0, 0.0, 1.6), equalSegmentLengths(1.1)),
            new LegPlan(new Vec3(-0.0, 0.0, 0.1), new Vec3(-1.0, 0.0, 1.6), equalSegmentLengths(1.1)),
            new LegPlan(new Vec3(0.0, 0.0, 0.0), new Vec3(1.3, 0.0, 0.4), equalSegmentLengths(1.0)),
            new LegPlan(new Vec3(-0.0, 0.0, 0.0), new Vec3(-1.3, 0.0, 0.4), equalSegmentLengths(1.0)),
            new LegPlan(new Vec3(0.0, 0.0, -0.1), new Vec3(1.3, 0.0, -0.9), equalSegmentLengths(1.1)),
            new LegPlan(new Vec3(-0.0, 0.0, -0.1), new Vec3(-1.3, 0.0, -0.9), equalSegmentLengths(1.1)),
            new LegPlan(new Vec3(0.0, 0.0, -0.2), new Vec3(1.1, 0.0, -2.5), equalSegmentLengths(1.6)),
            new LegPlan(new Vec3(-0.0, 0.0, -0.2), new Vec3(-1.1, 0.0, -2.5), equalSegmentLengths(1.6))
    };

    /**
     * Only configures the base renderer. Rigs are created lazily on the first frame that draws
     * each entity.
     */
    public SpiderStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    /**
     * If entity.m_20145_() is true, the rig is neither built nor advanced and only the base
     * renderer draws. Otherwise the rig is fetched or rebuilt, advanced, and each leg segment is
     * drawn before the base renderer runs.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.m_20145_()) {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }

        // Segment positions are stored in world space and later turned into offsets from this
        // interpolated point. The legs therefore stay attached as the entity slides smoothly
        // between ticks.
        Vec3 entityPosition = lerpedEntityPosition(entity, partialTick);
        double visualScale = entity.getReferenceSpiderScale();
        ReferenceSpiderBody rig = RIGS.get(entity.m_20148_());
        // Segment lengths are fixed when a rig is built, so a scale change of 0.0001 or more
        // replaces the whole rig instead of resizing it.
        if (rig == null || !rig.matchesScale(visualScale)) {
            rig = new ReferenceSpiderBody(entityPosition, entityYaw, visualScale);
            // A weak reference keeps the map from holding the entity alive. isOwnerGone treats a
            // cleared reference, or m_213877_ returning true, as gone.
            rig.owner = new WeakReference<>(entity);
            // Pruning runs only when a rig is added. The new rig is put afterwards, so it is never
            // removed in the same call.
            RIGS.values().removeIf(ReferenceSpiderBody::isOwnerGone);
            RIGS.put(entity.m_20148_(), rig);
        }
        // update returns early when the entity's f_19797_ equals the value recorded last time.
        // Frames within one tick reuse the same joint positions.
        rig.update(entity, entityPosition, entityYaw);

        // True for seven consecutive values of f_19797_ out of every 56. For non-negative values,
        // that is 0 to 6, 56 to 62, and so on.
        boolean blinking = entity.f_19797_ / 7 % 8 == 0;
        // Passed down so cloak pieces can switch to a replacement state while either entity field
        // is positive.
        boolean glitching = entity.f_20916_ > 0 || entity.f_20919_ > 0;

        // A single push and pop wraps the whole leg loop, so per-piece transforms in renderPiece
        // cannot leak into the base renderer call.
        poseStack.m_85836_();
        for (int legIndex = 0; legIndex < rig.legs.length; legIndex++) {
            ReferenceLeg leg = rig.legs[legIndex];
            for (int segmentIndex = 0; segmentIndex < LEG_SEGMENTS; segmentIndex++) {
                // Each ChainSegment stores the joint at its far end. The first segment therefore
                // starts at the leg's attachment point, and later ones start at the previous
                // joint.
                Vec3 parent = segmentIndex == 0 ? leg.attachmentPosition : leg.chain[segmentIndex - 1].position;
                Vec3 child = leg.chain[segmentIndex].position;
                Matrix4f segmentRotation = segmentOrientation(parent, child);
                // The floor keeps the Z scale above zero, so coincident joints still give an
                // invertible transform.
                double visualLength = Math.max(0.0001, parent.m_82554_(child));
                // Z is scaled by the joint distance while X and Y stay 1. After the rotation, the
                // unit-deep block spans exactly from parent to child, and thickness comes from the
                // piece matrix.
                renderDisplayModel(entity, poseStack, buffer, segmentModel(segmentIndex, rig.scale),
                        parent.m_82546_(entityPosition), segmentRotation, 1.0, 1.0, visualLength,
                        packedLight, blinking, glitching, entityPosition, false);
            }
        }
        poseStack.m_85849_();

        // Runs after the legs so that whatever the base renderer adds is drawn with the pose stack
        // restored.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Interpolates each axis from entity.f_19790_, f_19791_ and f_19792_ toward the current
     * coordinates. A partialTick of 0 gives the first set and 1 gives the current position.
     */
    private static Vec3 lerpedEntityPosition(SpiderStalkerEntity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    /**
     * Yields four entries to match LEG_SEGMENTS.
     */
    private static double[] equalSegmentLengths(double length) {
        return new double[] {length, length, length, length};
    }

    /**
     * Thickness tapers linearly from 0.28125 at the root to 0.09375 at the tip. Segment 1 has
     * fraction 1/3, so it gets 0.28125 − 0.1875/3 = 0.21875, times the scale. The translate runs
     * first on vertices, which centres the unit block on the segment axis; Z is left at 0 to 1 for
     * the length scaling.
     */
    private static SpiderStalkerDisplayModels.Piece[] segmentModel(int index, double renderScale) {
        double rootThickness = 0.5625 * 0.5;
        double tipThickness = 0.1875 * 0.5;
        double fraction = index / (double) Math.max(1, LEG_SEGMENTS - 1);
        double thickness = (rootThickness + (tipThickness - rootThickness) * fraction) * renderScale;
        Matrix4f matrix = new Matrix4f().scale((float) thickness, (float) thickness, 1.0f).translate(-0.5f, -0.5f, 0.0f);
        // Each segment is a single piece with one fixed block state. Its flags are passed by
        // position to the Piece record.
        return new SpiderStalkerDisplayModels.Piece[] {
                new SpiderStalkerDisplayModels.Piece(Blocks.f_50721_.m_49966_(), matrix, true, false, false, true)
        };
    }

    /**
     * Builds each piece transform as rotation × axis scale × piece matrix. It picks a block state
     * and light per piece: sampled or replaced for cloak pieces, and full light for eye or
     * blinking pieces. Every piece is drawn at the same local position.
     */
    private static void renderDisplayModel(SpiderStalkerEntity entity, PoseStack poseStack, MultiBufferSource buffer,
                                           SpiderStalkerDisplayModels.Piece[] pieces, Vec3 localPosition, Matrix4f modelRotation,
                                           double scaleX, double scaleY, double scaleZ, int packedLight,
                                           boolean blinking, boolean glitching, Vec3 entityPosition, boolean bodyPiece) {
        for (int pieceIndex = 0; pieceIndex < pieces.length; pieceIndex++) {
            SpiderStalkerDisplayModels.Piece piece = pieces[pieceIndex];
            // The axis scale is applied after the piece's own matrix. For leg segments, the
            // already-centred unit block is stretched along Z to the segment length before the
            // rotation points it at the child joint.
            Matrix4f pieceMatrix = scaledPieceMatrix(piece.matrix(), scaleX, scaleY, scaleZ);
            Matrix4f transform = new Matrix4f(modelRotation).mul(pieceMatrix);

            BlockState state = piece.state();
            // 15728880 is the value used for fullBright pieces. Cloak and eye branches below may
            // override it.
            int light = piece.fullBright() ? 15728880 : packedLight;
            if (piece.cloak() && entity.shouldUseReferenceCloak()) {
                // While glitching, a piece whose (tick + pieceIndex) has its two low bits clear is
                // drawn with a replacement state at the fullBright light. Other cloak pieces fall
                // through to sampling.
                if (glitching && ((entity.f_19797_ + pieceIndex) & 3) == 0) {
                    state = switch ((entity.f_19797_ + pieceIndex) & 3) {
                        case 0 -> Blocks.f_50535_.m_49966_();
                        case 1 -> Blocks.f_50529_.m_49966_();
                        case 2 -> Blocks.f_50526_.m_49966_();
                        default -> Blocks.f_50533_.m_49966_();
                    };
                    light = 15728880;
                } else {
                    // Sampling uses the transformed piece centre, so pieces along the same leg can
                    // pick up different blocks behind them.
                    state = sampleReferenceCloakState(entity, localPosition, transform, entityPosition, state);
                    light = packedLight;
                }
            } else if (piece.eye() || piece.blinkingLights()) {
                light = 15728880;
                if (piece.blinkingLights() && blinking) {
                    state = Blocks.f_220857_.m_49966_();
                }
            }
            renderPiece(poseStack, buffer, state, localPosition, transform, light, bodyPiece);
        }
    }

    /**
     * The original matrix is copied before multiplication, so pieces shared between calls are
     * never mutated. The scale is left-multiplied, so it acts on the piece's output axes.
     */
    private static Matrix4f scaledPieceMatrix(Matrix4f original, double scaleX, double scaleY, double scaleZ) {
        return new Matrix4f()
                .scale((float) scaleX, (float) scaleY, (float) scaleZ)
                .mul(new Matrix4f(original));
    }

    /**
     * First casts a 30-block ray that continues from the camera through the piece centre and
     * returns the first block hit, if allowed. If that fails, it probes seven nearby positions in
     * a fixed order and returns the first allowed state. When nothing qualifies, it returns
     * fallback.
     */
    private static BlockState sampleReferenceCloakState(SpiderStalkerEntity entity, Vec3 localPosition, Matrix4f transform,
                                                        Vec3 entityPosition, BlockState fallback) {
        Level level = entity.m_9236_();
        // Transforming the local unit-block centre (0.5, 0.5, 0.5) gives the piece centre relative
        // to localPosition. Adding entityPosition and localPosition then places it in the world.
        Vector4f center = new Vector4f(0.5f, 0.5f, 0.5f, 1.0f);
        transform.transform(center);
        Vec3 worldPieceCenter = entityPosition.m_82549_(localPosition).m_82520_(center.x, center.y, center.z);

        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 direction = worldPieceCenter.m_82546_(camera);
        // Skipped when the camera sits at the piece centre, where the direction cannot be
        // normalised.
        if (direction.m_82556_() > 0.0001) {
            Vec3 end = worldPieceCenter.m_82549_(direction.m_82541_().m_82490_(30.0));
            BlockHitResult hit = level.m_45547_(new ClipContext(worldPieceCenter, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                BlockState hitState = level.m_8055_(hit.m_82425_());
                if (isCloakStateAllowed(hitState)) {
                    return hitState;
                }
            }
        }

        BlockPos base = BlockPos.m_274561_(worldPieceCenter.f_82479_, worldPieceCenter.f_82480_, worldPieceCenter.f_82481_);
        // Order matters, because the first allowed state wins. Below the centre block comes first,
        // then two below, then the four horizontal neighbours one level down, and finally the
        // centre block itself.
        BlockPos[] samples = new BlockPos[] {
                base.m_7495_(),
                base.m_6625_(2),
                base.m_122012_().m_7495_(),
                base.m_122019_().m_7495_(),
                base.m_122029_().m_7495_(),
                base.m_122024_().m_7495_(),
                base
        };
        for (BlockPos sample : samples) {
            BlockState state = level.m_8055_(sample);
            if (isCloakStateAllowed(state)) {
                return state;
            }
        }
        return fallback;
    }

    /**
     * Accepts only non-null states that pass the same non-empty check renderPiece uses and are not
     * INVISIBLE. Their fluid state must pass m_76178_, and they must be none of the three excluded
     * blocks.
     */
    private static boolean isCloakStateAllowed(BlockState state) {
        return state != null
                && !state.m_60795_()
                && state.m_60799_() != RenderShape.INVISIBLE
                && state.m_60819_().m_76178_()
                && !state.m_60713_(Blocks.f_50375_)
                && !state.m_60713_(Blocks.f_50454_)
                && !state.m_60713_(Blocks.f_152480_);
    }

    /**
     * Null, empty and INVISIBLE states are skipped before any pose change. Otherwise the pose is
     * translated to the entity-relative position, multiplied by a copy of the transform, and the
     * block is drawn with the given light.
     */
    private static void renderPiece(PoseStack poseStack, MultiBufferSource buffer, BlockState state, Vec3 position,
                                    Matrix4f transform, int packedLight, boolean bodyPiece) {
        if (state == null || state.m_60795_() || state.m_60799_() == RenderShape.INVISIBLE) return;

        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_, position.f_82480_, position.f_82481_);
        poseStack.m_252931_(new Matrix4f(transform));
        Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * rotateY(yaw) followed by rotateX(pitch) maps +Z onto the delta direction. For delta (0, 1,
     * 0), yaw is 0 and pitch is −π/2, so +Z maps to +Y. For delta (1, 0, 0), yaw is π/2 and +Z
     * maps to +X. A near-zero delta returns identity.
     */
    private static Matrix4f segmentOrientation(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 0.000001) return new Matrix4f();
        float yaw = (float) Math.atan2(delta.f_82479_, delta.f_82481_);
        float horizontal = (float) Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        float pitch = (float) -Math.atan2(delta.f_82480_, horizontal);
        return new Matrix4f().rotateY(yaw).rotateX(pitch);
    }

    /**
     * Every entity gets the block atlas, matching the block models drawn for the legs.
     */
    @Override
    public ResourceLocation m_5478_(T entity) {
        return BLOCK_ATLAS;
    }

    /**
     * All three values are unscaled and in body space. updateMemo scales them by the rig scale and
     * rotates them by the body yaw. The rest point is also lowered by bodyHeight, so a rest y of 0
     * lands on the feet plane.
     */
    private record LegPlan(Vec3 root, Vec3 rest, double[] segmentLengths) {}

    /**
     * grounded is false for stranded targets. id is 1 to 9 in cast order from a ground scan, 0 for
     * a collision snap and −1 for a stranded target.
     */
    private record LegTarget(Vec3 position, boolean grounded, int id) {}

    /**
     * A vertical-ish segment from a to b, widened by radius. Both leg capsules use it to test
     * whether a foot or candidate is close enough to the leg's rest column.
     */
    private static final class Capsule {
        private final Vec3 a;
        private final Vec3 b;
        private final double radius;

        private Capsule(Vec3 a, Vec3 b, double radius) {
            this.a = a;
            this.b = b;
            this.radius = radius;
        }

        private boolean contains(Vec3 point) {
            Vec3 ab = b.m_82546_(a);
            double denom = ab.m_82556_();
            // A degenerate segment is treated as a sphere around a. Otherwise t is the point's
            // projection, clamped to the segment. With a = (0, 0, 0), b = (0, 2, 0), radius 0.5
            // and point (0.3, 3, 0): t = 1.5 clamps to 1, the squared distance is 1.09 > 0.25, and
            // the result is false.
            double t = denom < 0.000001 ? 0.0 : point.m_82546_(a).m_82526_(ab) / denom;
            t = clamp(t, 0.0, 1.0);
            Vec3 closest = a.m_82549_(ab.m_82490_(t));
            return closest.m_82557_(point) <= radius * radius;
        }
    }

    /**
     * position is the joint at the far end of this segment. length is fixed at rig construction
     * and already scaled.
     */
    private static final class ChainSegment {
        private Vec3 position;
        private final double length;

        private ChainSegment(Vec3 position, double length) {
            this.position = position;
            this.length = length;
        }
    }

    /**
     * Per-entity simulation state, shared by its legs through their spider field. position is the
     * body point and velocity is the smoothed, speed-capped horizontal motion. visualVelocity is
     * the raw body displacement of the last update and is used to carry lifted feet.
     */
    private static final class ReferenceSpiderBody {
        private final ReferenceLeg[] legs = new ReferenceLeg[LEG_PLANS.length];
        private final double scale;
        private boolean initialized;
        private Vec3 entityBase;
        private Vec3 position;
        private Vec3 previousPosition;
        private Vec3 velocity = Vec3.f_82478_;
        private Vec3 visualVelocity = Vec3.f_82478_;
        private double yawRadians;
        private float previousYaw;
        private boolean walking;
        private int lastTick = -1;
        private WeakReference<SpiderStalkerEntity> owner;

        /**
         * The rig counts as gone when the reference was never set, has been cleared, or the entity
         * reports m_213877_.
         */
        private boolean isOwnerGone() {
            SpiderStalkerEntity entity = owner == null ? null : owner.get();
            return entity == null || entity.m_213877_();
        }

        /**
         * Leg chains start at the origin and are only laid out by reset on the first update,
         * because initialized starts false. Yaw is stored as the radians of (180 − yaw). A yaw of
         * 90 gives π/2, which rotateYaw uses to turn (0, 0, 1) into (1, 0, 0).
         */
        private ReferenceSpiderBody(Vec3 entityPosition, float yaw, double scale) {
            this.scale = scale;
            this.entityBase = entityPosition;
            this.position = entityPosition.m_82520_(0.0, bodyHeight(), 0.0);
            this.previousPosition = this.position;
            this.previousYaw = yaw;
            this.yawRadians = Math.toRadians(180.0f - yaw);
            for (int i = 0; i < legs.length; i++) {
                legs[i] = new ReferenceLeg(i, LEG_PLANS[i], this);
            }
        }

        /**
         * Tolerance absorbs floating-point noise in the entity's scale value.
         */
        private boolean matchesScale(double requestedScale) {
            return Math.abs(scale - requestedScale) < 0.0001;
        }

        /**
         * All vertical distances in the rig derive from this. Scan capsules reach from 1.6 times
         * it above the rest point to 0.9 times it below.
         */
        private double bodyHeight() {
            return BODY_HEIGHT * scale;
        }

        private double scaled(double value) {
            return value * scale;
        }

        /**
         * Runs at most once per value of entity.f_19797_. It first updates the body fields, then
         * recomputes every leg's memo, then moves every leg. That way all capsules and look-ahead
         * points reflect the new body position before any foot decision reads them.
         */
        private void update(SpiderStalkerEntity entity, Vec3 entityPosition, float entityYaw) {
            if (lastTick == entity.f_19797_) return;

            double newYawRadians = Math.toRadians(180.0f - entityYaw);
            Vec3 wantedPosition = entityPosition.m_82520_(0.0, bodyHeight(), 0.0);
            // The first update resets every leg, snapping feet onto found footholds or their
            // stranded points before any stepping.
            if (!initialized) {
                initialized = true;
                entityBase = entityPosition;
                position = wantedPosition;
                previousPosition = wantedPosition;
                yawRadians = newYawRadians;
                previousYaw = entityYaw;
                for (ReferenceLeg leg : legs) leg.reset();
            }

            // entityBase holds the position from the previous update, so the delta is the
            // displacement per update. A horizontal delta of 0.3, 0, 0.4 has length 0.5 and is
            // capped to 0.09, 0, 0.12. walking needs either this delta or the entity's m_20184_ to
            // exceed 0.003 horizontally.
            Vec3 entityDelta = entityPosition.m_82546_(entityBase);
            Vec3 desiredHorizontalVelocity = new Vec3(entityDelta.f_82479_, 0.0, entityDelta.f_82481_);
            walking = horizontalLength(desiredHorizontalVelocity) > 0.003 || horizontalLength(entity.m_20184_()) > 0.003;

            // Cap the requested horizontal speed.
            Vec3 requested = horizontalLength(desiredHorizontalVelocity) > MAX_SPEED
                    ? flatNormalize(desiredHorizontalVelocity).m_82490_(MAX_SPEED)
                    : desiredHorizontalVelocity;

            // Smoothed velocity, accelerated towards the requested one instead of copying it directly.
            velocity = moveTowards(velocity, new Vec3(requested.f_82479_, velocity.f_82480_, requested.f_82481_), MOVE_ACCELERATION);
            // The body point snaps to the wanted position each update. visualVelocity captures the
            // full move, including vertical, and that is what carries airborne feet. The smoothed
            // velocity only shapes the trigger radius and the look-ahead direction.
            previousPosition = position;
            position = wantedPosition;
            visualVelocity = position.m_82546_(previousPosition);
            entityBase = entityPosition;
            yawRadians = newYawRadians;
            previousYaw = entityYaw;
            lastTick = entity.f_19797_;

            // Update order is the two-group sequence from walkUpdateOrder. Legs earlier in the
            // pass can begin steps that then block their neighbours later in the same pass.
            for (int index : walkUpdateOrder()) legs[index].updateMemo(entity);
            for (int index : walkUpdateOrder()) legs[index].update(entity);
        }

        // Trigger radius grows with speed from the stationary to the moving value.
        private double triggerRadius() {
            // Example: a smoothed speed of 0.075 gives a fraction of 0.5. The radius is then
            // halfway between 0.25 and 0.8, which is 0.525, times the scale.
            double speedFraction = clamp(horizontalLength(velocity) / MAX_SPEED, 0.0, 1.0);
            return scaled(lerp(STATIONARY_TRIGGER_RADIUS, MOVING_TRIGGER_RADIUS, speedFraction));
        }

        /**
         * Used by canMoveLeg as proof of support. A leg counts only if it touches ground and is
         * not mid-step.
         */
        private boolean hasAnyGroundedLeg() {
            for (ReferenceLeg leg : legs) if (leg.isGrounded()) return true;
            return false;
        }
    }

    /**
     * A foot is either planted, mid-step along an arc, or heading for a stranded point with no
     * foothold. Each update it rescans for a foothold, may start or advance a step, snaps onto
     * solid tops, and then re-solves its chain.
     */
    private static final class ReferenceLeg {
        private final int index;
        private final LegPlan plan;
        private final ReferenceSpiderBody spider;

        private final ChainSegment[] chain = new ChainSegment[LEG_SEGMENTS];
        /**
         * Wetness counter read and written by playStepFeedback.
         */
        private final int[] wetness = new int[] {0};

        /**
         * Both capsules share the same vertical axis through the rest point, from 1.6 times
         * bodyHeight above it to 0.9 times below. The trigger radius follows speed, while the
         * comfort radius is fixed per scale.
         */
        private Capsule triggerZone;
        private Capsule comfortZone;
        private Vec3 restPosition = Vec3.f_82478_;
        private Vec3 lookAheadPosition = Vec3.f_82478_;
        private Vec3 attachmentPosition = Vec3.f_82478_;
        /**
         * groundTarget is the latest scan result and may be null. target is what the foot is
         * heading for or standing on, and survives a failed scan while it stays grounded and
         * inside the comfort capsule.
         */
        private LegTarget groundTarget;
        private LegTarget target;

        /**
         * endEffector is the foot position that fabrik solves toward. previousEndEffector is the
         * foot position before this update, used to detect the moment a foot enters water.
         */
        private Vec3 endEffector = Vec3.f_82478_;
        private Vec3 previousEndEffector = Vec3.f_82478_;
        private Vec3 stepStart = Vec3.f_82478_;
        /**
         * True when the foot rests on a foothold. It is cleared when a step begins, and isGrounded
         * also requires that no step is in progress.
         */
        private boolean touchingGround = true;
        private boolean moving;
        /**
         * Both counters grow by one per leg update. They are reset to 0 when a step starts or
         * ends, and neighbouring legs compare them against the cooldowns.
         */
        private int timeSinceBeginMove;
        private int timeSinceStopMove;
        /**
         * Progress along the current arc, from 0 to 1.
         */
        private double stepProgress;

        /**
         * Segment lengths are scaled here once. Positions stay at the origin until reset lays the
         * chain out.
         */
        private ReferenceLeg(int index, LegPlan plan, ReferenceSpiderBody spider) {
            this.index = index;
            this.plan = plan;
            this.spider = spider;
            for (int i = 0; i < LEG_SEGMENTS; i++) {
                chain[i] = new ChainSegment(Vec3.f_82478_, plan.segmentLengths()[i] * spider.scale);
            }
        }

        /**
         * updateMemo must run first, because locateGroundTarget reads lookAheadPosition and the
         * comfort capsule. A null entity skips the entity-based ray clip and uses only
         * block-column scans.
         */
        private void reset() {
            updateMemo(null);
            groundTarget = null;
            target = locateGroundTarget(null);
            if (target == null) target = strandedTarget();
            endEffector = target.position;
            previousEndEffector = endEffector;
            stepStart = endEffector;
            touchingGround = target.grounded;
            straightenChain();
            fabrik(endEffector);
        }

        // Recomputes attachment, rest and look-ahead positions and the trigger/comfort capsules.
        private void updateMemo(SpiderStalkerEntity entity) {
            // Uses the body's smoothed velocity from the current update. That is why
            // ReferenceSpiderBody.update sets velocity before calling this.
            double triggerRadius = spider.triggerRadius();
            Vec3 up = new Vec3(0.0, 1.0, 0.0);
            Vec3 root = rotateYaw(plan.root().m_82490_(spider.scale), spider.yawRadians);
            Vec3 rest = rotateYaw(plan.rest().m_82490_(spider.scale), spider.yawRadians);
            attachmentPosition = spider.position.m_82549_(root);
            // Subtracting bodyHeight puts the rest point on the feet plane. With a rest y of 0, it
            // sits at the entity's own height.
            restPosition = spider.position.m_82549_(rest).m_82546_(up.m_82490_(spider.bodyHeight()));

            // When the smoothed velocity is still near zero at walk start, the look-ahead leans
            // along the body facing instead, so feet still lead the motion.
            if (!spider.walking) {
                lookAheadPosition = restPosition;
            } else {
                Vec3 direction = horizontalLength(spider.velocity) < 0.000001
                        ? rotateYaw(new Vec3(0.0, 0.0, 1.0), spider.yawRadians)
                        : flatNormalize(spider.velocity);
                lookAheadPosition = restPosition.m_82549_(direction.m_82490_(triggerRadius * LEG_LOOK_AHEAD_FRACTION));
            }

            Vec3 scanStartAxis = up.m_82490_(spider.bodyHeight() * 1.6);
            Vec3 scanAxis = up.m_82490_(-spider.bodyHeight() * 2.5);
            Vec3 zoneStart = restPosition.m_82549_(scanStartAxis);
            Vec3 zoneEnd = zoneStart.m_82549_(scanAxis);
            triggerZone = new Capsule(zoneStart, zoneEnd, triggerRadius);
            comfortZone = new Capsule(zoneStart, zoneEnd, COMFORT_ZONE_RADIUS * spider.scale);
        }

        /**
         * The chain is rebuilt straight every update before solving. FABRIK therefore starts from
         * the same pitched pose each time, and the knee bends the same way instead of drifting
         * with earlier solutions.
         */
        private void update(SpiderStalkerEntity entity) {
            updateMovement(entity);
            straightenChain();
            fabrik(endEffector);
        }

        /**
         * Moves the foot for one update. It retargets from a fresh scan, may start or advance a
         * step, carries lifted feet with the body, and finally snaps onto a solid top. Step
         * feedback fires when a grounded landing or snap happens.
         */
        private void updateMovement(SpiderStalkerEntity entity) {
            previousEndEffector = endEffector;
            timeSinceBeginMove++;
            timeSinceStopMove++;

            Vec3 oldTarget = target == null ? null : target.position;
            groundTarget = locateGroundTarget(entity);
            // A body drop of more than 0.025 × scale, together with a foothold more than 0.1 ×
            // scale below the foot, forces a step. Feet then follow the body down slopes even
            // while still inside the trigger capsule.
            boolean bodyMovedDown = spider.visualVelocity.f_82480_ < -0.025 * spider.scale;
            boolean lowerSurfaceFound = groundTarget != null && groundTarget.position.f_82480_ < endEffector.f_82480_ - 0.1 * spider.scale;
            if (groundTarget != null) target = groundTarget;
            // A failed scan keeps the old target unless it is stranded or has left the comfort
            // capsule. In that case the foot heads for the look-ahead point instead.
            if (target == null || !target.grounded || !comfortZone.contains(target.position)) target = strandedTarget();
            if (!moving && bodyMovedDown && lowerSurfaceFound) beginMove();
            // Any target change, including retargeting mid-air, restarts the arc from where the
            // foot is now. The step does not jump back along its old curve.
            if (oldTarget == null || oldTarget.m_82557_(target.position) > 0.000001) softResetStep();

            // Lifted feet move with the body. During a step the arc start moves too, so the arc
            // stays relative to the body.
            if (!isGrounded()) {
                endEffector = endEffector.m_82549_(spider.visualVelocity);
                if (moving) stepStart = stepStart.m_82549_(spider.visualVelocity);
            }

            boolean didStep = false;
            if (moving) {
                didStep = updateMove();
            } else if (canMoveLeg(entity)) {
                beginMove();
            }

            // Snaps the foot onto the terrain surface so it doesn't sink into blocks.
            LegTarget snap = resolveGroundCollision(entity, endEffector);
            if (snap != null && target != null) {
                boolean furtherFromTarget = snap.position.m_82557_(target.position) > endEffector.m_82557_(target.position);
                if (!furtherFromTarget) {
                    didStep = true;
                    touchingGround = true;
                    endEffector = new Vec3(endEffector.f_82479_, snap.position.f_82480_, endEffector.f_82481_);
                }
            }
            if (didStep && entity != null) playStepFeedback(entity);
        }

        // Gait rules: a leg waits for adjacent and diagonal legs before stepping.
        private boolean canMoveLeg(SpiderStalkerEntity entity) {
            if (target == null) return false;
            if (!target.grounded) return true;

            for (int adjacent : adjacent(index)) {
                // adjacent and diagonal can name indices outside 0 to 7 for end legs, for example
                // −2 for leg 0. Those are skipped here.
                if (adjacent < 0 || adjacent >= spider.legs.length) continue;
                ReferenceLeg leg = spider.legs[adjacent];
                if (!leg.isGrounded() && leg.target != null && leg.target.grounded) return false;
                if (leg.target != null && leg.target.grounded && leg.timeSinceStopMove < SAME_PAIR_COOLDOWN) return false;
            }

            for (int diagonal : diagonal(index)) {
                if (diagonal < 0 || diagonal >= spider.legs.length) continue;
                ReferenceLeg leg = spider.legs[diagonal];
                if (leg.target != null && leg.target.grounded && leg.timeSinceBeginMove < CROSS_PAIR_COOLDOWN) return false;
            }

            boolean wantsToMove = !triggerZone.contains(endEffector) || !touchingGround;
            boolean alreadyAtTarget = endEffector.m_82557_(target.position) < FABRIK_TOLERANCE;
            // With no entity, the body counts as on the ground. Otherwise the entity's m_20096_
            // decides.
            boolean bodyOnGround = entity == null || entity.m_20096_();
            boolean onGround = spider.hasAnyGroundedLeg() || bodyOnGround;
            return wantsToMove && !alreadyAtTarget && onGround;
        }

        /**
         * The step is taken from the foot's current position. touchingGround is cleared so that
         * canMoveLeg on neighbouring legs sees this leg as lifted.
         */
        private void beginMove() {
            moving = true;
            timeSinceBeginMove = 0;
            stepStart = endEffector;
            stepProgress = 0.0;
            touchingGround = false;
        }

        // Advances the step along a parabolic arc; returns true when the foot lands on ground.
        private boolean updateMove() {
            // The floor prevents division by zero. A purely vertical step makes progress jump to 1
            // and completes in one update.
            double distance = Math.max(0.0001, horizontalDistance(stepStart, target.position));
            stepProgress = Math.min(1.0, stepProgress + LEG_MOVE_SPEED * spider.scale / distance);
            double lift = LEG_LIFT_HEIGHT * spider.scale * 4.0 * stepProgress * (1.0 - stepProgress);
            endEffector = lerpVec(stepStart, target.position, stepProgress).m_82520_(0.0, lift, 0.0);
            if (stepProgress >= 1.0) {
                moving = false;
                timeSinceStopMove = 0;
                endEffector = target.position;
                touchingGround = target.grounded;
                return touchingGround;
            }
            return false;
        }

        /**
         * Leaves moving unchanged, so a step in progress continues from the foot's current
         * position toward the new target.
         */
        private void softResetStep() {
            stepStart = endEffector;
            stepProgress = 0.0;
        }

        private boolean isGrounded() {
            return touchingGround && !moving;
        }

        /**
         * The foot still travels to the look-ahead point, but the target is marked not grounded.
         * Neighbours therefore ignore it, and the leg gives no support.
         */
        private LegTarget strandedTarget() {
            return new LegTarget(lookAheadPosition, false, -1);
        }

        // Scans downward below the look-ahead position, then around the block corners, for a foothold.
        private LegTarget locateGroundTarget(SpiderStalkerEntity entity) {
            if (entity == null && Minecraft.m_91087_().f_91073_ == null) return null;
            Level level = entity != null ? entity.m_9236_() : Minecraft.m_91087_().f_91073_;
            if (level == null) return null;

            Vec3 scanStart = lookAheadPosition.m_82520_(0.0, spider.bodyHeight() * 1.6, 0.0);
            Vec3 scanVector = new Vec3(0.0, -spider.bodyHeight() * 2.5, 0.0);
            double scanLength = scanVector.m_82553_();

            // A counter shared across every cast in this call, so each candidate gets a distinct
            // id in cast order.
            int[] id = new int[] {0};
            LegTarget mainCandidate = rayCast(entity, level, scanStart.f_82479_, scanStart.f_82481_, scanStart.f_82480_, scanVector, scanLength, id);
            if (mainCandidate != null
                    && mainCandidate.position.f_82480_ >= lookAheadPosition.f_82480_ - 0.24
                    && mainCandidate.position.f_82480_ <= lookAheadPosition.f_82480_ + 1.5) {
                return mainCandidate;
            }

            double margin = 0.125;
            double x = scanStart.f_82479_;
            double z = scanStart.f_82481_;
            // Example: x = 3.4 gives nx = 2.875 and px = 4.125. On an exact integer, floor and
            // ceil match, so both sides sit 0.125 from that line.
            double nx = Math.floor(x) - margin;
            double nz = Math.floor(z) - margin;
            double px = Math.ceil(x) + margin;
            double pz = Math.ceil(z) + margin;
            LegTarget[] candidates = new LegTarget[] {
                    rayCast(entity, level, nx, nz, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, nx, z, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, nx, pz, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, x, nz, scanStart.f_82480_, scanVector, scanLength, id),
                    mainCandidate,
                    rayCast(entity, level, x, pz, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, px, nz, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, px, z, scanStart.f_82480_, scanVector, scanLength, id),
                    rayCast(entity, level, px, pz, scanStart.f_82480_, scanVector, scanLength, id)
            };

            Vec3 preferred = lookAheadPosition;
            Vec3 front = lookAheadPosition.m_82549_(rotateYaw(new Vec3(0.0, 0.0, 1.0), spider.yawRadians));
            BlockPos frontPos = BlockPos.m_274561_(front.f_82479_, front.f_82480_, front.f_82481_);
            if (!level.m_8055_(frontPos).m_60795_()) {
                preferred = preferred.m_82520_(0.0, LEG_SCAN_HEIGHT_BIAS * spider.scale, 0.0);
            }

            // mainCandidate seeds the search and also appears in the candidate array. It can still
            // win even when it failed the height band above.
            LegTarget best = mainCandidate;
            double bestDistance = best == null ? Double.MAX_VALUE : best.position.m_82557_(preferred);
            for (LegTarget candidate : candidates) {
                if (candidate == null) continue;
                double distance = candidate.position.m_82557_(preferred);
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            }

            // Reject targets outside the comfort capsule.
            if (best != null && !comfortZone.contains(best.position)) return null;
            return best;
        }

        /**
         * Looks 0.08 below the foot. If that block is non-empty and passes the UP-face check, it
         * returns a point on top of it at the foot's x and z. Without an entity there is no level,
         * so it returns null.
         */
        private LegTarget resolveGroundCollision(SpiderStalkerEntity entity, Vec3 point) {
            if (entity == null) return null;
            Level level = entity.m_9236_();
            BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_ - 0.08, point.f_82481_);
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && state.m_60783_(level, pos, Direction.UP)) {
                return new LegTarget(new Vec3(point.f_82479_, pos.m_123342_() + 1.0, point.f_82481_), true, 0);
            }
            return null;
        }

        /**
         * With an entity, the level's collider ray clip gives the exact hit point if the hit block
         * is non-empty. Otherwise, or when the clip misses, it scans whole blocks down this
         * column. For start y 4.76 and end y 2.01 it tests y = 4, 3 and 2, and returns the top of
         * the first block that passes the UP-face check.
         */
        private static LegTarget rayCast(SpiderStalkerEntity entity, Level level, double x, double z, double startY,
                                         Vec3 scanVector, double scanLength, int[] id) {
            id[0]++;
            Vec3 start = new Vec3(x, startY, z);
            Vec3 end = start.m_82549_(scanVector.m_82541_().m_82490_(scanLength));
            if (entity != null) {
                BlockHitResult hit = level.m_45547_(new ClipContext(start, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockPos pos = hit.m_82425_();
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) return new LegTarget(hit.m_82450_(), true, id[0]);
                }
            }
            for (int y = Mth.m_14107_(startY); y >= Mth.m_14107_(end.f_82480_); y--) {
                BlockPos pos = BlockPos.m_274561_(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (!state.m_60795_() && state.m_60783_(level, pos, Direction.UP)) {
                    return new LegTarget(new Vec3(x, y + 1.0, z), true, id[0]);
                }
            }
            return null;
        }

        // Lays the chain out in a straight line towards the foot, pitched by LEG_STRAIGHTEN_ROTATION.
        private void straightenChain() {
            Vec3 targetDirection = endEffector.m_82546_(attachmentPosition);
            // When the foot sits on the attachment point, the rest direction stands in, so the
            // normalisation below has a non-zero vector.
            if (targetDirection.m_82556_() < 0.000001) {
                targetDirection = rotateYaw(plan.rest(), spider.yawRadians).m_82541_();
            }
            Vec3 local = rotateYaw(targetDirection.m_82541_(), -spider.yawRadians);
            double localYaw = Math.atan2(local.f_82479_, local.f_82481_);
            double horizontal = Math.sqrt(local.f_82479_ * local.f_82479_ + local.f_82481_ * local.f_82481_);
            double localPitch = -Math.atan2(local.f_82480_, horizontal) + LEG_STRAIGHTEN_ROTATION;
            Vec3 initialDirection = directionFromYawPitch(localYaw, localPitch);
            initialDirection = rotateYaw(initialDirection, spider.yawRadians).m_82541_();

            Vec3 current = attachmentPosition;
            for (ChainSegment segment : chain) {
                current = current.m_82549_(initialDirection.m_82490_(segment.length));
                segment.position = current;
            }
        }

        // FABRIK inverse kinematics: backward pass from the foot, forward pass from the attachment.
        private void fabrik(Vec3 targetPosition) {
            for (int iteration = 0; iteration < FABRIK_ITERATIONS; iteration++) {
                chain[chain.length - 1].position = targetPosition;
                for (int i = chain.length - 1; i > 0; i--) {
                    moveSegment(chain[i - 1], chain[i].position, chain[i].length);
                }
                movePoint(chain[0], attachmentPosition, chain[0].length);
                for (int i = 1; i < chain.length; i++) {
                    movePoint(chain[i], chain[i - 1].position, chain[i].length);
                }
                if (chain[chain.length - 1].position.m_82557_(targetPosition) < FABRIK_TOLERANCE) break;
            }
        }

        /**
         * Keeps the joint on its current line to the anchor point at the given distance.
         * Coincident points fall back to a +X offset, so the length is still kept.
         */
        private static void moveSegment(ChainSegment segment, Vec3 pullTowards, double distance) {
            Vec3 delta = segment.position.m_82546_(pullTowards);
            double length = delta.m_82553_();
            segment.position = length < 0.0001
                    ? pullTowards.m_82520_(distance, 0.0, 0.0)
                    : pullTowards.m_82549_(delta.m_82490_(distance / length));
        }

        /**
         * Same placement rule as moveSegment. It is used for the forward pass, where the anchor is
         * the parent joint.
         */
        private static void movePoint(ChainSegment segment, Vec3 root, double distance) {
            Vec3 delta = segment.position.m_82546_(root);
            double length = delta.m_82553_();
            segment.position = length < 0.0001
                    ? root.m_82520_(distance, 0.0, 0.0)
                    : root.m_82549_(delta.m_82490_(distance / length));
        }

        /**
         * Returns unless level.f_46443_ is set. Wetness is updated only here, so it changes only
         * on steps. Entering water gives 12 particles, stepping through water gives one small one,
         * and a wet foot on land may drip with chance wetness/60.
         */
        private void playStepFeedback(SpiderStalkerEntity entity) {
            Level level = entity.m_9236_();
            if (!level.f_46443_) return;
            boolean wasInWater = isInWater(level, previousEndEffector);
            boolean isInWater = isInWater(level, endEffector);
            if (isInWater) wetness[0] = WETNESS_TICKS;
            else wetness[0] = Math.max(0, wetness[0] - 1);

            if (isInWater && !wasInWater) {
                for (int i = 0; i < 12; i++) {
                    level.m_7106_(ParticleTypes.f_123769_, endEffector.f_82479_, endEffector.f_82480_ + 0.04,
                            endEffector.f_82481_, randomOffset(entity), 0.03, randomOffset(entity));
                }
            } else if (isInWater && moving) {
                level.m_7106_(ParticleTypes.f_123795_, endEffector.f_82479_, endEffector.f_82480_ + 0.04,
                        endEffector.f_82481_, randomOffset(entity) * 0.2, 0.01, randomOffset(entity) * 0.2);
            } else if (wetness[0] > 0 && entity.m_217043_().m_188503_(60) < wetness[0]) {
                level.m_7106_(ParticleTypes.f_123804_, endEffector.f_82479_, endEffector.f_82480_ - 0.08,
                        endEffector.f_82481_, 0.0, 0.0, 0.0);
            }
        }

        /**
         * Tests the fluid at the block containing the position against the water tag.
         */
        private static boolean isInWater(Level level, Vec3 position) {
            return level.m_6425_(BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_))
                    .m_205070_(FluidTags.f_13131_);
        }

        /**
         * A uniform offset in the range −0.09 to 0.09, drawn from the entity's random source.
         */
        private static double randomOffset(SpiderStalkerEntity entity) {
            return (entity.m_217043_().m_188500_() - 0.5) * 0.18;
        }
    }

    /**
     * Uses the same conventions as the atan2 calls in segmentOrientation. Yaw 0 and pitch 0 give
     * (0, 0, 1), and a positive pitch points downward.
     */
    private static Vec3 directionFromYawPitch(double yaw, double pitch) {
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /**
     * Moves at most maxDelta toward the target, and returns the target itself when it is already
     * within reach.
     */
    private static Vec3 moveTowards(Vec3 current, Vec3 target, double maxDelta) {
        Vec3 delta = target.m_82546_(current);
        double length = delta.m_82553_();
        return length <= maxDelta || length < 0.000001 ? target : current.m_82549_(delta.m_82490_(maxDelta / length));
    }

    /**
     * Drops the vertical component. A near-zero horizontal vector yields +Z instead of an
     * undefined direction.
     */
    private static Vec3 flatNormalize(Vec3 value) {
        Vec3 flat = new Vec3(value.f_82479_, 0.0, value.f_82481_);
        return flat.m_82556_() < 0.000001 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
    }

    /**
     * Rotates about the Y axis. π/2 turns (0, 0, 1) into (1, 0, 0), and a negated angle undoes the
     * rotation, as straightenChain relies on.
     */
    private static Vec3 rotateYaw(Vec3 value, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(value.f_82479_ * cos + value.f_82481_ * sin, value.f_82480_, value.f_82481_ * cos - value.f_82479_ * sin);
    }

    private static Vec3 lerpVec(Vec3 a, Vec3 b, double t) {
        return new Vec3(lerp(a.f_82479_, b.f_82479_, t), lerp(a.f_82480_, b.f_82480_, t), lerp(a.f_82481_, b.f_82481_, t));
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Ignores y, so vertical motion never counts toward walking or speed limits.
     */
    private static double horizontalLength(Vec3 value) {
        return Math.sqrt(value.f_82479_ * value.f_82479_ + value.f_82481_ * value.f_82481_);
    }

    /**
     * Horizontal only, so stepping straight up or down counts as zero distance in updateMove.
     */
    private static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    // Legs are updated in two alternating groups.
    private static int[] walkUpdateOrder() {
        // The first group alternates sides from row to row (0 and 4 even, 3 and 7 odd), and the
        // second group is the mirror. Each leg's cross-side partner and same-side row neighbours
        // fall in the other group.
        return new int[] {0, 3, 4, 7, 1, 2, 5, 6};
    }

    private static boolean isLeftLeg(int leg) {
        // Even indices are the legs with positive x offsets in LEG_PLANS.
        return (leg & 1) == 0;
    }

    private static int[] diagonal(int leg) {
        // Leg 2 gets 1 and 5. Leg 0 gets −1 and 3, and leg 7 gets 4 and 8; the out-of-range
        // entries are skipped by canMoveLeg.
        return isLeftLeg(leg) ? new int[] {leg - 1, leg + 3} : new int[] {leg - 3, leg + 1};
    }

    private static int[] adjacent(int leg) {
        // The same-side neighbours one row forward and back, plus the partner across the body. Leg
        // 0 gets −2, 2 and 1, and leg 3 gets 1, 5 and 2.
        return new int[] {leg - 2, leg + 2, isLeftLeg(leg) ? leg + 1 : leg - 1};
    }
}
