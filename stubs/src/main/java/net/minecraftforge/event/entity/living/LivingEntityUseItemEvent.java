// Stand-in for Forge's LivingEntityUseItemEvent, written from the mod's calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

public class LivingEntityUseItemEvent extends LivingEvent {
    private int duration;

    public LivingEntityUseItemEvent(LivingEntity entity, int duration) {
        super(entity);
        this.duration = duration;
    }

    /**
     * There is no setter, so a listener cannot change the duration as Forge's setDuration allows.
     */
    public int getDuration() {
        return duration;
    }

    // Posted when an entity starts using an item; cancelled means the use does not start.
    @Cancelable
    public static class Start extends LivingEntityUseItemEvent {
        public Start(LivingEntity entity, int duration) {
            super(entity, duration);
        }
    }
}
