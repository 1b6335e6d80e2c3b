// Stand-in for the game's NbtOps: the codecs' view of NBT tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();
    public static final NbtOps INSTANCE = f_128958_;

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public Tag createNumeric(Number value) {
        // The game's NbtOps turns every number into a double tag; this stub keeps the boxed type,
        // so a Long gives a long tag, an Integer an int tag, and a Number of any type not listed a
        // double tag.
        if (value instanceof Long l) {
            return LongTag.m_128882_(l);
        }
        byte id = value instanceof Integer ? Tag.TAG_INT : value instanceof Byte ? Tag.TAG_BYTE : value instanceof Short ? Tag.TAG_SHORT
                : value instanceof Float ? Tag.TAG_FLOAT : Tag.TAG_DOUBLE;
        return new NumericTag(id, value);
    }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::m_128365_);
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.m_7916_()) : DataResult.error("Not a string");
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.m_8103_()) : DataResult.error("Not a number");
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(new ArrayList<>(list));
        }
        if (input instanceof IntArrayTag array) {
            List<Tag> list = new ArrayList<>();
            for (int i : array.m_128648_()) {
                list.add(createNumeric(i));
            }
            return DataResult.success(list);
        }
        return DataResult.error("Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            compound.m_128431_().forEach(k -> map.put(k, compound.m_128423_(k)));
            return DataResult.success(map);
        }
        return DataResult.error("Not a map: " + input);
    }
}
