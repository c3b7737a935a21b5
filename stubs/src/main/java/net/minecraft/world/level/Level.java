// Stand-in for Minecraft's Level, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// A level: blocks by position (air where absent), block entities, entities, time, light.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, Integer> lightOverrides = new HashMap<>();
    private final Set<BlockPos> lightEmitters = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    private final Map<BlockPos, ResourceKey<Biome>> biomeOverrides = new HashMap<>();
    private int skyLight;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.skyLight = dimension.equals(f_46428_) ? 15 : 0;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public DamageSources m_269111_() {
        return damageSources;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    // ---- blocks ----

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Any unset position reads as plain air, even outside the build height, where Minecraft
        // gives void air.
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    // setBlock: stores the state, runs the old block's onRemove and the new one's onPlace,
    // and swaps the block entity when the block changes.
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so neighbours are never notified or reshaped and nothing is sent to
        // clients. Positions outside the build height are stored too, where Minecraft refuses
        // them.
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) return false;
        if (state.m_60795_()) {
            blocks.remove(key);
            TreeSet<Integer> ys = columns.get(column(key.m_123341_(), key.m_123343_()));
            if (ys != null) ys.remove(key.m_123342_());
        } else {
            blocks.put(key, state);
            columns.computeIfAbsent(column(key.m_123341_(), key.m_123343_()), c -> new TreeSet<>()).add(key.m_123342_());
        }
        if (state.m_60791_() > 0) lightEmitters.add(key); else lightEmitters.remove(key);
        boolean sameBlock = old.m_60734_() == state.m_60734_();
        old.m_60734_().m_6810_(old, this, key, state, false);
        if (!sameBlock && blockEntities.containsKey(key)) m_46747_(key);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(key);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) m_151523_(created);
            } else {
                existing.m_155250_(state);
            }
        }
        state.m_60734_().m_6807_(state, this, key, old, false);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, whereas Minecraft leaves the block of the fluid
        // that stood there.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    // destroyBlock: air in its place, the block's drops at the position when asked
    @Override
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // Here there is no break sound or particles, no experience and no fluid left behind, and
        // drops appear exactly at the block centre, where Minecraft scatters them with a small
        // random offset and motion.
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEntity blockEntity = m_7702_(pos);
        if (drop && this instanceof net.minecraft.server.level.ServerLevel server) {
            for (ItemStack stack : Block.m_49874_(state, server, pos, blockEntity, breaker, ItemStack.f_41583_)) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, stack));
            }
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Override
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    // The overworld builds from -64 to 320, the other dimensions from 0 to 256.
    @Override
    public int m_141937_() {
        return dimension.equals(f_46428_) ? -64 : 0;
    }

    @Override
    public int m_151558_() {
        return dimension.equals(f_46428_) ? 320 : 256;
    }

    // Plain plumbing: every stored non-air block.
    public Map<BlockPos, BlockState> placedBlocks() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    // ---- block entities ----

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // setBlockEntity
    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
    }

    // removeBlockEntity
    public void m_46747_(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.m_7651_();
    }

    // ---- heights ----

    private int topY(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(column(x, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
            }
        }
        return m_141937_();
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return topY(type, x, z);
    }

    @Override
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), topY(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    @Override
    public int m_5736_() {
        // Fixed at 63 in every dimension, while Minecraft takes it from the level's generator.
        return 63;
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= topY(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        // Every chunk counts as loaded.
        return true;
    }

    // ---- light ----

    // Plain plumbing: fixes the light level read at a position (null clears it).
    public void setLightLevel(BlockPos pos, Integer level) {
        if (level == null) lightOverrides.remove(pos.m_7949_());
        else lightOverrides.put(pos.m_7949_(), Math.max(0, Math.min(15, level)));
    }

    // Block light: the brightest emitter, less one per block of distance.
    public int blockLight(BlockPos pos) {
        // Light spreads by block distance through anything, opaque blocks included, unlike
        // Minecraft's light engine, which blocks and dims it by opacity.
        int best = 0;
        for (BlockPos at : lightEmitters) {
            int dist = Math.abs(at.m_123341_() - pos.m_123341_()) + Math.abs(at.m_123342_() - pos.m_123342_()) + Math.abs(at.m_123343_() - pos.m_123343_());
            best = Math.max(best, m_8055_(at).m_60791_() - dist);
        }
        return Math.max(0, best);
    }

    // getSkyDarken: 0 at day, up to 11 at night
    public int m_7445_() {
        // Rain and thunder, which darken Minecraft's sky further, are ignored here.
        double angle = m_46942_(1.0F);
        double d = 1.0D - (Math.cos(angle * Math.PI * 2.0D) * 2.0D + 0.5D);
        d = Math.max(0.0D, Math.min(1.0D, d));
        return (int) (d * 11.0D);
    }

    // getTimeOfDay as a fraction of the celestial cycle
    public float m_46942_(float partialTick) {
        // Computed from day time in every dimension, though Minecraft's nether and end keep a
        // fixed time of day.
        double d0 = ((dayTime % 24000L) / 24000.0D) - 0.25D;
        d0 = d0 - Math.floor(d0);
        double d1 = 0.5D - Math.cos(d0 * Math.PI) / 2.0D;
        return (float) (d0 * 2.0D + d1) / 3.0F;
    }

    @Override
    public int m_45524_(BlockPos pos, int amount) {
        Integer fixed = lightOverrides.get(pos);
        if (fixed != null) return fixed;
        // Sky light is full or nothing depending on whether the sky is directly visible, with no
        // spread under overhangs as in Minecraft.
        int sky = m_45527_(pos) ? Math.max(0, skyLight - amount) : 0;
        return Math.max(sky, blockLight(pos));
    }

    @Override
    public int m_46803_(BlockPos pos) {
        return m_45524_(pos, m_7445_());
    }

    // ---- biome ----

    // Plain plumbing: the biome of single positions.
    public void setBiome(BlockPos pos, ResourceKey<Biome> key) {
        biomeOverrides.put(pos.m_7949_(), key);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceKey<Biome> key = biomeOverrides.get(pos);
        if (key == null) {
            // Without a set biome each dimension is one biome throughout, unlike Minecraft, whose
            // biomes vary with position.
            key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(
                    dimension.equals(f_46429_) ? "nether_wastes" : dimension.equals(f_46430_) ? "the_end" : "plains"));
        }
        return new Holder.Reference<>(key);
    }

    // ---- time ----

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    // setDayTime
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    // Plain plumbing: game time.
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    // isNight: sky darkened past half, never in the fixed-time nether and end
    public boolean m_46462_() {
        return !dimension.equals(f_46429_) && !dimension.equals(f_46430_) && m_7445_() >= 4;
    }

    @Override
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Ignores the position, level difficulty and day time that Minecraft's local difficulty is
        // computed from.
        return new DifficultyInstance();
    }

    // getSharedSpawnPos
    public BlockPos m_220360_() {
        // Never changes here, while Minecraft reads it from the level data.
        return sharedSpawn;
    }

    // ---- entities ----

    // addFreshEntity
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_()) return false;
        // Duplicates are caught by numeric id, where Minecraft checks the UUID.
        if (entities.containsKey(entity.m_19879_())) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        entities.put(entity.m_19879_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    // Plain plumbing: takes an entity out of this level without killing it.
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) entity.onRemovedFromWorld();
    }

    // Every entity of the level that is still there.
    public List<Entity> allEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) list.add(e);
        return list;
    }

    // getEntity(int)
    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    // getEntity(UUID)
    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter == null || filter.test(t)) list.add(t);
            }
        }
        return list;
    }

    @Override
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && (filter == null || filter.test(e)));
    }

    @Override
    public List<? extends Player> m_6907_() {
        // Only players inside this box count, where Minecraft lists every player in the level
        // wherever they are.
        return m_6443_(Player.class, new AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true);
    }

    @Override
    public Player m_45924_(double x, double y, double z, double distance, boolean creativeToo) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || (!creativeToo && p.m_7500_())) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    @Override
    public Player m_45930_(Entity entity, double distance) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
    }

    @Override
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    // broadcastEntityEvent: only client effects (hearts, smoke) follow, so nothing to do here
    public void m_7605_(Entity entity, byte event) {
    }

    // ---- collisions and rays ----

    @Override
    public boolean m_45756_(Entity entity, AABB box) {
        // Only block shapes count here, while Minecraft's test also counts collidable entities and
        // the world border.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB part : state.m_60812_(this, pos).m_83299_()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    // clip: walks the blocks along the ray and tests their shapes
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // Sampling every 0.05 blocks can miss a block the ray only grazes, which Minecraft's exact
        // block walk would still test.
        int steps = (int) Math.ceil(length / 0.05D) + 1;
        Set<BlockPos> seen = new HashSet<>();
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_165921_(to, Math.min(1.0D, i / (double) steps));
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!seen.add(pos)) continue;
            BlockState state = m_8055_(pos);
            List<AABB> parts = new ArrayList<>(context.blockShape(state, this, pos).m_83299_());
            parts.addAll(context.fluidShape(m_6425_(pos), this, pos).m_83299_());
            BlockHitResult best = null;
            double bestSq = Double.MAX_VALUE;
            for (AABB part : parts) {
                AABB world = part.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                java.util.Optional<Vec3> hit = world.m_82371_(from, to);
                if (hit.isPresent() && hit.get().m_82557_(from) < bestSq) {
                    bestSq = hit.get().m_82557_(from);
                    best = new BlockHitResult(hit.get(), faceOf(world, hit.get()), pos, false);
                }
            }
            if (best != null) return best;
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(delta.f_82479_, delta.f_82480_, delta.f_82481_), BlockPos.m_274446_(to));
    }

    private static Direction faceOf(AABB box, Vec3 hit) {
        double eps = 1.0E-6D;
        if (Math.abs(hit.f_82479_ - box.f_82288_) < eps) return Direction.WEST;
        if (Math.abs(hit.f_82479_ - box.f_82291_) < eps) return Direction.EAST;
        if (Math.abs(hit.f_82480_ - box.f_82289_) < eps) return Direction.DOWN;
        if (Math.abs(hit.f_82480_ - box.f_82292_) < eps) return Direction.UP;
        if (Math.abs(hit.f_82481_ - box.f_82290_) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    // ---- explosions ----

    // explode: damages and pushes entities in range, breaks blocks unless NONE
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // MOB always breaks blocks here, where Minecraft first checks the mobGriefing game rule.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, MOB
    }

    // ---- sound and particles (nothing to hear or see here) ----

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6269_(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- ticking ----

    // Plain plumbing for the host: one game tick of time, block entities and entities.
    public void tick() {
        gameTime++;
        // Day time advances every tick, with no daylight-cycle game rule to stop it as in
        // Minecraft.
        dayTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_() || blockEntities.get(be.m_58899_()) != be) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, state, be);
            }
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.m_213877_() && !e.m_20159_()) e.m_8119_();
        }
        entities.values().removeIf(e -> {
            if (!e.m_213877_()) return false;
            e.onRemovedFromWorld();
            return true;
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }
}
