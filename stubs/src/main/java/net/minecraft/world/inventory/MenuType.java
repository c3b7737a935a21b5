// Stand-in for Minecraft's MenuType, written from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AnvilMenu> ANVIL = new MenuType<>((id, inventory, buffer) -> new AnvilMenu(id, inventory));

    private final Factory<T> factory;

    // Builds the menu on the opening side; the buffer carries what the server wrote (may be null).
    @FunctionalInterface
    public interface Factory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, FriendlyByteBuf buffer);
    }

    public MenuType(Factory<T> factory) {
        this.factory = factory;
    }

    // create with the extra data the server sent
    public T create(int id, Inventory inventory, FriendlyByteBuf buffer) {
        return factory.create(id, inventory, buffer);
    }

}
