// Stand-in for Minecraft's AdvancementProgress, written from the mod's calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Which criteria of one advancement a player has.
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    // isDone: every requirement group has a done criterion
    public boolean m_8193_() {
        if (advancement.requirements().isEmpty()) {
            return false;
        }
        for (List<String> group : advancement.requirements()) {
            if (group.stream().noneMatch(done::contains)) {
                return false;
            }
        }
        return true;
    }

    // grantProgress
    public boolean m_8196_(String criterion) {
        return advancement.criteria().contains(criterion) && done.add(criterion);
    }

    // revokeProgress
    public boolean m_8209_(String criterion) {
        return done.remove(criterion);
    }

    // getCompletedCriteria
    public Iterable<String> m_8220_() {
        return Set.copyOf(done);
    }

}
