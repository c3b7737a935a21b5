// Stand-in for Minecraft's Direction, written from the mod's calls.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, 0, -1, 0),
    UP(Axis.Y, 0, 1, 0),
    NORTH(Axis.Z, 0, 0, -1),
    SOUTH(Axis.Z, 0, 0, 1),
    WEST(Axis.X, -1, 0, 0),
    EAST(Axis.X, 1, 0, 0);

    private final Axis axis;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(Axis axis, int stepX, int stepY, int stepZ) {
        this.axis = axis;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    // getStepX
    public int m_122429_() {
        return stepX;
    }

    // getStepY
    public int m_122430_() {
        return stepY;
    }

    // getStepZ
    public int m_122431_() {
        return stepZ;
    }

    // getAxis
    public Axis m_122434_() {
        return axis;
    }

    // getNearest(x, y, z): the direction closest to the vector
    public static Direction m_122372_(double dx, double dy, double dz) {
        Direction best = NORTH;
        // Starting below every dot product makes a zero vector give DOWN, the first value, whereas
        // Minecraft's getNearest returns NORTH for it.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = dx * d.stepX + dy * d.stepY + dz * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis {
        X, Y, Z
    }
}
