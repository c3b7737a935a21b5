// Stand-in for Minecraft's PlayerAdvancements, written from the mod's calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

// One player's progress on every advancement.
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private final net.minecraft.server.level.ServerPlayer player;

    public PlayerAdvancements() {
        this(null);
    }

    public PlayerAdvancements(net.minecraft.server.level.ServerPlayer player) {
        this.player = player;
    }

    // getOrStartProgress
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    // award: true when the criterion was newly granted
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Minecraft also grants rewards and announces completion here; this stub only records the
        // criterion.
        return m_135996_(advancement).m_8196_(criterion);
    }

    // revoke: true when the criterion was taken away
    public boolean m_135998_(Advancement advancement, String criterion) {
        return m_135996_(advancement).m_8209_(criterion);
    }

    // Copies another player's progress (used when a player object is replaced).
    public void copyFrom(PlayerAdvancements other) {
        progress.clear();
        for (Map.Entry<Advancement, AdvancementProgress> e : other.progress.entrySet()) {
            AdvancementProgress p = m_135996_(e.getKey());
            for (String c : e.getValue().m_8220_()) {
                p.m_8196_(c);
            }
        }
    }
}
