// Stand-in for Minecraft's ItemCooldowns, written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    // isOnCooldown
    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    // getCooldownPercent: the fraction of the cooldown still to run
    public float m_41521_(Item item, float partialTick) {
        int[] span = cooldowns.get(item);
        if (span == null) {
            return 0.0F;
        }
        float total = span[1] - span[0];
        float left = span[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    // tick: the owning player calls this once a tick
    public void m_41518_() {
        tickCount++;
        Iterator<int[]> it = cooldowns.values().iterator();
        while (it.hasNext()) {
            if (it.next()[1] <= tickCount) {
                it.remove();
            }
        }
    }

    // addCooldown
    public void m_41524_(Item item, int ticks) {
        // Zero or fewer ticks clear the entry here; Minecraft stores it anyway.
        if (ticks <= 0) {
            cooldowns.remove(item);
            return;
        }
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    // Plumbing: takes over another player's cooldowns, as the server's cooldown packets tell the client.
    public void copyFrom(ItemCooldowns other) {
        cooldowns.clear();
        int shift = tickCount - other.tickCount;
        other.cooldowns.forEach((item, span) -> cooldowns.put(item, new int[] {span[0] + shift, span[1] + shift}));
    }

    // removeCooldown
    public void m_41527_(Item item) {
        cooldowns.remove(item);
    }
}
