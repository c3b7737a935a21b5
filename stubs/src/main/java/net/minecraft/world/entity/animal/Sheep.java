// Stand-in for Minecraft's Sheep, written from the mod's calls.
package net.minecraft.world.entity.animal;

import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A coloured fleece that shearing drops as 1-3 wool; the wool grows back after a while.
public class Sheep extends Animal {
    private DyeColor color = DyeColor.WHITE;
    private boolean sheared;
    private int regrowTicks;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    // createAttributes
    public static AttributeSupplier.Builder m_29873_() {
        return Animal.m_21552_().m_22268_(Attributes.f_22276_, 8.0D).m_22268_(Attributes.f_22279_, 0.23D);
    }

    // getColor
    public DyeColor m_29874_() {
        return color;
    }

    // setColor
    public void m_29855_(DyeColor color) {
        this.color = color;
    }

    // setSheared
    public void m_29878_(boolean sheared) {
        this.sheared = sheared;
        this.regrowTicks = sheared ? 1200 + this.f_19796_.m_188503_(1200) : 0;
    }

    // readyForShearing
    public boolean m_6220_() {
        return this.m_6084_() && !sheared && !this.m_6162_();
    }

    // shear: drops 1-3 wool of the sheep's colour (when the wool item is registered)
    public void m_5851_(SoundSource source) {
        // No shear sound and no scattered drops here; Minecraft plays the sound through the source
        // and tosses each wool item a little.
        m_29878_(true);
        Item wool = BuiltInRegistries.ITEM.getOptional(
                new ResourceLocation("minecraft", color.name().toLowerCase(Locale.ROOT) + "_wool")).orElse(null);
        if (wool == null) return;
        int count = 1 + this.f_19796_.m_188503_(3);
        for (int i = 0; i < count; i++) {
            this.m_5552_(new ItemStack(wool), 1.0F);
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Stands in for eating grass: the fleece grows back after one to two minutes.
        if (sheared && !this.m_9236_().f_46443_ && --regrowTicks <= 0) m_29878_(false);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Sheared", sheared);
        tag.m_128344_("Color", (byte) color.m_41060_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_29878_(tag.m_128471_("Sheared"));
        m_29855_(DyeColor.m_41053_(tag.m_128445_("Color")));
    }
}
