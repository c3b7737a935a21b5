// Stand-in for Minecraft's EnchantmentCategory, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * Only two of Minecraft's categories, each testing its item type as Minecraft does.
 */
public enum EnchantmentCategory {
    WEAPON {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof SwordItem;
        }
    },
    TRIDENT {
        @Override
        public boolean m_7454_(Item item) {
            return item instanceof TridentItem;
        }
    };

    // canEnchant
    public abstract boolean m_7454_(Item item);
}
