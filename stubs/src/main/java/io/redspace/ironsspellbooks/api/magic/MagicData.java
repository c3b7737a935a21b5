// Stand-in for Iron's Spellbooks' MagicData, written from the mod's calls.
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

// The mana pool Iron's Spellbooks keeps for each entity.
public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    private float mana = 100.0F;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        if (entity == null) {
            return null;
        }
        synchronized (DATA) {
            return DATA.computeIfAbsent(entity, e -> new MagicData());
        }
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public void addMana(float amount) {
        this.mana += amount;
    }
}
