// Stand-in for Minecraft's ByteTag, written from the mod's calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    // valueOf
    public static ByteTag m_128266_(byte value) {
        // New each call; the game caches every byte value.
        return new ByteTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }
}
