// Stand-in for Minecraft's ShortTag, written from the mod's calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) {
        this.value = value;
    }

    // valueOf
    public static ShortTag m_129258_(short value) {
        // New each call; the game caches -128 to 1024.
        return new ShortTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 2;
    }
}
