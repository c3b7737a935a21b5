// Stand-in for Minecraft's GoalSelector, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// Runs goals by priority: a lower number wins a flag; goals sharing no flag run side by side.
public class GoalSelector {
    public static class Entry {
        public final int priority;
        public final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    // addGoal
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
    }

    // removeGoal
    public void m_25363_(Goal goal) {
        entries.removeIf(e -> {
            if (e.goal != goal) return false;
            stopEntry(e);
            return true;
        });
    }

    public List<Entry> entries() {
        return entries;
    }

    private void stopEntry(Entry e) {
        if (!e.running) return;
        e.running = false;
        e.goal.m_8041_();
        lockedFlags.values().removeIf(owner -> owner == e);
    }

    // Called once per mob tick by Mob (the host's stand-in for the game's goal ticking).
    public void tick() {
        // Stop goals that may no longer run.
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running && !e.goal.m_8045_()) stopEntry(e);
        }
        // Start goals whose flags are free or held by a lower-priority interruptible goal.
        List<Entry> sorted = new ArrayList<>(entries);
        sorted.sort((a, b) -> Integer.compare(a.priority, b.priority));
        for (Entry e : sorted) {
            if (e.running || !canTakeFlags(e)) continue;
            if (!e.goal.m_8036_()) continue;
            for (Goal.Flag f : e.goal.m_7684_()) {
                Entry owner = lockedFlags.get(f);
                if (owner != null && owner != e) stopEntry(owner);
                lockedFlags.put(f, e);
            }
            e.running = true;
            e.goal.m_8056_();
        }
        // Selection and goal ticks run on every call; the game reselects, and ticks goals without
        // requiresUpdateEveryTick, only every other tick.
        for (Entry e : new ArrayList<>(entries)) {
            if (e.running) e.goal.m_8037_();
        }
    }

    private boolean canTakeFlags(Entry e) {
        for (Goal.Flag f : e.goal.m_7684_()) {
            Entry owner = lockedFlags.get(f);
            if (owner != null && owner != e && (owner.priority <= e.priority || !owner.goal.m_6767_())) return false;
        }
        return true;
    }
}
