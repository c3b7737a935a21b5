// Stand-in for Minecraft's NumericTag, written from the mod's calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    // getAsNumber
    public abstract Number m_8103_();

    // getAsInt
    public int m_7047_() {
        return m_8103_().intValue();
    }

    // getAsLong
    public long m_7046_() {
        return m_8103_().longValue();
    }

    // getAsDouble
    public double m_7061_() {
        return m_8103_().doubleValue();
    }

    // getAsFloat
    public float m_7057_() {
        return m_8103_().floatValue();
    }

    // getAsByte
    public byte m_7063_() {
        return m_8103_().byteValue();
    }

    // getAsShort
    public short m_7053_() {
        return m_8103_().shortValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        // Gives the bare number ("5" for a short 5), where Minecraft's getAsString adds the type
        // suffix ("5s").
        return String.valueOf(m_8103_());
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
