// Stand-in for Minecraft's EntityDimensions, written from the mod's calls.
package net.minecraft.world.entity;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    // scalable
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    // makeBoundingBox
    public net.minecraft.world.phys.AABB m_20393_(double x, double y, double z) {
        double half = f_20377_ / 2.0;
        return new net.minecraft.world.phys.AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }
}
