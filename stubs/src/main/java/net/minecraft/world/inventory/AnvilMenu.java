// Stand-in for Minecraft's AnvilMenu (with Forge's AnvilUpdateEvent), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class AnvilMenu extends ItemCombinerMenu {
    private String itemName;
    private int materialCost;
    private int cost;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(MenuType.ANVIL, containerId, inventory);
    }

    // setItemName: renames the result
    public boolean m_39020_(String name) {
        this.itemName = name;
        m_6640_();
        return true;
    }

    // createResult: Forge's AnvilUpdateEvent first, then plain renaming and enchantment merging
    @Override
    public void m_6640_() {
        ItemStack left = f_39769_.m_8020_(0);
        ItemStack right = f_39769_.m_8020_(1);
        materialCost = 0;
        cost = 0;
        if (left.m_41619_()) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        net.minecraftforge.event.AnvilUpdateEvent event = new net.minecraftforge.event.AnvilUpdateEvent(left, right, itemName, 1);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        if (!event.getOutput().m_41619_()) {
            f_39768_.m_6836_(0, event.getOutput());
            materialCost = event.getMaterialCost();
            cost = (int) event.getCost();
            return;
        }
        ItemStack result = left.m_41777_();
        int levels = 0;
        if (!right.m_41619_()) {
            boolean book = right.m_150930_(Items.f_42690_) && !EnchantmentHelper.m_44831_(right).isEmpty();
            if (book && !left.m_41720_().isBookEnchantable(left, right)) {
                f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            // Like items merge only their enchantments: durability isn't combined, and repairing
            // with a material, which Minecraft allows, gives no result here.
            if (!book && !ItemStack.m_41656_(left, right)) {
                f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            Map<Enchantment, Integer> merged = EnchantmentHelper.m_44831_(left);
            for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(right).entrySet()) {
                Enchantment enchantment = e.getKey();
                if (!left.m_41720_().canApplyAtEnchantingTable(left, enchantment) && !left.m_150930_(Items.f_42690_)) {
                    continue;
                }
                int have = merged.getOrDefault(enchantment, 0);
                // Minecraft also drops enchantments that clash with ones already on the item and
                // prices each by rarity; here the cost just adds up the merged levels.
                int level = have == e.getValue() ? have + 1 : Math.max(have, e.getValue());
                merged.put(enchantment, Math.min(level, enchantment.m_6586_()));
                levels += level;
            }
            EnchantmentHelper.m_44865_(merged, result);
            materialCost = 1;
        }
        if (itemName != null && !itemName.isBlank() && !itemName.equals(left.m_41611_().getString())) {
            result.m_41714_(Component.m_237113_(itemName));
            levels++;
        }
        if (levels == 0) {
            result = ItemStack.f_41583_;
        }
        cost = result.m_41619_() ? 0 : levels;
        f_39768_.m_6836_(0, result);
    }

    // getCost: the experience levels the result costs
    public int m_39028_() {
        return cost;
    }

    // onTake: the left input is used up, the right by the material cost
    @Override
    protected void m_142365_(Player player, ItemStack stack) {
        // No experience levels are taken and the anvil is never damaged, unlike Minecraft.
        int used = materialCost;
        f_39769_.m_6836_(0, ItemStack.f_41583_);
        if (used > 0) {
            f_39769_.m_7407_(1, used);
        }
    }
}
