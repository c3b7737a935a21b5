// Stand-in for Minecraft's CollisionContext, written from the mod's calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return () -> null;
    }

    static CollisionContext m_82750_(Entity entity) {
        return () -> entity;
    }

    // The entity the shape is asked for, or null.
    Entity entity();
}
