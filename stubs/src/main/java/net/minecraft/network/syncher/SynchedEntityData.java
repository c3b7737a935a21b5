// Stand-in for Minecraft's SynchedEntityData, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Highest id given out per entity class; subclasses continue after their parent.
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    // defineId
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(owner)) {
            id = ID_POOL.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) {
                    id = ID_POOL.get(c) + 1;
                    break;
                }
            }
        }
        // There is no upper limit here, where Minecraft's defineId throws once an id passes 254.
        ID_POOL.put(owner, id);
        return serializer.m_135021_(id);
    }

    // define
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        values.put(key.m_135015_(), value);
    }

    // get
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Unknown data item " + key.m_135015_() + " for " + entity);
        }
        return (T) values.get(key.m_135015_());
    }

    // set
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.m_135015_(), key.m_135016_().m_7020_(value));
            entity.m_7350_(key);
        }
    }
}
