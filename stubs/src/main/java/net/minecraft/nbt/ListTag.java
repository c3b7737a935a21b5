// Stand-in for Minecraft's ListTag, written from the mod's calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    // the element type id (0 while empty)
    public int m_129786_() {
        return list.isEmpty() ? 0 : type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        check(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    private void check(Tag tag) {
        if (list.isEmpty()) {
            type = tag.m_7060_();
        } else if (tag.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
    }

    // getCompound
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    // getDouble
    public double m_128772_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag t) {
            return t.m_7061_();
        }
        return 0.0D;
    }

    // getFloat
    public float m_128775_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof FloatTag t) {
            return t.m_7057_();
        }
        return 0.0F;
    }

    // getString
    public String m_128778_(int index) {
        if (index >= 0 && index < list.size()) {
            Tag tag = list.get(index);
            return tag instanceof StringTag ? tag.m_7916_() : tag.toString();
        }
        return "";
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.add(tag.m_6426_());
        }
        return copy;
    }

    @Override
    public String m_7916_() {
        return toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        // Uses Java's list format, with a space after each comma; the game's ListTag prints SNBT,
        // with no spaces.
        return list.toString();
    }
}
