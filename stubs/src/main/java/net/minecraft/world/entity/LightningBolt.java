// Stand-in for Minecraft's LightningBolt, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private final Set<Entity> hit = new HashSet<>();
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    // tick: strikes the entities around it once, burns them, and is gone after a few ticks
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82377_(3.0, 3.0, 3.0), Entity::m_6084_)) {
                if (hit.add(entity)) {
                    // Burned and hurt directly here; the game calls the entity's thunderHit.
                    entity.m_20254_(8);
                    entity.m_6469_(m_269291_().m_269548_(), 5.0F);
                }
            }
        }
        if (--life < 0) {
            m_146870_();
        }
    }
}
