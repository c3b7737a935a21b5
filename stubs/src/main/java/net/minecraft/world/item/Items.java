// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Items {
    /**
     * Several entries are plainer than Minecraft's: the golden apple has no food so it is not
     * edible, the netherite pickaxe is a TieredItem without attack modifiers, and the bucket,
     * cobweb and wool are plain items rather than bucket or block items.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_41863_ = register("cobweb", new Item(new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42393_ = register("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    public static final Item f_42395_ = register("netherite_pickaxe", new TieredItem(Tiers.NETHERITE, new Item.Properties().m_41486_()));
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42480_ = register("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties().m_41486_()));
    public static final Item f_42481_ = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_()));
    public static final Item f_42482_ = register("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_()));
    public static final Item f_42483_ = register("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties().m_41486_()));
    public static final Item f_42521_ = register("string", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    static {
        // the wool items, so the wool item tag has members
        for (DyeColor color : DyeColor.values()) {
            register(color.name().toLowerCase(java.util.Locale.ROOT) + "_wool", new Item(new Item.Properties()));
        }
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
