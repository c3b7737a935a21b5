// Stand-in for Minecraft's BaseFireBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    private final float fireDamage;

    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    // entityInside: sets the entity alight and burns it
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Sets fire even on fire-immune entities; the game skips those.
        entity.m_20254_(8);
        entity.m_6469_(level.m_269111_().m_269549_(), fireDamage);
    }
}
