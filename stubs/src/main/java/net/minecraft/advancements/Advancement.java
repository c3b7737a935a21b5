// Stand-in for Minecraft's Advancement, written from the mod's calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

// An advancement: its id, its criteria names and the requirement groups (each group needs one of its names).
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        List<List<String>> groups = new ArrayList<>();
        if (requirements == null || requirements.isEmpty()) {
            for (String c : criteria) {
                groups.add(List.of(c));
            }
        } else {
            for (List<String> g : requirements) {
                groups.add(List.copyOf(g));
            }
        }
        this.requirements = List.copyOf(groups);
    }

    // getCriteria names
    public List<String> criteria() {
        return criteria;
    }

    // getRequirements
    public List<List<String>> requirements() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement[" + id + "]";
    }
}
