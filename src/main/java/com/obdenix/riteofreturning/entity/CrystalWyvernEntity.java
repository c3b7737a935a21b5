/*
 * Fixes the variant to CRYSTAL, so BaseWyvernEntity uses crystal dust, the 12-damage beam with
 * extra particles, and crystal drops.
 */
package com.obdenix.riteofreturning.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CrystalWyvernEntity extends BaseWyvernEntity {
    public CrystalWyvernEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    public Variant getVariant() {
        // A constant return keeps this usable during the superclass constructor.
        return Variant.CRYSTAL;
    }
}
