// Stand-in for Pehkui's ScaleType, written from the mod's calls.
package virtuoel.pehkui.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;

// A kind of scale (base, motion, ...); each entity gets its own ScaleData per type.
public class ScaleType {
    private final Map<Entity, ScaleData> data = new WeakHashMap<>();

    public ScaleData getScaleData(Entity entity) {
        synchronized (data) {
            // Null entity gets data here; Pehkui throws.
            return data.computeIfAbsent(entity, e -> new ScaleData());
        }
    }
}
