// Stand-in for Minecraft's IntTag, written from the mod's calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    // valueOf
    public static IntTag m_128679_(int value) {
        // New each call; the game caches -128 to 1024.
        return new IntTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }
}
