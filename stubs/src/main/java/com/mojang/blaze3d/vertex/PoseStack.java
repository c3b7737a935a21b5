// Stand-in for Minecraft's PoseStack, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        Pose pose = poses.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // a uniform scale leaves normals alone, except for a flip of sign
            if (x < 0) pose.normal.scale(-1.0F);
            return;
        }
        // inverse scale, normalised so the normal matrix keeps unit determinant
        float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
        float norm = (float) (1.0D / Math.cbrt(ix * iy * iz));
        pose.normal.scale(norm * ix, norm * iy, norm * iz);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose pose = poses.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void m_252931_(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() {
        // Popping the last pose throws here; Minecraft's PoseStack removes it without a check.
        if (poses.size() <= 1) {
            throw new IllegalStateException("PoseStack popped more often than pushed");
        }
        poses.removeLast();
    }

    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
