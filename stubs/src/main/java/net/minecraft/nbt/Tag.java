// Stand-in for the game's NBT Tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    byte m_7060_();

    Tag m_6426_();

    String m_7916_();

    /** Writes the payload; the stand-in's payload is the tag's text. */
    default void m_6434_(DataOutput output) throws IOException {
        // The game writes each tag's binary payload instead, such as four bytes for an int.
        output.writeUTF(m_7916_());
    }

    default byte getId() {
        return m_7060_();
    }

    default Tag copy() {
        return m_6426_();
    }

    default String getAsString() {
        return m_7916_();
    }
}
