// Stand-in for Minecraft's MenuScreens: the registry of screen constructors per menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    /** Screen constructors registered per menu type. */
    public static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /**
     * Minecraft instead throws IllegalStateException on a repeat registration.
     */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // a second registration (a host booted again) replaces the first
        SCREENS.put(type, constructor);
    }

    /** Makes the screen registered for the menu's type and shows it, as the game does when a menu opens. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen open(M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> constructor = (ScreenConstructor<M, ?>) SCREENS.get(menu.m_6772_());
        if (constructor == null) {
            // Silent here; Minecraft logs a warning.
            return null;
        }
        Screen screen = constructor.m_96214_(menu, inventory, title);
        Minecraft.m_91087_().m_91152_(screen);
        return screen;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
