/*
 * Builds string codecs for two enums by scanning each enum's constants for the one whose
 * lower-cased name matches the input.
 */
package dev.ftb.mods.ftbdungeons.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.core.FrontAndTop;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;

/**
 * Codecs for the enums a dungeon type names, over their serialized (lower-case) names, e.g. "up_north", "rollable".
 */
public class DungeonCodecs {
    public static final Codec<FrontAndTop> FRONT_AND_TOP = byName(FrontAndTop.values());
    public static final Codec<JigsawBlockEntity.JointType> JOINT_TYPE = byName(JigsawBlockEntity.JointType.values());

    private static <E extends Enum<E>> Codec<E> byName(E[] values) {
        // Matching is exact and case-sensitive, so "ROLLABLE" or any unknown string gives an error
        // result naming it, never a default constant.
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(values)
                        .filter(v -> serializedName(v).equals(name))
                        .findFirst()
                        .map(DataResult::success)
                        .orElseGet(() -> DataResult.error("Unknown name: " + name)),
                DungeonCodecs::serializedName);
    }

    private static String serializedName(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
