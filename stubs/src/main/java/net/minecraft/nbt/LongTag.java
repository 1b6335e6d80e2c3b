// Stand-in for the game's LongTag: a long number tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(TAG_LONG, value);
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    public static LongTag valueOf(long value) {
        return m_128882_(value);
    }
}
