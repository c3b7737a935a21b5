// Stand-in for Minecraft's DoubleTag, written from the mod's calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    // valueOf
    public static DoubleTag m_128500_(double value) {
        // New each call; the game shares one tag for 0.0.
        return new DoubleTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 6;
    }
}
