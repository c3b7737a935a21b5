// Stand-in for Minecraft's LongTag, written from the mod's calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    // valueOf
    public static LongTag m_128882_(long value) {
        // New each call; the game caches -128 to 1024.
        return new LongTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }
}
