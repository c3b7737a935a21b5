// Stand-in for Minecraft's Tier, written from the mod's calls.
package net.minecraft.world.item;

/**
 * Minecraft's Tier declares more.
 */
public interface Tier {
    // getUses
    int m_6609_();

    // getAttackDamageBonus
    float m_6631_();
}
