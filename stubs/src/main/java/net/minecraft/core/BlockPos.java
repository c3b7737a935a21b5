// Stand-in for Minecraft's BlockPos, written from the mod's calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    // ZERO
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    // containing(double, double, double)
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    // containing(Position)
    public static BlockPos m_274446_(Position p) {
        return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    // asLong: 26 bits x, 26 bits z, 12 bits y
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    // of(long)
    public static BlockPos m_122022_(long packed) {
        int px = (int) (packed >> 38);
        int pz = (int) (packed << 26 >> 38);
        int py = (int) (packed << 52 >> 52);
        return new BlockPos(px, py, pz);
    }

    // offset(int, int, int)
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    // offset(Vec3i)
    public BlockPos m_121955_(Vec3i v) {
        return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    // above
    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    // above(n)
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    // below
    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    // below(n)
    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    // north
    public BlockPos m_122012_() {
        return m_122013_(1);
    }

    // north(n)
    public BlockPos m_122013_(int n) {
        return m_7918_(0, 0, -n);
    }

    // south
    public BlockPos m_122019_() {
        return m_122020_(1);
    }

    // south(n)
    public BlockPos m_122020_(int n) {
        return m_7918_(0, 0, n);
    }

    // west
    public BlockPos m_122024_() {
        return m_122025_(1);
    }

    // west(n)
    public BlockPos m_122025_(int n) {
        return m_7918_(-n, 0, 0);
    }

    // east
    public BlockPos m_122029_() {
        return m_122030_(1);
    }

    // east(n)
    public BlockPos m_122030_(int n) {
        return m_7918_(n, 0, 0);
    }

    // relative(Direction)
    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_());
    }

    // immutable
    public BlockPos m_7949_() {
        return this;
    }

    // mutable
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(x, y, z);
    }

    // betweenClosed: every position in the box, corners included
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        // Builds the whole list up front, one new immutable BlockPos per cell, whereas Minecraft's
        // betweenClosed yields cells lazily and reuses one mutable position that callers must
        // copy.
        int x0 = Math.min(a.x, b.x), x1 = Math.max(a.x, b.x);
        int y0 = Math.min(a.y, b.y), y1 = Math.max(a.y, b.y);
        int z0 = Math.min(a.z, b.z), z1 = Math.max(a.z, b.z);
        List<BlockPos> out = new ArrayList<>();
        // Order here is x fastest, then z, then y, unlike Minecraft's x, then y, then z: from
        // (0,0,0) to (1,1,1) the third position here is (0,0,1), where Minecraft's is (0,1,0).
        for (int yy = y0; yy <= y1; yy++) {
            for (int zz = z0; zz <= z1; zz++) {
                for (int xx = x0; xx <= x1; xx++) {
                    out.add(new BlockPos(xx, yy, zz));
                }
            }
        }
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        // move(Direction)
        public MutableBlockPos m_122173_(Direction d) {
            x += d.m_122429_();
            y += d.m_122430_();
            z += d.m_122431_();
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
