// Stand-in for Minecraft's Chicken, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// Lays an egg every 6000 to 12000 ticks.
public class Chicken extends Animal {
    public int f_28231_;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        this.f_28231_ = 6000 + this.f_19796_.m_188503_(6000);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_28263_() {
        return Animal.m_21552_().m_22268_(Attributes.f_22276_, 4.0D).m_22268_(Attributes.f_22279_, 0.25D);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Lays silently and also for chicken jockeys; Minecraft's chicken skips jockeys and plays
        // its egg sound.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_6162_() && --this.f_28231_ <= 0) {
            this.m_19998_(Items.f_42521_);
            this.f_28231_ = 6000 + this.f_19796_.m_188503_(6000);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("EggLayTime", f_28231_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("EggLayTime")) f_28231_ = tag.m_128451_("EggLayTime");
    }
}
