// Stand-in for Minecraft's AbstractHorse, written from the mod's calls.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

// A rideable animal that can be tamed by a player.
public abstract class AbstractHorse extends Animal {
    /**
     * Only saved data sets this; Minecraft's horse is tamed by riding.
     */
    private boolean tamed;
    private UUID ownerId;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    // isTamed
    public boolean m_30614_() {
        return tamed;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tame", tamed);
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        tamed = tag.m_128471_("Tame");
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
