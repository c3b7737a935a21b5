// Stand-in for Minecraft's VoxelShape, written from the mod's calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    // The shape as a union of boxes in block-local coordinates (0..1).
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> m_83299_() {
        return new ArrayList<>(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }
}
