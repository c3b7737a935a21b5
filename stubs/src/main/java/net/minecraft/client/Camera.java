// Stand-in for Minecraft's Camera: only its position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    /**
     * Always at the origin, unlike the game's moving camera.
     */
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

    public Vec3 m_90583_() {
        return position;
    }
}
