// Stand-in for Minecraft's TamableAnimal, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements OwnableEntity {
    private UUID ownerUUID;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    // getOwnerUUID
    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    // isTame
    public boolean m_21824_() {
        return tame;
    }

    // isOwnedBy
    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity.m_20148_().equals(ownerUUID);
    }

    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            LivingEntity owner = m_269323_();
            if (other == owner) {
                return true;
            }
            if (owner != null) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        return !m_21830_(target) && super.m_6779_(target);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only the owner UUID is written and read in this stub; Minecraft also saves and loads the
        // Sitting flag here.
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
    }
}
