// Stand-in for Minecraft's Enchantment, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;

public class Enchantment {
    public final EnchantmentCategory f_44672_;
    private final int maxLevel;

    public Enchantment(EnchantmentCategory category, int maxLevel) {
        this.f_44672_ = category;
        this.maxLevel = maxLevel;
    }

    // getMaxLevel
    public int m_6586_() {
        return maxLevel;
    }

    // getDamageBonus
    public float m_7335_(int level, MobType type) {
        return 0.0F;
    }

    // doPostAttack: the attacker's enchantment after a hit
    public void m_7677_(LivingEntity attacker, Entity target, int level) {
    }

    // doPostHurt: the victim's enchantment after being hit
    public void m_7675_(LivingEntity victim, Entity attacker, int level) {
    }

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.ENCHANTMENT.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
