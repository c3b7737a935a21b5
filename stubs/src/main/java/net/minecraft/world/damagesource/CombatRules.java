// Stand-in for Minecraft's CombatRules, written from the mod's calls.
package net.minecraft.world.damagesource;

public final class CombatRules {
    private CombatRules() {
    }

    // getDamageAfterAbsorb: armour takes 4% a point, less against big hits, at least a fifth of the armour, at most 20 points
    public static float m_19272_(float damage, float armor, float toughness) {
        float reduced = Math.max(armor - damage / (2.0F + toughness / 4.0F), armor * 0.2F);
        reduced = Math.min(reduced, 20.0F);
        return damage * (1.0F - reduced / 25.0F);
    }
}
