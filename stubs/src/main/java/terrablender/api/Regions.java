// Stand-in for TerraBlender's Regions, written from the mod's calls.
package terrablender.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The registered regions, in registration order.
public final class Regions {
    private static final List<Region> REGIONS = new ArrayList<>();

    private Regions() {
    }

    public static synchronized void register(Region region) {
        for (Region existing : REGIONS) {
            if (existing.getName().equals(region.getName())) {
                throw new IllegalStateException("Region " + region.getName() + " is already registered");
            }
        }
        REGIONS.add(region);
    }

    public static synchronized List<Region> get() {
        return Collections.unmodifiableList(new ArrayList<>(REGIONS));
    }
}
