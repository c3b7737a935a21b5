// Stand-in for Forge's SpawnPlacementRegisterEvent, written from the mod's calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

// Keeps every registration in a list the host reads after posting.
public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
    /**
     * Only OR exists here; Forge also offers AND and REPLACE.
     */
    public enum Operation { OR }

    public record Entry(EntityType<?> type, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                        SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {
    }

    private final List<Entry> entries;

    public SpawnPlacementRegisterEvent(List<Entry> entries) {
        this.entries = entries;
    }

    public SpawnPlacementRegisterEvent() {
        this(new ArrayList<>());
    }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        // Appends each call as given, even a repeat for one type; Forge merges it with earlier
        // ones by operation.
        entries.add(new Entry(type, placementType, heightmap, predicate, operation));
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
