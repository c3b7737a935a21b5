// Stand-in for Minecraft's Explosion, written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fluids add no resistance to the block rays here, and entity damage and push ignore both how much
 * of the blast each entity can see and any blast protection. The push aims at the entity's feet
 * rather than its eyes. Breaking only turns the found blocks to air, with no drops, sound,
 * particles or block explosion callbacks, unlike Minecraft.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    // explode: finds the blocks to break and hurts the entities in reach
    public void m_46061_() {
        if (breaksBlocks) {
            Set<BlockPos> found = new LinkedHashSet<>();
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    for (int k = 0; k < 16; k++) {
                        if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                        double dx = i / 15.0D * 2.0D - 1.0D, dy = j / 15.0D * 2.0D - 1.0D, dz = k / 15.0D * 2.0D - 1.0D;
                        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        dx /= len;
                        dy /= len;
                        dz /= len;
                        float power = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
                        double px = x, py = y, pz = z;
                        while (power > 0.0F) {
                            BlockPos pos = BlockPos.m_274561_(px, py, pz);
                            BlockState state = level.m_8055_(pos);
                            if (!state.m_60795_()) {
                                float resistance = state.m_60734_().properties().explosionResistanceValue();
                                power -= (resistance + 0.3F) * 0.3F;
                                if (power > 0.0F && state.m_60734_().properties().destroyTimeValue() >= 0.0F) found.add(pos);
                            }
                            px += dx * 0.3D;
                            py += dy * 0.3D;
                            pz += dz * 0.3D;
                            power -= 0.22500001F;
                        }
                    }
                }
            }
            toBlow.addAll(found);
        }
        double reach = radius * 2.0D;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        Vec3 center = new Vec3(x, y, z);
        for (Entity entity : level.m_6249_(source, box, e -> true)) {
            double dist = Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (dist > 1.0D) continue;
            Vec3 away = entity.m_20182_().m_82546_(center);
            double impact = 1.0D - dist;
            float damage = (float) ((int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            entity.m_6469_(level.m_269111_().m_269093_(source, source), damage);
            if (away.m_82556_() > 1.0E-8D) entity.m_20256_(entity.m_20184_().m_82549_(away.m_82541_().m_82490_(impact)));
            hitEntities.add(entity);
        }
    }

    // finalizeExplosion: breaks the blocks found
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos pos : toBlow) {
            if (!level.m_8055_(pos).m_60795_()) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
