// Stand-in for Minecraft's EnchantmentHelper, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Enchantments live in a stack's tag as a list of {id, lvl} under "Enchantments"
// ("StoredEnchantments" for enchanted books).
public class EnchantmentHelper {
    // loads the vanilla enchantments so their ids resolve
    private static final Enchantment VANILLA = Enchantments.f_44977_;

    // storeEnchantment
    public static CompoundTag m_182443_(ResourceLocation id, int level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(id));
        tag.m_128376_("lvl", (short) level);
        return tag;
    }

    // getEnchantmentId
    public static ResourceLocation m_182432_(Enchantment enchantment) {
        return BuiltInRegistries.ENCHANTMENT.getKey(enchantment);
    }

    private static Enchantment byId(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? null : BuiltInRegistries.ENCHANTMENT.get(location);
    }

    // getItemEnchantmentLevel
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }
        ResourceLocation id = m_182432_(enchantment);
        ListTag list = stack.m_41785_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id != null && id.equals(ResourceLocation.m_135820_(entry.m_128461_("id")))) {
                return Math.max(0, Math.min(255, entry.m_128451_("lvl")));
            }
        }
        return 0;
    }

    // getEnchantments (stored ones for a book)
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    // deserializeEnchantments
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = byId(entry.m_128461_("id"));
            if (enchantment != null) {
                map.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return map;
    }

    // setEnchantments: rewrites the list (books keep theirs as stored enchantments)
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        // For books this replaces the whole stored list, unlike Minecraft, which merges each entry
        // into the book's existing stored enchantments.
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getKey() != null) {
                list.add(m_182443_(m_182432_(e.getKey()), e.getValue()));
            }
        }
        String key = stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments";
        if (list.isEmpty()) {
            stack.m_41749_(key);
        } else {
            stack.m_41784_().m_128365_(key, list);
        }
    }

    // getDamageBonus
    public static float m_44833_(ItemStack stack, MobType type) {
        float bonus = 0.0F;
        // For a book this sums its stored enchantments, where Minecraft reads only the regular
        // list.
        for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet()) {
            bonus += e.getKey().m_7335_(e.getValue(), type);
        }
        return bonus;
    }

    // getLoyalty
    public static int m_44928_(ItemStack stack) {
        return m_44843_(Enchantments.f_44955_, stack);
    }

    // getRiptide
    public static int m_44932_(ItemStack stack) {
        return m_44843_(Enchantments.f_44957_, stack);
    }

    // doPostHurtEffects: the victim's worn enchantments react to the attacker
    public static void m_44823_(LivingEntity victim, Entity attacker) {
        if (victim == null) {
            return;
        }
        // Minecraft also runs an attacking player's main-hand enchantments here, which this skips.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            for (Map.Entry<Enchantment, Integer> e : m_44831_(victim.m_6844_(slot)).entrySet()) {
                e.getKey().m_7675_(victim, attacker, e.getValue());
            }
        }
    }

    // doPostDamageEffects: the attacker's weapon enchantments react to the target
    public static void m_44896_(LivingEntity attacker, Entity target) {
        if (attacker == null) {
            return;
        }
        // Minecraft also runs a hit player's main-hand enchantments here, which this skips.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            for (Map.Entry<Enchantment, Integer> e : m_44831_(attacker.m_6844_(slot)).entrySet()) {
                e.getKey().m_7677_(attacker, target, e.getValue());
            }
        }
    }
}
