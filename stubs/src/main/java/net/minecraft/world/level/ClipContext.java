// Stand-in for Minecraft's ClipContext, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A fluid that the context stops at counts as a full block here, unlike Minecraft, which uses the
 * fluid's own height, and collider is the only block shape mode.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 to() { return to; }
    public Vec3 from() { return from; }

    public VoxelShape blockShape(BlockState state, BlockGetter level, BlockPos pos) {
        CollisionContext ctx = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
        return block == Block.COLLIDER ? state.m_60734_().m_5939_(state, level, pos, ctx) : state.m_60734_().m_5940_(state, level, pos, ctx);
    }

    // A full block for fluids the context stops at.
    public VoxelShape fluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        boolean stops = fluid == Fluid.ANY ? !state.m_76178_() : fluid == Fluid.SOURCE_ONLY && state.m_76170_();
        return stops ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
