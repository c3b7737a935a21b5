// Stand-in for Minecraft's Tier, written from the mod's calls.
package net.minecraft.world.item;

public interface Tier {
    // getUses
    int m_6609_();

    // getSpeed
    float m_6624_();

    // getAttackDamageBonus
    float m_6631_();

    // getLevel
    int m_6604_();

    // getEnchantmentValue
    int m_6601_();
}
