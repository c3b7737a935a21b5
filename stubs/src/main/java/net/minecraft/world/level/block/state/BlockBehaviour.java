// Stand-in for Minecraft's BlockBehaviour, written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public Properties properties() {
        return f_60439_;
    }

    // use: right-click on the block
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // onPlace
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    // onRemove: drops the block entity when the block changes
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    // getShape
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    // getCollisionShape
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    // getDestroyProgress: fraction of the block broken per tick
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) return 0.0F;
        if (hardness == 0.0F) return 1.0F;
        // Ignores the player and always divides by 30, as if the right tool were held; the game
        // multiplies by the player's mining speed and divides by 100 without the right tool.
        // Hardness 1.5 gives 1 / 1.5 / 30, about 0.022 per tick, so about 45 ticks.
        return 1.0F / hardness / 30.0F;
    }

    // canSurvive
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    // updateShape
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    // tick (scheduled)
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    // canBeReplaced
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // Ignores the context, unlike the game, which also refuses when the held item is this
        // block's own item.
        return f_60439_.replaceable;
    }

    // entityInside
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    // getFluidState
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean replaceable;
        boolean noLootTable;
        /**
         * These three stay null unless set; the game's defaults test for a full solid block, and
         * its spawn default wants a sturdy top face and light below 14.
         */
        StatePredicate isSuffocating;
        StatePredicate isViewBlocking;
        StateArgumentPredicate<EntityType<?>> isValidSpawn;

        public static Properties m_284310_() {
            return new Properties();
        }

        // copy: the other block's properties
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.canOcclude = from.canOcclude;
            p.replaceable = from.replaceable;
            p.isSuffocating = from.isSuffocating;
            p.isViewBlocking = from.isViewBlocking;
            p.isValidSpawn = from.isValidSpawn;
            return p;
        }

        // Plain plumbing for the drop list.
        public boolean noLootTableFlag() { return noLootTable; }
        public boolean hasCollisionFlag() { return hasCollision; }
        public float explosionResistanceValue() { return explosionResistance; }
        public float destroyTimeValue() { return destroyTime; }

        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }
        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties m_60955_() { this.canOcclude = false; return this; }
        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties m_60913_(float destroyTime, float resistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, resistance);
            return this;
        }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60977_() { this.isRandomlyTicking = true; return this; }
        public Properties m_222994_() { this.noLootTable = true; return this; }
        public Properties m_280170_() { this.replaceable = true; return this; }
        public Properties m_60960_(StatePredicate p) { this.isSuffocating = p; return this; }
        public Properties m_60971_(StatePredicate p) { this.isViewBlocking = p; return this; }
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { this.isValidSpawn = p; return this; }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    // The per-state view of a block: the state table values plus the block's behaviour.
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public Block m_60734_() { return f_61112_; }

        public boolean m_60713_(Block block) { return f_61112_ == block; }

        public boolean m_60795_() { return f_61112_.isAirBlock(); }

        // hasBlockEntity
        public boolean m_155947_() { return f_61112_ instanceof net.minecraft.world.level.block.EntityBlock; }

        public RenderShape m_60799_() { return f_61112_.m_7514_(asState()); }

        public int m_60791_() { return f_61112_.properties().lightEmission.applyAsInt(asState()); }

        // getDestroySpeed: the block's hardness
        public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.properties().destroyTime; }

        public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(asState(), level, pos); }

        // isFaceSturdy: full collision blocks are sturdy on every face
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            // Compares only the collision shape's bounds with the full cube and gives every face
            // the same answer, whereas the game checks each face's support shape.
            return !m_60795_() && f_61112_.properties().hasCollision && f_61112_.properties().canOcclude
                    && m_60812_(level, pos).m_83299_().equals(Shapes.m_83144_().m_83299_());
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return f_61112_.m_5939_(asState(), level, pos, CollisionContext.m_82749_());
        }

        public FluidState m_60819_() { return f_61112_.m_5888_(asState()); }

        public boolean m_60815_() { return f_61112_.properties().canOcclude; }

        private BlockState asState() { return (BlockState) this; }
    }
}
