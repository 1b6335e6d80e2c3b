// Stand-in for the game's BiomeSource: decoded from its "type" (biomes themselves are not generated).
package net.minecraft.world.level.biome;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(BiomeSource value, DynamicOps<T> ops) {
            return DataResult.success(ops.createMap(Map.of("type", ops.createString(value.type))));
        }

        @Override
        public <T> DataResult<BiomeSource> read(DynamicOps<T> ops, T input) {
            // Only the type string is kept; the game decodes the full biome source through the
            // codec registered for that type.
            return ops.getMap(input).flatMap(map -> map.containsKey("type") ? ops.getStringValue(map.get("type")).map(BiomeSource::new)
                    : DataResult.error("Missing biome source type"));
        }
    };

    private final String type;

    public BiomeSource(String type) {
        this.type = type;
    }
}
