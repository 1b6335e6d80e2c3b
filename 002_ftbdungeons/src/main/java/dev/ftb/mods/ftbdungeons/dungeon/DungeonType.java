/*
 * Immutable settings for one dungeon type, decoded from JSON by CODEC: the jigsaw start (template
 * pool, target, orientation, joint type, y level, depth), optional generation and spawn offsets,
 * the spawn facing and an author. fromJson logs decode errors and returns an Optional.
 * dummyClientType builds a placeholder from just an id.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.ftb.mods.ftbdungeons.FTBDungeons;
import dev.ftb.mods.ftbdungeons.util.DungeonCodecs;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;

public record DungeonType(ResourceLocation dungeonId, String author, ResourceLocation templatePool, ResourceLocation target, int yPos,
                          int maxGenerationDepth, Optional<BlockPos> generationOffset, Optional<BlockPos> playerSpawnOffset, Direction playerSpawnFacing,
                          FrontAndTop jigsawOrientation, JigsawBlockEntity.JointType jointType) {
    /**
     * dungeon_id, template_pool, target and max_generation_depth are required. Absent optional
     * fields fall back to author "FTB Team", y_pos 64, facing NORTH, orientation UP_NORTH and
     * joint ROLLABLE, while both offsets become Optional.empty().
     */
    public static final Codec<DungeonType> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceLocation.f_135803_.fieldOf("dungeon_id").forGetter(DungeonType::dungeonId),
            Codec.STRING.optionalFieldOf("author", "FTB Team").forGetter(DungeonType::author),
            ResourceLocation.f_135803_.fieldOf("template_pool").forGetter(DungeonType::templatePool),
            ResourceLocation.f_135803_.fieldOf("target").forGetter(DungeonType::target),
            Codec.INT.optionalFieldOf("y_pos", 64).forGetter(DungeonType::yPos),
            Codec.intRange(1, 7).fieldOf("max_generation_depth").forGetter(DungeonType::maxGenerationDepth),
            BlockPos.f_121852_.optionalFieldOf("generation_offset").forGetter(DungeonType::generationOffset),
            BlockPos.f_121852_.optionalFieldOf("player_spawn_offset").forGetter(DungeonType::playerSpawnOffset),
            Direction.f_175356_.optionalFieldOf("player_spawn_facing", Direction.NORTH).forGetter(DungeonType::playerSpawnFacing),
            DungeonCodecs.FRONT_AND_TOP.optionalFieldOf("jigsaw_orientation", FrontAndTop.UP_NORTH).forGetter(DungeonType::jigsawOrientation),
            DungeonCodecs.JOINT_TYPE.optionalFieldOf("joint_type", JigsawBlockEntity.JointType.ROLLABLE).forGetter(DungeonType::jointType)
    ).apply(instance, DungeonType::new));

    public static Optional<DungeonType> fromJson(JsonElement json) {
        // resultOrPartial hands any error text to the logger and yields the result or a partial
        // result, so a logged error does not by itself mean empty; Pair::getFirst drops the
        // leftover input.
        return CODEC.decode(JsonOps.INSTANCE, json).resultOrPartial(err -> FTBDungeons.LOGGER.error("JSON parse failure: {}", err)).map(Pair::getFirst);
    }

    /**
     * Fixed placeholder values: author "Dummy", pool and target "nope", y 64, depth 1, no offsets,
     * and the same facing, orientation and joint defaults as CODEC.
     */
    public static DungeonType dummyClientType(ResourceLocation id) {
        return new DungeonType(id,
                "Dummy",
                new ResourceLocation("nope"),
                new ResourceLocation("nope"),
                64, 1,
                Optional.empty(),
                Optional.empty(),
                Direction.NORTH,
                FrontAndTop.UP_NORTH,
                JigsawBlockEntity.JointType.ROLLABLE);
    }
}
