// Stand-in for Walkers' ShapeType, written from the mod's calls.
package tocraft.walkers.api.variant;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

// The kind of entity a player can take the shape of.
public class ShapeType<T extends LivingEntity> {
    private final EntityType<T> entityType;

    public ShapeType(EntityType<T> entityType) {
        this.entityType = entityType;
    }

    @SuppressWarnings("unchecked")
    public static <Z extends LivingEntity> ShapeType<Z> from(Z entity) {
        if (entity == null) {
            return null;
        }
        return new ShapeType<>((EntityType<Z>) entity.m_6095_());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeType<?> other && other.entityType == entityType;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(entityType);
    }
}
