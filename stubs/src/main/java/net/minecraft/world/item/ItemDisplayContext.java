// Stand-in for Minecraft's ItemDisplayContext, written from the mod's calls.
package net.minecraft.world.item;

/**
 * Minecraft has more contexts.
 */
public enum ItemDisplayContext {
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND;

}
