// Part of the stand-in loader: NBT tags as text (the game's SNBT form), used where stand-ins keep tags in files.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class Snbt {
    private final String text;
    private int pos;

    private Snbt(String text) {
        this.text = text;
    }

    public static String write(Tag tag) {
        if (tag instanceof CompoundTag c) {
            // Keys are always quoted here, while the game's own writer quotes a key only when it
            // holds characters that need quoting.
            return c.m_128431_().stream().map(k -> quote(k) + ": " + write(c.m_128423_(k))).collect(Collectors.joining(", ", "{", "}"));
        }
        if (tag instanceof ListTag l) {
            return l.stream().map(Snbt::write).collect(Collectors.joining(", ", "[", "]"));
        }
        if (tag instanceof IntArrayTag a) {
            return Arrays.stream(a.m_128648_()).mapToObj(String::valueOf).collect(Collectors.joining(", ", "[I; ", "]"));
        }
        if (tag instanceof NumericTag n) {
            String suffix = switch (n.m_7060_()) {
                case Tag.TAG_BYTE -> "b";
                case Tag.TAG_SHORT -> "s";
                case Tag.TAG_LONG -> "L";
                case Tag.TAG_FLOAT -> "f";
                case Tag.TAG_DOUBLE -> "d";
                default -> "";
            };
            return n.m_8103_() + suffix;
        }
        return quote(tag.m_7916_());
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Parses one tag; throws IllegalArgumentException on malformed text. */
    public static Tag read(String text) {
        Snbt reader = new Snbt(text);
        Tag tag = reader.value();
        reader.skipSpace();
        if (reader.pos < text.length()) {
            throw reader.error("trailing data");
        }
        return tag;
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + pos);
    }

    private void skipSpace() {
        // Commas count as spaces here, so separators may be left out or doubled, whereas the
        // game's SNBT parser needs exactly one comma between entries.
        while (pos < text.length() && (Character.isWhitespace(text.charAt(pos)) || text.charAt(pos) == ',')) {
            pos++;
        }
    }

    private boolean peek(char c) {
        skipSpace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) {
        if (!peek(c)) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private Tag value() {
        if (peek('{')) {
            pos++;
            CompoundTag tag = new CompoundTag();
            while (!peek('}')) {
                String key = word();
                expect(':');
                tag.m_128365_(key, value());
            }
            pos++;
            return tag;
        }
        if (peek('[')) {
            pos++;
            // Only the int array form is read: unlike the game's SNBT parser, a [B; or [L; prefix
            // is not read as a byte or long array.
            if (text.startsWith("I;", pos)) {
                pos += 2;
                List<Integer> ints = new ArrayList<>();
                while (!peek(']')) {
                    ints.add(((NumericTag) value()).m_7047_());
                }
                pos++;
                return new IntArrayTag(ints.stream().mapToInt(i -> i).toArray());
            }
            ListTag list = new ListTag();
            while (!peek(']')) {
                list.add(value());
            }
            pos++;
            return list;
        }
        boolean quoted = peek('"');
        String word = word();
        if (quoted) {
            return StringTag.m_129297_(word);
        }
        return number(word);
    }

    private Tag number(String word) {
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String digits = word.substring(0, word.length() - 1);
            return switch (last) {
                case 'b' -> NbtOps.f_128958_.createNumeric(Byte.parseByte(digits));
                case 's' -> NbtOps.f_128958_.createNumeric(Short.parseShort(digits));
                case 'l' -> NbtOps.f_128958_.createNumeric(Long.parseLong(digits));
                case 'f' -> NbtOps.f_128958_.createNumeric(Float.parseFloat(digits));
                case 'd' -> NbtOps.f_128958_.createNumeric(Double.parseDouble(digits));
                default -> word.contains(".") ? NbtOps.f_128958_.createNumeric(Double.parseDouble(word))
                        : NbtOps.f_128958_.createNumeric(Integer.parseInt(word));
            };
        } catch (RuntimeException e) {
            return word.equals("true") || word.equals("false") ? NbtOps.f_128958_.createNumeric((byte) (word.equals("true") ? 1 : 0))
                    : StringTag.m_129297_(word);
        }
    }

    private String word() {
        skipSpace();
        StringBuilder out = new StringBuilder();
        if (pos < text.length() && text.charAt(pos) == '"') {
            pos++;
            while (pos < text.length() && text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
            }
            if (pos >= text.length()) {
                throw error("unterminated string");
            }
            pos++;
            return out.toString();
        }
        while (pos < text.length() && "{}[]:,\" \t\r\n".indexOf(text.charAt(pos)) < 0) {
            out.append(text.charAt(pos++));
        }
        if (out.isEmpty()) {
            throw error("expected a value");
        }
        return out.toString();
    }
}
