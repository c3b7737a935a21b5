// Stand-in for Minecraft's Frustum: the camera's view volume; with no view cone here it holds everything.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    /** Whether a box can be seen; nothing is culled without a view cone. */
    public boolean isVisible(AABB box) {
        return box != null;
    }
}
