/*
 * Registers four menu types in the "riteofreturning" namespace. Each is built with
 * IForgeMenuType.create, so each menu constructor takes a window id, the player inventory and a
 * FriendlyByteBuf. That buffer carries data from the server when a menu opens, letting the client
 * build its copy.
 */
package com.obdenix.riteofreturning.registry;

import com.obdenix.riteofreturning.menu.HollowBargainsMenu;
import com.obdenix.riteofreturning.menu.RitualAltarOfferingMenu;
import com.obdenix.riteofreturning.menu.RitualBrazierMenu;
import com.obdenix.riteofreturning.menu.SpiderHiveMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "riteofreturning");

    /**
     * The registry path "return_altar_offering" is the id the game uses, even though it differs
     * from the class name.
     */
    public static final RegistryObject<MenuType<RitualAltarOfferingMenu>> RETURN_ALTAR_OFFERING =
            MENUS.register("return_altar_offering",
                    () -> IForgeMenuType.create(RitualAltarOfferingMenu::new));

    public static final RegistryObject<MenuType<RitualBrazierMenu>> RITUAL_BRAZIER =
            MENUS.register("ritual_brazier",
                    () -> IForgeMenuType.create(RitualBrazierMenu::new));

    public static final RegistryObject<MenuType<HollowBargainsMenu>> HOLLOW_BARGAINS =
            MENUS.register("hollow_bargains",
                    () -> IForgeMenuType.create(HollowBargainsMenu::new));

    public static final RegistryObject<MenuType<SpiderHiveMenu>> SPIDER_HIVE =
            MENUS.register("spider_hive",
                    () -> IForgeMenuType.create(SpiderHiveMenu::new));
}
