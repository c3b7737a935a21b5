// Stand-in for Minecraft's SoundSource, written from the mod's calls.
package net.minecraft.sounds;

/**
 * Only five of the game's sound sources exist here.
 */
public enum SoundSource {
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
