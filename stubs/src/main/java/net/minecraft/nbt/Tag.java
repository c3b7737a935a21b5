// Stand-in for Minecraft's Tag, written from the mod's calls.
package net.minecraft.nbt;

/**
 * Names fewer type ids than the game, e.g. no TAG_INT.
 */
public interface Tag {
    int TAG_BYTE = 1;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    int TAG_ANY_NUMERIC = 99;

    // getId
    byte m_7060_();

    // copy
    Tag m_6426_();

    // getAsString
    String m_7916_();
}
