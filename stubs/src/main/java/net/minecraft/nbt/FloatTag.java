// Stand-in for Minecraft's FloatTag, written from the mod's calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    // valueOf
    public static FloatTag m_128566_(float value) {
        // New each call; the game shares one tag for 0.0F.
        return new FloatTag(value);
    }

    @Override
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }
}
