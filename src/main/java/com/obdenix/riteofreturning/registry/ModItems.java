/*
 * Declares the mod's items as static RegistryObject handles on a single DeferredRegister for the
 * riteofreturning namespace. The entries cover crafting materials, spears and blades, two armor
 * sets, socket gems, wyvern parts, gear and eggs, spawn eggs, two buckets and block items. Each
 * field pairs a lowercase id with a supplier, and register hands back the handle immediately.
 * Blocks, entities and fluids come from ModBlocks, ModEntities and ModFluids, and items built with
 * their own classes get their behaviour there. The class has no methods; everything happens in
 * field initializers.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.config.CommonConfig;
import com.obdenix.riteofreturning.item.CrownOfTheSpiderItem;
import com.obdenix.riteofreturning.item.CrystalHeartItem;
import com.obdenix.riteofreturning.item.DeathsShadowItem;
import com.obdenix.riteofreturning.item.FlameSoulCompassItem;
import com.obdenix.riteofreturning.item.GemOfShadowsItem;
import com.obdenix.riteofreturning.item.SeekerOrbItem;
import com.obdenix.riteofreturning.item.ShadowArmorItem;
import com.obdenix.riteofreturning.item.SocketGemItem;
import com.obdenix.riteofreturning.item.SoulFlameBladeItem;
import com.obdenix.riteofreturning.item.SoulSeekerNecklaceItem;
import com.obdenix.riteofreturning.item.SoulSpearItem;
import com.obdenix.riteofreturning.item.SoulboundArmorItem;
import com.obdenix.riteofreturning.item.SoulfireBroadswordItem;
import com.obdenix.riteofreturning.item.SoulfireMagiBladeItem;
import com.obdenix.riteofreturning.item.SpearVariant;
import com.obdenix.riteofreturning.item.WispTearItem;
import com.obdenix.riteofreturning.item.WispVariant;
import com.obdenix.riteofreturning.item.WyvernEggItem;

import net.minecraft.ChatFormatting;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static final fields, so all registration work happens in static initializers when the
 * JVM first initializes this class. Touching any field, ITEMS included, runs every register call
 * below in declaration order.
 */
public class ModItems {

    /**
     * Must stay the first field. Static initializers run top to bottom, so a register call placed
     * above it would see ITEMS as null and throw a NullPointerException during class
     * initialization. The second argument is the namespace, so the id "soul_scrap" becomes
     * riteofreturning:soul_scrap. Per DeferredRegister's contract, none of these entries reach the
     * game unless ITEMS is registered on the mod event bus before item registration fires.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "riteofreturning");

    /**
     * register stores the lambda and returns an empty handle. The lambda runs only when item
     * registration fires, so calling SOUL_SCRAP.get() before then throws. Each lambda builds a
     * fresh Item.Properties, so no two items share a properties object.
     */
    public static final RegistryObject<Item> SOUL_SCRAP =
            ITEMS.register("soul_scrap", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * Same chain as SOUL_SCRAP and SOUL_FLAME_ROD: only m_41486_() with no m_41497_ call, so it
     * keeps Item.Properties' default rarity, Rarity.COMMON.
     */
    public static final RegistryObject<Item> SOUL_INGOT =
            ITEMS.register("soul_ingot", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * The id string is the item's saved identity. Renaming "soul_flame_rod" gives the item an id
     * that existing worlds don't know. Registering the same id twice on ITEMS is rejected by
     * DeferredRegister as a duplicate.
     */
    public static final RegistryObject<Item> SOUL_FLAME_ROD =
            ITEMS.register("soul_flame_rod", () ->
                    new Item(new Item.Properties().m_41486_()));

    // ═══════════════════════════════════════════════════════════════
    // TYPED SOUL SPEARS
    // ═══════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> SOUL_SPEAR =
            ITEMS.register("soul_spear", () ->
                    new SoulSpearItem(SpearVariant.SOUL, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * The seven spears share one chain, m_41503_(250).m_41486_().m_41497_(Rarity.RARE), and differ
     * only in the SpearVariant passed first. The id flame_spear maps to SpearVariant.FIRE; no
     * FLAME constant is used.
     */
    public static final RegistryObject<Item> FLAME_SPEAR =
            ITEMS.register("flame_spear", () ->
                    new SoulSpearItem(SpearVariant.FIRE, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * Registered as its own SoulSpearItem with a separate id, so poison_spear and soul_spear are
     * distinct items. Whatever the variant changes in use is decided inside SoulSpearItem, not
     * here.
     */
    public static final RegistryObject<Item> POISON_SPEAR =
            ITEMS.register("poison_spear", () ->
                    new SoulSpearItem(SpearVariant.POISON, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SHADOW_SPEAR =
            ITEMS.register("shadow_spear", () ->
                    new SoulSpearItem(SpearVariant.SHADOW, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * MAGIC is passed like the others; the registry id, not the variant, is what saves and lookups
     * refer to.
     */
    public static final RegistryObject<Item> MAGIC_SPEAR =
            ITEMS.register("magic_spear", () ->
                    new SoulSpearItem(SpearVariant.MAGIC, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> BLOOD_SPEAR =
            ITEMS.register("blood_spear", () ->
                    new SoulSpearItem(SpearVariant.BLOOD, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * Last of the spear set. A new spear needs an unused id here plus whichever SpearVariant
     * constant it should carry; it also needs the same chain if it is to match its siblings.
     */
    public static final RegistryObject<Item> DEMON_SPEAR =
            ITEMS.register("demon_spear", () ->
                    new SoulSpearItem(SpearVariant.DEMON, new Item.Properties().m_41503_(250).m_41486_().m_41497_(Rarity.RARE)));

    /**
     * A plain Item despite sitting under the spear heading, with the UNCOMMON rarity the variant
     * souls below also use. Its id flame_soul is distinct from fire_soul, so the two are different
     * items and never stack together.
     */
    public static final RegistryObject<Item> FLAME_SOUL =
            ITEMS.register("flame_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    // ═══════════════════════════════════════════════════════════════
    // VARIANT SOUL ITEMS
    // ═══════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> FIRE_SOUL =
            ITEMS.register("fire_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    /**
     * The variant souls are plain Item instances with identical chains, so nothing in this class
     * gives them behaviour. Only the registry id tells shadow_soul apart from its siblings
     * wherever the item is looked up.
     */
    public static final RegistryObject<Item> SHADOW_SOUL =
            ITEMS.register("shadow_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> POISON_SOUL =
            ITEMS.register("poison_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> BLOOD_SOUL =
            ITEMS.register("blood_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> MAGIC_SOUL =
            ITEMS.register("magic_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    /**
     * The six variant souls use the words fire, shadow, poison, blood, magic and demon, matching
     * six of the seven spear variants; there is no soul_soul entry.
     */
    public static final RegistryObject<Item> DEMON_SOUL =
            ITEMS.register("demon_soul", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    // ═══════════════════════════════════════════════════════════════
    // WISP TEARS
    // ═══════════════════════════════════════════════════════════════

    public static final RegistryObject<Item> FIRE_WISP_TEAR =
            ITEMS.register("fire_wisp_tear", () ->
                    new WispTearItem(WispVariant.FIRE, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Every wisp tear passes m_41487_(16) and UNCOMMON. The FIRE, WATER, AIR, POISON and LIGHT
     * tears omit m_41486_(), while SOUL, SHADOW and DARK include it, so the two groups differ in
     * that property despite sharing rarity.
     */
    public static final RegistryObject<Item> WATER_WISP_TEAR =
            ITEMS.register("water_wisp_tear", () ->
                    new WispTearItem(WispVariant.WATER, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> AIR_WISP_TEAR =
            ITEMS.register("air_wisp_tear", () ->
                    new WispTearItem(WispVariant.AIR, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> POISON_WISP_TEAR =
            ITEMS.register("poison_wisp_tear", () ->
                    new WispTearItem(WispVariant.POISON, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * First of the three tears that add m_41486_(), placed between m_41487_(16) and the rarity
     * call.
     */
    public static final RegistryObject<Item> SOUL_WISP_TEAR =
            ITEMS.register("soul_wisp_tear", () ->
                    new WispTearItem(WispVariant.SOUL, new Item.Properties().m_41487_(16).m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SHADOW_WISP_TEAR =
            ITEMS.register("shadow_wisp_tear", () ->
                    new WispTearItem(WispVariant.SHADOW, new Item.Properties().m_41487_(16).m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> DARK_WISP_TEAR =
            ITEMS.register("dark_wisp_tear", () ->
                    new WispTearItem(WispVariant.DARK, new Item.Properties().m_41487_(16).m_41486_().m_41497_(Rarity.UNCOMMON)));

    /**
     * LIGHT goes back to the shorter chain without m_41486_(), so it groups with FIRE, WATER, AIR
     * and POISON rather than with the three tears just above it.
     */
    public static final RegistryObject<Item> LIGHT_WISP_TEAR =
            ITEMS.register("light_wisp_tear", () ->
                    new WispTearItem(WispVariant.LIGHT, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * Built from its own class with m_41487_(1) and UNCOMMON. Unlike the armor and blades below,
     * it has no m_41486_() call.
     */
    public static final RegistryObject<Item> FLAME_SOUL_COMPASS =
            ITEMS.register("flame_soul_compass", () ->
                    new FlameSoulCompassItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    // Netherite-based armor sets
    public static final RegistryObject<Item> SOULBOUND_HELMET =
            ITEMS.register("soulbound_helmet", () ->
                    new SoulboundArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * Both the soulbound and shadow sets build on ArmorMaterials.NETHERITE. Their base protection,
     * toughness and durability therefore come from that vanilla material for each ArmorItem.Type,
     * and only the subclass differs between the sets.
     */
    public static final RegistryObject<Item> SOULBOUND_CHESTPLATE =
            ITEMS.register("soulbound_chestplate", () ->
                    new SoulboundArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SOULBOUND_LEGGINGS =
            ITEMS.register("soulbound_leggings", () ->
                    new SoulboundArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * The slot each piece occupies is set by the ArmorItem.Type argument, not by the registry id,
     * so the id and the Type must be kept in agreement by hand.
     */
    public static final RegistryObject<Item> SOULBOUND_BOOTS =
            ITEMS.register("soulbound_boots", () ->
                    new SoulboundArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * The shadow set copies the soulbound chain field for field, including m_41486_(), m_41487_(1)
     * and RARE. A shadow piece and a soulbound piece of the same Type differ only in which class
     * handles them.
     */
    public static final RegistryObject<Item> SHADOW_HELMET =
            ITEMS.register("shadow_helmet", () ->
                    new ShadowArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SHADOW_CHESTPLATE =
            ITEMS.register("shadow_chestplate", () ->
                    new ShadowArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> SHADOW_LEGGINGS =
            ITEMS.register("shadow_leggings", () ->
                    new ShadowArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * Last armor piece. Another set would repeat this four-entry pattern with its own class and
     * four unused ids.
     */
    public static final RegistryObject<Item> SHADOW_BOOTS =
            ITEMS.register("shadow_boots", () ->
                    new ShadowArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Damage, attack speed and ability cooldown are passed as CommonConfig method references, not
     * as values read here, so nothing is fetched from config during registration. When they are
     * read is up to SoulFlameBladeItem. There is no m_41497_ call, so the dagger keeps default
     * rarity.
     */
    public static final RegistryObject<Item> SOUL_FLAME_DAGGER =
            ITEMS.register("soul_flame_dagger", () ->
                    new SoulFlameBladeItem(Tiers.NETHERITE, CommonConfig::soulFlameDaggerAttackDamage, CommonConfig::soulFlameDaggerAttackSpeed, CommonConfig::soulFlameDaggerAbilityCooldownTicks,
                            new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * Its attack-speed reference, CommonConfig::soulFlameShortSwordAttackSpeed, is also handed to
     * SOULFIRE_BROADSWORD below. Changing that config entry therefore affects both weapons.
     */
    public static final RegistryObject<Item> SOUL_FLAME_SHORT_SWORD =
            ITEMS.register("soul_flame_short_sword", () ->
                    new SoulFlameBladeItem(Tiers.NETHERITE, CommonConfig::soulFlameShortSwordAttackDamage, CommonConfig::soulFlameShortSwordAttackSpeed, CommonConfig::soulFlameShortSwordAbilityCooldownTicks,
                            new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * Mixes fixed suppliers with config. Damage is always 15.0 and the third value is always 100,
     * whatever the config says, while attack speed follows the short sword's config entry. Moving
     * a constant into config means replacing its lambda with a CommonConfig method reference of
     * the same type.
     */
    public static final RegistryObject<Item> SOULFIRE_BROADSWORD =
            ITEMS.register("soulfire_broadsword", () ->
                    new SoulfireBroadswordItem(Tiers.NETHERITE, () -> 15.0D, CommonConfig::soulFlameShortSwordAttackSpeed, () -> 100,
                            new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * Takes only a tier and properties, so any stats live in DeathsShadowItem itself rather than
     * arriving as config references like the blades above. It has no rarity call.
     */
    public static final RegistryObject<Item> DEATHS_SHADOW =
            ITEMS.register("deaths_shadow", () ->
                    new DeathsShadowItem(Tiers.NETHERITE, new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * The registry id is soul_blade while the class is SoulfireMagiBladeItem; saves and lookups
     * use the id. It is the only blade in this group with a rarity call, RARE.
     */
    public static final RegistryObject<Item> SOUL_BLADE =
            ITEMS.register("soul_blade", () ->
                    new SoulfireMagiBladeItem(Tiers.NETHERITE, new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Plain item with default rarity; apart from its id, nothing here sets it apart from the
     * materials at the top.
     */
    public static final RegistryObject<Item> SOUL_FIRE_ICON =
            ITEMS.register("soul_fire_icon", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * DEATHBOUND_CORE, HEART_OF_THALLEOUS and SOUL_OF_THE_FIRST_LICH get EPIC, the highest Rarity
     * value used in this class. BROKEN_SOUL_CROWN and DEATHBOUND_HILT between them get RARE.
     */
    public static final RegistryObject<Item> DEATHBOUND_CORE =
            ITEMS.register("deathbound_core", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> HEART_OF_THALLEOUS =
            ITEMS.register("heart_of_thalleous", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> BROKEN_SOUL_CROWN =
            ITEMS.register("broken_soul_crown", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> DEATHBOUND_HILT =
            ITEMS.register("deathbound_hilt", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SOUL_OF_THE_FIRST_LICH =
            ITEMS.register("soul_of_the_first_lich", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    /**
     * SEEKERS_HEART and SEEKER_SOUL are plain items with default rarity. SEEKER_ORB and
     * SOUL_SEEKER_NECKLACE below are the seeker entries with their own classes.
     */
    public static final RegistryObject<Item> SEEKERS_HEART =
            ITEMS.register("seekers_heart", () ->
                    new Item(new Item.Properties().m_41486_()));

    public static final RegistryObject<Item> SEEKER_SOUL =
            ITEMS.register("seeker_soul", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * Own class with m_41486_() and m_41487_(1) but no rarity call, so it shows at default rarity.
     * Any use behaviour comes from SeekerOrbItem.
     */
    public static final RegistryObject<Item> SEEKER_ORB =
            ITEMS.register("seeker_orb", () ->
                    new SeekerOrbItem(new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * Built with exactly the orb's chain; the two differ only by class and id.
     */
    public static final RegistryObject<Item> SOUL_SEEKER_NECKLACE =
            ITEMS.register("soul_seeker_necklace", () ->
                    new SoulSeekerNecklaceItem(new Item.Properties().m_41486_().m_41487_(1)));

    /**
     * Adds RARE on top of the orb and necklace chain.
     */
    public static final RegistryObject<Item> CROWN_OF_THE_SPIDER =
            ITEMS.register("crown_of_the_spider", () ->
                    new CrownOfTheSpiderItem(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Both totems are plain Item instances and carry no behaviour of their own, so any effect tied
     * to them must come from code that checks for this item. The flames totem keeps default
     * rarity, while TOTEM_OF_SOULS gets RARE.
     */
    public static final RegistryObject<Item> TOTEM_OF_FLAMES =
            ITEMS.register("totem_of_flames", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1)));

    public static final RegistryObject<Item> TOTEM_OF_SOULS =
            ITEMS.register("totem_of_souls", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    // ========================================================================
    // GEMS OF POWER
    // ========================================================================

    public static final RegistryObject<Item> GEM_OF_SEEKING =
            ITEMS.register("gem_of_seeking", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Seeking", ChatFormatting.AQUA));
    /**
     * Each SocketGemItem gets m_41486_(), m_41487_(1), a literal display string and a
     * ChatFormatting colour. Colours repeat: AQUA for seeking and souls, GOLD for cinders and
     * binding, BLUE for tides and echoes, LIGHT_PURPLE for storms and sight, and GREEN for thorns
     * and vigor.
     */
    public static final RegistryObject<Item> GEM_OF_CINDERS =
            ITEMS.register("gem_of_cinders", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Cinders", ChatFormatting.GOLD));
    public static final RegistryObject<Item> GEM_OF_TIDES =
            ITEMS.register("gem_of_tides", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Tides", ChatFormatting.BLUE));
    public static final RegistryObject<Item> GEM_OF_FROST =
            ITEMS.register("gem_of_frost", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Frost", ChatFormatting.WHITE));
    public static final RegistryObject<Item> GEM_OF_STORMS =
            ITEMS.register("gem_of_storms", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Storms", ChatFormatting.LIGHT_PURPLE));
    public static final RegistryObject<Item> GEM_OF_THORNS =
            ITEMS.register("gem_of_thorns", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Thorns", ChatFormatting.GREEN));
    /**
     * The one gem built from its own class. GemOfShadowsItem takes only properties, so its name
     * and colour are not set here as they are for the SocketGemItem gems around it.
     */
    public static final RegistryObject<Item> GEM_OF_SHADOWS =
            ITEMS.register("gem_of_shadows", () -> new GemOfShadowsItem(new Item.Properties().m_41486_().m_41487_(1)));
    public static final RegistryObject<Item> GEM_OF_DAWN =
            ITEMS.register("gem_of_dawn", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Dawn", ChatFormatting.YELLOW));
    public static final RegistryObject<Item> GEM_OF_DUSK =
            ITEMS.register("gem_of_dusk", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Dusk", ChatFormatting.DARK_PURPLE));
    public static final RegistryObject<Item> GEM_OF_RUIN =
            ITEMS.register("gem_of_ruin", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Ruin", ChatFormatting.DARK_RED));
    /**
     * GREEN is already used by GEM_OF_THORNS, so these two gems share a text colour and differ
     * only in their display string.
     */
    public static final RegistryObject<Item> GEM_OF_VIGOR =
            ITEMS.register("gem_of_vigor", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Vigor", ChatFormatting.GREEN));
    public static final RegistryObject<Item> GEM_OF_BINDING =
            ITEMS.register("gem_of_binding", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Binding", ChatFormatting.GOLD));
    public static final RegistryObject<Item> GEM_OF_BLOOD =
            ITEMS.register("gem_of_blood", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Blood", ChatFormatting.RED));
    public static final RegistryObject<Item> GEM_OF_SOULS =
            ITEMS.register("gem_of_souls", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Souls", ChatFormatting.AQUA));
    public static final RegistryObject<Item> GEM_OF_ECHOES =
            ITEMS.register("gem_of_echoes", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Echoes", ChatFormatting.BLUE));
    /**
     * Last gem. A new SocketGemItem entry needs an unused id plus the display string and colour
     * the others pass.
     */
    public static final RegistryObject<Item> GEM_OF_SIGHT =
            ITEMS.register("gem_of_sight", () -> new SocketGemItem(new Item.Properties().m_41486_().m_41487_(1), "Gem of Sight", ChatFormatting.LIGHT_PURPLE));
    // ── Wyvern items ──
    public static final RegistryObject<Item> WYVERN_SCALE =
            ITEMS.register("wyvern_scale", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * The scales, fangs, claw and membranes are plain items whose rarity marks a tier. The base
     * scale, fang, claw and membrane keep default; the soulfire, shadow, crystal, hollow, burning
     * and dark parts get UNCOMMON; the ancient scale and ancient membrane get RARE.
     */
    public static final RegistryObject<Item> SOULFIRE_WYVERN_SCALE =
            ITEMS.register("soulfire_wyvern_scale", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SHADOW_WYVERN_SCALE =
            ITEMS.register("shadow_wyvern_scale", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CRYSTAL_WYVERN_SCALE =
            ITEMS.register("crystal_wyvern_scale", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> ANCIENT_WYVERN_SCALE =
            ITEMS.register("ancient_wyvern_scale", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> WYVERN_FANG =
            ITEMS.register("wyvern_fang", () ->
                    new Item(new Item.Properties().m_41486_()));

    /**
     * HOLLOW_FANG gets UNCOMMON, the same as CRYSTAL_FANG. No scale or membrane uses the hollow
     * word.
     */
    public static final RegistryObject<Item> HOLLOW_FANG =
            ITEMS.register("hollow_fang", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CRYSTAL_FANG =
            ITEMS.register("crystal_fang", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> WYVERN_CLAW =
            ITEMS.register("wyvern_claw", () ->
                    new Item(new Item.Properties().m_41486_()));

    public static final RegistryObject<Item> WING_MEMBRANE =
            ITEMS.register("wing_membrane", () ->
                    new Item(new Item.Properties().m_41486_()));

    public static final RegistryObject<Item> BURNING_WING_MEMBRANE =
            ITEMS.register("burning_wing_membrane", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> DARK_WING_MEMBRANE =
            ITEMS.register("dark_wing_membrane", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> ANCIENT_MEMBRANE =
            ITEMS.register("ancient_membrane", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    /**
     * Each heart sits one rarity level above the matching scale. Trace it: the soulfire and
     * crystal scales are UNCOMMON and their hearts are RARE, the ancient scale is RARE and its
     * heart is EPIC, and the shard sits at UNCOMMON.
     */
    public static final RegistryObject<Item> WYVERN_HEART_SHARD =
            ITEMS.register("wyvern_heart_shard", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SOULFIRE_WYVERN_HEART =
            ITEMS.register("soulfire_wyvern_heart", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> CRYSTAL_WYVERN_HEART =
            ITEMS.register("crystal_wyvern_heart", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ANCIENT_WYVERN_HEART =
            ITEMS.register("ancient_wyvern_heart", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    /**
     * Shadow gets a core rather than a heart, at RARE like the soulfire and crystal hearts.
     */
    public static final RegistryObject<Item> SHADOW_WYVERN_CORE =
            ITEMS.register("shadow_wyvern_core", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.RARE)));

    /**
     * EPIC, matching ANCIENT_WYVERN_HEART at the top tier of the wyvern materials.
     */
    public static final RegistryObject<Item> DRAGONBONE_CORE =
            ITEMS.register("dragonbone_core", () ->
                    new Item(new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    /**
     * The sigil takes m_41487_(1) along with m_41486_() and RARE, unlike the stackable parts above
     * it.
     */
    public static final RegistryObject<Item> WYVERN_BINDING_SIGIL =
            ITEMS.register("wyvern_binding_sigil", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The only wyvern item built with food properties. A FoodProperties.Builder chain of
     * m_38760_(4), m_38758_(0.7F) and m_38757_() ends in m_38767_(), whose result is passed to
     * m_41489_. It also omits m_41486_(), unlike the wyvern parts above.
     */
    public static final RegistryObject<Item> WYVERN_TREAT =
            ITEMS.register("wyvern_treat", () ->
                    new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
                            .m_38760_(4).m_38758_(0.7F).m_38757_().m_38767_())));

    /**
     * The plain saddle lacks m_41486_(), which the soulbound and ancient saddles have. Across the
     * three saddles rarity steps from UNCOMMON to RARE to EPIC.
     */
    public static final RegistryObject<Item> WYVERN_SADDLE =
            ITEMS.register("wyvern_saddle", () ->
                    new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SOULBOUND_WYVERN_SADDLE =
            ITEMS.register("soulbound_wyvern_saddle", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ANCIENT_WYVERN_SADDLE =
            ITEMS.register("ancient_wyvern_saddle", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * Has only m_41487_(1), with no m_41486_() and default rarity, making it the plainest of the
     * five wyvern armors.
     */
    public static final RegistryObject<Item> IRON_WYVERN_ARMOR =
            ITEMS.register("iron_wyvern_armor", () ->
                    new Item(new Item.Properties().m_41487_(1)));

    /**
     * The soulfire, shadow and crystal armors share UNCOMMON, while the ancient armor below is
     * EPIC. All five are plain Item objects, so any effect they have on a wyvern must come from
     * code that checks for them.
     */
    public static final RegistryObject<Item> SOULFIRE_WYVERN_ARMOR =
            ITEMS.register("soulfire_wyvern_armor", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SHADOW_WYVERN_ARMOR =
            ITEMS.register("shadow_wyvern_armor", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> CRYSTAL_WYVERN_ARMOR =
            ITEMS.register("crystal_wyvern_armor", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> ANCIENT_WYVERN_ARMOR =
            ITEMS.register("ancient_wyvern_armor", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * WyvernEggItem receives the ModEntities handle as is, without a get() call. It also takes a
     * literal hatchling name string and properties with m_41487_(1).
     */
    public static final RegistryObject<Item> SOULFIRE_WYVERN_EGG =
            ITEMS.register("soulfire_wyvern_egg", () ->
                    new WyvernEggItem(ModEntities.SOULFIRE_WYVERN,
                            "Soulfire Wyvern Hatchling",
                            new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SHADOW_WYVERN_EGG =
            ITEMS.register("shadow_wyvern_egg", () ->
                    new WyvernEggItem(ModEntities.SHADOW_WYVERN,
                            "Shadow Wyvern Hatchling",
                            new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> CRYSTAL_WYVERN_EGG =
            ITEMS.register("crystal_wyvern_egg", () ->
                    new WyvernEggItem(ModEntities.CRYSTAL_WYVERN,
                            "Crystal Wyvern Hatchling",
                            new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The ancient egg alone gets EPIC; the soulfire, shadow and crystal eggs are RARE.
     */
    public static final RegistryObject<Item> ANCIENT_WYVERN_EGG =
            ITEMS.register("ancient_wyvern_egg", () ->
                    new WyvernEggItem(ModEntities.ANCIENT_WYVERN,
                            "Ancient Wyvern Hatchling",
                            new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * A plain item on the EPIC chain with m_41486_() and m_41487_(1), the same chain later used by
     * the phoenix and angel dragon hearts.
     */
    public static final RegistryObject<Item> SEVERED_SYMBIOTE_CORE =
            ITEMS.register("severed_symbiote_core", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * Combines its own class, m_41487_(16) and food properties whose first two builder values are
     * 0 and 0.0F. It calls m_38765_() where WYVERN_TREAT calls m_38757_(), so the two food setups
     * differ in more than their numbers.
     */
    public static final RegistryObject<Item> CRYSTAL_HEART =
            ITEMS.register("crystal_heart", () ->
                    new CrystalHeartItem(new Item.Properties().m_41486_().m_41487_(16)
                            .m_41489_(new FoodProperties.Builder()
                                    .m_38760_(0).m_38758_(0.0F)
                                    .m_38765_().m_38767_())));

    /**
     * PHOENIX_HEART and ANGEL_DRAGON_HEART use the same EPIC chain as SEVERED_SYMBIOTE_CORE, so
     * apart from their ids all three match.
     */
    public static final RegistryObject<Item> PHOENIX_HEART =
            ITEMS.register("phoenix_heart", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> ANGEL_DRAGON_HEART =
            ITEMS.register("angel_dragon_heart", () ->
                    new Item(new Item.Properties().m_41486_().m_41487_(1).m_41497_(Rarity.EPIC)));


    /**
     * ForgeSpawnEggItem takes the entity as a supplier, so the entity type is resolved after
     * registration rather than while this lambda runs. The two ints are the egg's base and spot
     * tint colours. The properties get no chain, so every spawn egg keeps the defaults.
     */
    public static final RegistryObject<Item> SOUL_FIRE_BLAZE_SPAWN_EGG =
            ITEMS.register("soul_fire_blaze_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_BLAZE,
                            0x1F252D, 0x44F6F2,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_COW_SPAWN_EGG =
            ITEMS.register("soul_fire_cow_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_COW,
                            0x2B3136, 0x49D9E9,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_SHEEP_SPAWN_EGG =
            ITEMS.register("soul_fire_sheep_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_SHEEP,
                            0x4B5A60, 0x89F4FF,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_PIG_SPAWN_EGG =
            ITEMS.register("soul_fire_pig_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_PIG,
                            0x4A4047, 0x4CD7E7,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_CHICKEN_SPAWN_EGG =
            ITEMS.register("soul_fire_chicken_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_CHICKEN,
                            0x25313A, 0x7FF6FF,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_WOLF_SPAWN_EGG =
            ITEMS.register("soul_fire_wolf_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_WOLF,
                            0x2E3439, 0x65DDF0,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_ZOMBIE_SPAWN_EGG =
            ITEMS.register("soul_fire_zombie_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_ZOMBIE,
                            0x2A3236, 0x59F0F6,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_SKELETON_SPAWN_EGG =
            ITEMS.register("soul_fire_skeleton_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_SKELETON,
                            0x3A4449, 0x8CF7FF,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_CREEPER_SPAWN_EGG =
            ITEMS.register("soul_fire_creeper_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_CREEPER,
                            0x203035, 0x54DCE8,
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUL_FIRE_PHANTOM_SPAWN_EGG =
            ITEMS.register("soul_fire_phantom_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_FIRE_PHANTOM,
                            0x26323F, 0x87F5FF,
                            new Item.Properties()));
    /**
     * The spot value 0xFF6A00 is also used by ASHEN_WITHER_BLAZE_SPAWN_EGG, so those two eggs
     * share a spot colour and differ only in base colour.
     */
    public static final RegistryObject<Item> SCRAPPER_SPAWN_EGG =
            ITEMS.register("scrapper_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SCRAPPER,
                            0x2B0C05, 0xFF6A00,
                            new Item.Properties()));
    public static final RegistryObject<Item> SOULFIRE_PHOENIX_SPAWN_EGG =
            ITEMS.register("soulfire_phoenix_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOULFIRE_PHOENIX,
                            0x0D1D2D, 0x33EAFF,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_ANGEL_DRAGON_SPAWN_EGG =
            ITEMS.register("shadow_angel_dragon_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_ANGEL_DRAGON,
                            0x05030A, 0x8B6DFF,
                            new Item.Properties()));
    public static final RegistryObject<Item> FIRST_THALLEOUS_SPAWN_EGG =
            ITEMS.register("first_thalleous_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.FIRST_THALLEOUS,
                            0x0B0610, 0x6D1FD1,
                            new Item.Properties()));
    public static final RegistryObject<Item> ASHEN_WITHER_BLAZE_SPAWN_EGG =
            ITEMS.register("ashen_wither_blaze_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.ASHEN_WITHER_BLAZE,
                            0x171313, 0xFF6A00,
                            new Item.Properties()));
    public static final RegistryObject<Item> SOUL_SEEKER_SPAWN_EGG =
            ITEMS.register("soul_seeker_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOUL_SEEKER,
                            0x0B1118, 0x51EAFF,
                            new Item.Properties()));
    public static final RegistryObject<Item> WISP_SPAWN_EGG =
            ITEMS.register("wisp_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.WISP,
                            0x201336, 0xFFECA8,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_OF_FLAMES_SPAWN_EGG =
            ITEMS.register("shadow_of_flames_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_OF_FLAMES,
                            0x050509, 0x44EAFF,
                            new Item.Properties()));
    /**
     * Uses its own pair, 0x050505 and 0x161616, distinct from the pair the shadow animal eggs
     * further down share.
     */
    public static final RegistryObject<Item> SHADOW_SPAWN_EGG =
            ITEMS.register("shadow_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW,
                            0x050505, 0x161616,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_VEX_SPAWN_EGG =
            ITEMS.register("shadow_vex_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_VEX,
                            0x020204, 0x21D6FF,
                            new Item.Properties()));
    public static final RegistryObject<Item> DEATH_VEX_SPAWN_EGG =
            ITEMS.register("death_vex_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.DEATH_VEX,
                            0x02070B, 0x45E8FF,
                            new Item.Properties()));

    public static final RegistryObject<Item> SPIDER_PAL_SPAWN_EGG =
            ITEMS.register("spider_pal_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SPIDER_PAL,
                            0x173047, 0x66EAFF,
                            new Item.Properties()));
    public static final RegistryObject<Item> GOLIATH_STALKER_SPAWN_EGG =
            ITEMS.register("goliath_stalker_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.GOLIATH_STALKER,
                            0x1D2118, 0x7A806D,
                            new Item.Properties()));
    public static final RegistryObject<Item> GRAVE_STALKER_SPAWN_EGG =
            ITEMS.register("grave_stalker_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.GRAVE_STALKER,
                            0x111413, 0x686B73,
                            new Item.Properties()));
    public static final RegistryObject<Item> SKITTER_STALKER_SPAWN_EGG =
            ITEMS.register("skitter_stalker_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SKITTER_STALKER,
                            0x202020, 0xB0B0A5,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_SYMBIOTE_SPAWN_EGG =
            ITEMS.register("shadow_symbiote_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_SYMBIOTE,
                            0x05050A, 0x2B173F,
                            new Item.Properties()));
    /**
     * Refers to the same ModEntities.SOULFIRE_WYVERN handle as SOULFIRE_WYVERN_EGG above. The two
     * items are separate ids built from different classes around one entity handle.
     */
    public static final RegistryObject<Item> SOULFIRE_WYVERN_SPAWN_EGG =
            ITEMS.register("soulfire_wyvern_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SOULFIRE_WYVERN,
                            0x3A1208, 0x27D8FF,
                            new Item.Properties()));

    public static final RegistryObject<Item> SHADOW_WYVERN_SPAWN_EGG =
            ITEMS.register("shadow_wyvern_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_WYVERN,
                            0x06060D, 0x302050,
                            new Item.Properties()));

    public static final RegistryObject<Item> CRYSTAL_WYVERN_SPAWN_EGG =
            ITEMS.register("crystal_wyvern_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.CRYSTAL_WYVERN,
                            0x7FD9FF, 0xFFFFFF,
                            new Item.Properties()));

    /**
     * Like the other wyvern spawn eggs it reuses the entity handle its WyvernEggItem counterpart
     * received, so renaming or removing that entity affects both items.
     */
    public static final RegistryObject<Item> ANCIENT_WYVERN_SPAWN_EGG =
            ITEMS.register("ancient_wyvern_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.ANCIENT_WYVERN,
                            0x5A1406, 0xFFC06A,
                            new Item.Properties()));

    /**
     * Declared apart from the shadow animal eggs, it keeps its own pair, 0x020202 and 0x262626.
     */
    public static final RegistryObject<Item> SHADOW_CREEPER_SPAWN_EGG =
            ITEMS.register("shadow_creeper_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_CREEPER,
                            0x020202, 0x262626,
                            new Item.Properties()));
    /**
     * Forge's BucketItem constructor takes the fluid as a supplier, so ModFluids.BLACK_WATER is
     * passed unresolved. m_41495_ is given Items.f_42446_ and m_41487_ is given 1. Unlike
     * SOUL_LAVA_BUCKET, there is no m_41486_() call.
     */
    public static final RegistryObject<Item> BLACK_WATER_BUCKET =
            ITEMS.register("black_water_bucket", () ->
                    new BucketItem(ModFluids.BLACK_WATER,
                            new Item.Properties()
                                    .m_41495_(Items.f_42446_)
                                    .m_41487_(1)));
    /**
     * From here through the tadpole egg, each shadow animal egg passes the same 0x050507 and
     * 0x303033 pair. In inventories they look identical, and only their names and ids tell them
     * apart.
     */
    public static final RegistryObject<Item> SHADOW_AXOLOTL_SPAWN_EGG =
            ITEMS.register("shadow_axolotl_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_AXOLOTL,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_BAT_SPAWN_EGG =
            ITEMS.register("shadow_bat_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_BAT,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_CAMEL_SPAWN_EGG =
            ITEMS.register("shadow_camel_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_CAMEL,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_CAT_SPAWN_EGG =
            ITEMS.register("shadow_cat_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_CAT,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_CHICKEN_SPAWN_EGG =
            ITEMS.register("shadow_chicken_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_CHICKEN,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_COW_SPAWN_EGG =
            ITEMS.register("shadow_cow_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_COW,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_DONKEY_SPAWN_EGG =
            ITEMS.register("shadow_donkey_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_DONKEY,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_FROG_SPAWN_EGG =
            ITEMS.register("shadow_frog_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_FROG,
                            0x050507, 0x303033,
                            new Item.Properties()));
    /**
     * Horse, donkey and mule eggs each point at their own ModEntities handle, so they stay
     * separate items even though they share colours.
     */
    public static final RegistryObject<Item> SHADOW_HORSE_SPAWN_EGG =
            ITEMS.register("shadow_horse_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_HORSE,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_MOOSHROOM_SPAWN_EGG =
            ITEMS.register("shadow_mooshroom_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_MOOSHROOM,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_MULE_SPAWN_EGG =
            ITEMS.register("shadow_mule_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_MULE,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_OCELOT_SPAWN_EGG =
            ITEMS.register("shadow_ocelot_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_OCELOT,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_PARROT_SPAWN_EGG =
            ITEMS.register("shadow_parrot_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_PARROT,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_PIG_SPAWN_EGG =
            ITEMS.register("shadow_pig_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_PIG,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_RABBIT_SPAWN_EGG =
            ITEMS.register("shadow_rabbit_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_RABBIT,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_SHEEP_SPAWN_EGG =
            ITEMS.register("shadow_sheep_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_SHEEP,
                            0x050507, 0x303033,
                            new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_STRIDER_SPAWN_EGG =
            ITEMS.register("shadow_strider_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_STRIDER,
                            0x050507, 0x303033,
                            new Item.Properties()));
    /**
     * Last egg in the shared-colour run. A new shadow animal egg copying this block needs an
     * unused id and its own ModEntities handle.
     */
    public static final RegistryObject<Item> SHADOW_TADPOLE_SPAWN_EGG =
            ITEMS.register("shadow_tadpole_spawn_egg", () ->
                    new ForgeSpawnEggItem(ModEntities.SHADOW_TADPOLE,
                            0x050507, 0x303033,
                            new Item.Properties()));
    /**
     * Built the same way as BLACK_WATER_BUCKET, with m_41486_() added after m_41487_(1).
     */
    public static final RegistryObject<Item> SOUL_LAVA_BUCKET =
            ITEMS.register("soul_lava_bucket", () ->
                    new BucketItem(ModFluids.SOUL_LAVA,
                            new Item.Properties()
                                    .m_41495_(Items.f_42446_)
                                    .m_41487_(1)
                                    .m_41486_()));
    /**
     * The block is fetched with get() inside the lambda, which runs during item registration after
     * blocks have been registered. Moving that get() into the field initializer would run it at
     * class initialization and throw on the still-empty block handle.
     */
    public static final RegistryObject<Item> ETERNAL_SOUL_FIRE =
            ITEMS.register("eternal_soul_fire", () ->
                    new net.minecraft.world.item.BlockItem(
                            ModBlocks.ETERNAL_SOUL_FIRE.get(),
                            new Item.Properties().m_41486_())
            );
    /**
     * Block items from here on follow one pattern: the item id matches the ModBlocks field name in
     * lowercase, and the block is resolved inside the supplier for the reason given at
     * ETERNAL_SOUL_FIRE.
     */
    public static final RegistryObject<Item> SHADOW_STONE =
            ITEMS.register("shadow_stone", () -> new BlockItem(ModBlocks.SHADOW_STONE.get(), new Item.Properties()));
    public static final RegistryObject<Item> POLISHED_SHADOW_STONE =
            ITEMS.register("polished_shadow_stone", () -> new BlockItem(ModBlocks.POLISHED_SHADOW_STONE.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHISELED_SHADOW_STONE =
            ITEMS.register("chiseled_shadow_stone", () -> new BlockItem(ModBlocks.CHISELED_SHADOW_STONE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_STONE_BRICKS =
            ITEMS.register("shadow_stone_bricks", () -> new BlockItem(ModBlocks.SHADOW_STONE_BRICKS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_STONE_TILES =
            ITEMS.register("shadow_stone_tiles", () -> new BlockItem(ModBlocks.SHADOW_STONE_TILES.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_STONE_SCALES =
            ITEMS.register("shadow_stone_scales", () -> new BlockItem(ModBlocks.SHADOW_STONE_SCALES.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_STONE_PILLAR =
            ITEMS.register("shadow_stone_pillar", () -> new BlockItem(ModBlocks.SHADOW_STONE_PILLAR.get(), new Item.Properties()));
    /**
     * The shadow ores use empty Properties and keep every default, so unlike DEATHSOUL_ORE they
     * have no m_41486_().
     */
    public static final RegistryObject<Item> SHADOW_COAL_ORE =
            ITEMS.register("shadow_coal_ore", () -> new BlockItem(ModBlocks.SHADOW_COAL_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_IRON_ORE =
            ITEMS.register("shadow_iron_ore", () -> new BlockItem(ModBlocks.SHADOW_IRON_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_COPPER_ORE =
            ITEMS.register("shadow_copper_ore", () -> new BlockItem(ModBlocks.SHADOW_COPPER_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_GOLD_ORE =
            ITEMS.register("shadow_gold_ore", () -> new BlockItem(ModBlocks.SHADOW_GOLD_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_REDSTONE_ORE =
            ITEMS.register("shadow_redstone_ore", () -> new BlockItem(ModBlocks.SHADOW_REDSTONE_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_LAPIS_ORE =
            ITEMS.register("shadow_lapis_ore", () -> new BlockItem(ModBlocks.SHADOW_LAPIS_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_DIAMOND_ORE =
            ITEMS.register("shadow_diamond_ore", () -> new BlockItem(ModBlocks.SHADOW_DIAMOND_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_EMERALD_ORE =
            ITEMS.register("shadow_emerald_ore", () -> new BlockItem(ModBlocks.SHADOW_EMERALD_ORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_MUD =
            ITEMS.register("shadow_mud", () -> new BlockItem(ModBlocks.SHADOW_MUD.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_GRASS_BLOCK =
            ITEMS.register("shadow_grass_block", () -> new BlockItem(ModBlocks.SHADOW_GRASS_BLOCK.get(), new Item.Properties()));
    /**
     * The log, wood, stripped log, stripped wood and planks are separate items. A BlockItem is
     * tied to the one block passed in, so each placeable block needs its own entry.
     */
    public static final RegistryObject<Item> SHADOW_LOG =
            ITEMS.register("shadow_log", () -> new BlockItem(ModBlocks.SHADOW_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_WOOD =
            ITEMS.register("shadow_wood", () -> new BlockItem(ModBlocks.SHADOW_WOOD.get(), new Item.Properties()));
    public static final RegistryObject<Item> STRIPPED_SHADOW_LOG =
            ITEMS.register("stripped_shadow_log", () -> new BlockItem(ModBlocks.STRIPPED_SHADOW_LOG.get(), new Item.Properties()));
    public static final RegistryObject<Item> STRIPPED_SHADOW_WOOD =
            ITEMS.register("stripped_shadow_wood", () -> new BlockItem(ModBlocks.STRIPPED_SHADOW_WOOD.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_PLANKS =
            ITEMS.register("shadow_planks", () -> new BlockItem(ModBlocks.SHADOW_PLANKS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_LEAVES =
            ITEMS.register("shadow_leaves", () -> new BlockItem(ModBlocks.SHADOW_LEAVES.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_SAPLING =
            ITEMS.register("shadow_sapling", () -> new BlockItem(ModBlocks.SHADOW_SAPLING.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_VINES =
            ITEMS.register("shadow_vines", () -> new BlockItem(ModBlocks.SHADOW_VINES.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_TALL_GRASS =
            ITEMS.register("shadow_tall_grass", () -> new BlockItem(ModBlocks.SHADOW_TALL_GRASS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_FLOWER =
            ITEMS.register("shadow_flower", () -> new BlockItem(ModBlocks.SHADOW_FLOWER.get(), new Item.Properties()));
    /**
     * The shadow stairs through pressure plate entries take empty Properties like the natural
     * shadow blocks above, and nothing here groups them beyond their ids.
     */
    public static final RegistryObject<Item> SHADOW_STAIRS =
            ITEMS.register("shadow_stairs", () -> new BlockItem(ModBlocks.SHADOW_STAIRS.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_SLAB =
            ITEMS.register("shadow_slab", () -> new BlockItem(ModBlocks.SHADOW_SLAB.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_FENCE =
            ITEMS.register("shadow_fence", () -> new BlockItem(ModBlocks.SHADOW_FENCE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_FENCE_GATE =
            ITEMS.register("shadow_fence_gate", () -> new BlockItem(ModBlocks.SHADOW_FENCE_GATE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_DOOR =
            ITEMS.register("shadow_door", () -> new BlockItem(ModBlocks.SHADOW_DOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_TRAPDOOR =
            ITEMS.register("shadow_trapdoor", () -> new BlockItem(ModBlocks.SHADOW_TRAPDOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_BUTTON =
            ITEMS.register("shadow_button", () -> new BlockItem(ModBlocks.SHADOW_BUTTON.get(), new Item.Properties()));
    public static final RegistryObject<Item> SHADOW_PRESSURE_PLATE =
            ITEMS.register("shadow_pressure_plate", () -> new BlockItem(ModBlocks.SHADOW_PRESSURE_PLATE.get(), new Item.Properties()));
    /**
     * The only ore block item given m_41486_(); the shadow ores above pass empty Properties.
     */
    public static final RegistryObject<Item> DEATHSOUL_ORE =
            ITEMS.register("deathsoul_ore",
                    () -> new BlockItem(ModBlocks.DEATHSOUL_ORE.get(),
                            new Item.Properties().m_41486_()));
    /**
     * The return altar takes plain Properties, while ALTAR_OF_HOLLOW_BARGAINS and SPIDER_HIVE add
     * m_41486_() and RARE.
     */
    public static final RegistryObject<Item> RETURN_ALTAR =
            ITEMS.register("return_altar", () -> new BlockItem(ModBlocks.RETURN_ALTAR.get(), new Item.Properties()));
    /**
     * Writes out net.minecraft.world.item.Rarity in full. It is the same class imported at the
     * top, so Rarity.RARE would resolve to the same constant.
     */
    public static final RegistryObject<Item> ALTAR_OF_HOLLOW_BARGAINS =
            ITEMS.register("altar_of_hollow_bargains", () -> new BlockItem(ModBlocks.ALTAR_OF_HOLLOW_BARGAINS.get(), new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.RARE)));
    public static final RegistryObject<Item> SPIDER_HIVE =
            ITEMS.register("spider_hive", () -> new BlockItem(ModBlocks.SPIDER_HIVE.get(), new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.RARE)));
    /**
     * The four ritual entries (tower, tower core, spire, tip) are independent items with default
     * Properties; nothing in this class links them.
     */
    public static final RegistryObject<Item> RITUAL_TOWER =
            ITEMS.register("ritual_tower", () -> new BlockItem(ModBlocks.RITUAL_TOWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> RITUAL_TOWER_CORE =
            ITEMS.register("ritual_tower_core", () -> new BlockItem(ModBlocks.RITUAL_TOWER_CORE.get(), new Item.Properties()));
    public static final RegistryObject<Item> RITUAL_SPIRE =
            ITEMS.register("ritual_spire", () -> new BlockItem(ModBlocks.RITUAL_SPIRE.get(), new Item.Properties()));
    public static final RegistryObject<Item> RITUAL_TIP =
            ITEMS.register("ritual_tip", () -> new BlockItem(ModBlocks.RITUAL_TIP.get(), new Item.Properties()));
    public static final RegistryObject<Item> DARKROCK =
            ITEMS.register("darkrock", () -> new BlockItem(ModBlocks.DARKROCK.get(), new Item.Properties()));
    /**
     * The portal's block item is EPIC with m_41486_(), the only block item in this class at that
     * rarity.
     */
    public static final RegistryObject<Item> DEATH_REALM_PORTAL =
            ITEMS.register("death_realm_portal", () -> new BlockItem(ModBlocks.DEATH_REALM_PORTAL.get(), new Item.Properties().m_41486_().m_41497_(net.minecraft.world.item.Rarity.EPIC)));
    public static final RegistryObject<Item> RITUAL_BRAZIER =
            ITEMS.register("ritual_brazier", () -> new BlockItem(ModBlocks.RITUAL_BRAZIER.get(), new Item.Properties()));
    /**
     * The deathstone set repeats its shapes for the base block and for the bricks. Stairs, slab,
     * wall, fence, fence gate, door and trapdoor appear in both groups.
     */
    public static final RegistryObject<Item> DEATHSTONE_BLOCK =
            ITEMS.register("deathstone_block", () -> new BlockItem(ModBlocks.DEATHSTONE_BLOCK.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICKS =
            ITEMS.register("deathstone_bricks", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICKS.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_STAIRS =
            ITEMS.register("deathstone_stairs", () -> new BlockItem(ModBlocks.DEATHSTONE_STAIRS.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_SLAB =
            ITEMS.register("deathstone_slab", () -> new BlockItem(ModBlocks.DEATHSTONE_SLAB.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_WALL =
            ITEMS.register("deathstone_wall", () -> new BlockItem(ModBlocks.DEATHSTONE_WALL.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_FENCE =
            ITEMS.register("deathstone_fence", () -> new BlockItem(ModBlocks.DEATHSTONE_FENCE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_FENCE_GATE =
            ITEMS.register("deathstone_fence_gate", () -> new BlockItem(ModBlocks.DEATHSTONE_FENCE_GATE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_DOOR =
            ITEMS.register("deathstone_door", () -> new BlockItem(ModBlocks.DEATHSTONE_DOOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_TRAPDOOR =
            ITEMS.register("deathstone_trapdoor", () -> new BlockItem(ModBlocks.DEATHSTONE_TRAPDOOR.get(), new Item.Properties()));
    /**
     * Brick shapes start here. Each supplier calls get() on its ModBlocks handle, which throws if
     * that block has not been registered by the time this item registers.
     */
    public static final RegistryObject<Item> DEATHSTONE_BRICK_STAIRS =
            ITEMS.register("deathstone_brick_stairs", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_STAIRS.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICK_SLAB =
            ITEMS.register("deathstone_brick_slab", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_SLAB.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICK_WALL =
            ITEMS.register("deathstone_brick_wall", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_WALL.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICK_FENCE =
            ITEMS.register("deathstone_brick_fence", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_FENCE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICK_FENCE_GATE =
            ITEMS.register("deathstone_brick_fence_gate", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_FENCE_GATE.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEATHSTONE_BRICK_DOOR =
            ITEMS.register("deathstone_brick_door", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_DOOR.get(), new Item.Properties()));
    /**
     * Final entry. New items must be declared as fields on ITEMS so they register during class
     * initialization, because DeferredRegister rejects register calls made after its registration
     * event has fired.
     */
    public static final RegistryObject<Item> DEATHSTONE_BRICK_TRAPDOOR =
            ITEMS.register("deathstone_brick_trapdoor", () -> new BlockItem(ModBlocks.DEATHSTONE_BRICK_TRAPDOOR.get(), new Item.Properties()));

}
