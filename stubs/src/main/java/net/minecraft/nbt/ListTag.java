// Stand-in for the game's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    /**
     * Accepts a tag of any type, unlike the game's ListTag, which throws
     * UnsupportedOperationException when the type differs from the list's elements.
     */
    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public CompoundTag m_128728_(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag getCompound(int index) {
        return m_128728_(index);
    }

    public String m_128778_(int index) {
        return index < list.size() ? list.get(index).m_7916_() : "";
    }

    public String getString(int index) {
        return m_128778_(index);
    }

    public int m_128763_(int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    /** The type of the elements, or TAG_END when empty. */
    public byte m_7264_() {
        return list.isEmpty() ? TAG_END : list.get(0).m_7060_();
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(t -> copy.add(t.m_6426_()));
        return copy;
    }

    @Override
    public String m_7916_() {
        return list.toString();
    }
}
