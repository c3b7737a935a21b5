// Stand-in for Minecraft's Enchantments: the vanilla ones the mod names, registered under their ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.MobType;

/**
 * Only sharpness, loyalty and riptide exist here, built without the rarity and equipment slots
 * Minecraft's enchantments carry.
 */
public class Enchantments {
    public static final Enchantment f_44977_ = register("sharpness", new Enchantment(EnchantmentCategory.WEAPON, 5) {
        @Override
        public float m_7335_(int level, MobType type) {
            return 1.0F + Math.max(0, level - 1) * 0.5F;
        }
    });
    public static final Enchantment f_44955_ = register("loyalty", new Enchantment(EnchantmentCategory.TRIDENT, 3));
    public static final Enchantment f_44957_ = register("riptide", new Enchantment(EnchantmentCategory.TRIDENT, 3));

    private static Enchantment register(String id, Enchantment enchantment) {
        return Registry.register(BuiltInRegistries.ENCHANTMENT, id, enchantment);
    }
}
