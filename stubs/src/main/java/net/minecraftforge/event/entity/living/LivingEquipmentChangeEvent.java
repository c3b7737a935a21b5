// Stand-in for Forge's LivingEquipmentChangeEvent, written from the mod's calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    /**
     * Forge also gives the old and new stacks.
     */
    private final EquipmentSlot slot;

    public LivingEquipmentChangeEvent(LivingEntity entity, EquipmentSlot slot) {
        super(entity);
        this.slot = slot;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }
}
