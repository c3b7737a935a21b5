// Stand-in for Minecraft's LevelReader, written from the mod's calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

// Also carries what the game splits into EntityGetter and CollisionGetter.
public interface LevelReader extends BlockGetter {
    Holder<Biome> m_204166_(BlockPos pos);

    // getMaxLocalRawBrightness(pos, skyDarken)
    int m_45524_(BlockPos pos, int amount);

    // getMaxLocalRawBrightness(pos)
    int m_46803_(BlockPos pos);

    boolean m_46859_(BlockPos pos);

    // canSeeSky
    boolean m_45527_(BlockPos pos);

    int m_6924_(Heightmap.Types type, int x, int z);

    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);

    int m_5736_();

    boolean m_5776_();

    // hasChunk
    boolean m_7232_(int chunkX, int chunkZ);

    // noCollision(entity, box)
    boolean m_45756_(Entity entity, AABB box);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);

    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

    List<? extends Player> m_6907_();

    Player m_45930_(Entity entity, double distance);

    Player m_45924_(double x, double y, double z, double distance, boolean creativeToo);

    Player m_46003_(UUID id);

    DamageSources m_269111_();
}
