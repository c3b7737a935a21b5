// Stand-in for Minecraft's RecipeSerializer, written from the mod's calls.
package net.minecraft.world.item.crafting;

// The mod registers none yet; the register only needs the type.
public interface RecipeSerializer<T> {
}
