/*
 * Generates a dungeon from a jigsaw block over many server ticks instead of in one go. placeJigsaw
 * places and configures a jigsaw block from the DungeonType. scheduleGeneration has
 * JigsawPlacement plan every piece up front and queues them per player. tick, which must be called
 * regularly, places one queued piece per player on each call, shows a progress percentage, and
 * runs the callback once the queue is empty. All state lives in the static pendingPlacements map
 * keyed by player UUID.
 */
package dev.ftb.mods.ftbdungeons.util;

import com.google.common.collect.Lists;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.utils.GameInstance;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonInstance;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class ProgressiveJigsawPlacer {
    /**
     * One job per player UUID; a new put for the same player replaces any unfinished job. tick
     * removes an entry once its callback has run.
     */
    private static final Map<UUID, WorkData> pendingPlacements = new HashMap<>();

    /**
     * pos is the jigsaw start position; every unit of one job carries the same value.
     */
    private record WorkUnit(BlockPos pos, PoolElementStructurePiece piece) { }
    /**
     * size is the piece count at scheduling time and never changes, so tick can turn the remaining
     * queue length into a percentage.
     */
    private record WorkData(DungeonInstance dungeon, BiConsumer<ServerPlayer, DungeonInstance> callback, ServerLevel level, int size, Deque<WorkUnit> work) { }

    public static void placeJigsaw(DungeonInstance dungeon, CommandSourceStack source, ServerLevel level, BlockPos pos, BiConsumer<ServerPlayer,DungeonInstance> callback) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DungeonType type = dungeon.type();

        // The jigsaw block is oriented by the type's jigsawOrientation.
        level.m_7731_(pos, Blocks.f_50678_.m_49966_().m_61124_(JigsawBlock.f_54222_, type.jigsawOrientation()), 0);

        // If no JigsawBlockEntity is found at pos, nothing is scheduled and the callback never
        // runs.
        if (level.m_7702_(pos) instanceof JigsawBlockEntity jbe) {
            jbe.m_59440_(type.templatePool());
            jbe.m_59438_(type.target());
            jbe.m_59424_(type.jointType());

            scheduleGeneration(dungeon, player, level, jbe.m_58899_(), type.maxGenerationDepth(), callback);
        }
    }

    private static void scheduleGeneration(DungeonInstance dungeon, ServerPlayer player, ServerLevel level, BlockPos pos, int maxDepth, BiConsumer<ServerPlayer,DungeonInstance> callback) {
        ChunkGenerator gen = level.m_7726_().m_8481_();
        StructureManager structureManager = level.m_8875_();
        Random random = level.m_5822_();

        List<PoolElementStructurePiece> list = Lists.newArrayList();
        StructureTemplate template = new StructureTemplate();
        // A one-block template (size 1,1,1) captured at pos becomes the single starting pool
        // element, so the planner starts from the jigsaw block that was just configured.
        template.m_163802_(level, pos, new Vec3i(1,1,1), false, null);
        StructurePoolElement pool = new SinglePoolElement(template);
        PoolElementStructurePiece piece1 = new PoolElementStructurePiece(structureManager, pool, pos, 1, Rotation.NONE, new BoundingBox(pos));
        // Plans the pieces up to maxDepth into list without placing any of them; only the pieces
        // in list are queued below.
        JigsawPlacement.m_210290_(level.m_5962_(), piece1, maxDepth, PoolElementStructurePiece::new, gen, structureManager, list, random, level);

        // Pieces keep the order the planner produced, and tick takes them from the front.
        Deque<WorkUnit> units = new ArrayDeque<>(list.stream().map(p -> new WorkUnit(pos, p)).toList());
        pendingPlacements.put(player.m_142081_(), new WorkData(dungeon, callback, level, units.size(), units));
    }

    public static void tick() {
        Set<UUID> toRemove = new HashSet<>();

        pendingPlacements.forEach((playerId,workData) -> {
            // One piece per player per call, so a 40-piece dungeon needs 40 ticks.
            WorkUnit workUnit = workData.work().pollFirst();
            if (workUnit != null) {
                ServerLevel level = workData.level();
                if (level != null) {
                    StructureFeatureManager structureFeatureManager = level.m_8595_();
                    ChunkGenerator chunkGenerator = level.m_7726_().m_8481_();
                    Random random = level.m_5822_();

                    workUnit.piece().m_192416_(level, structureFeatureManager, chunkGenerator, random, BoundingBox.m_71044_(), workUnit.pos, false);

                    ServerPlayer player = GameInstance.getServer().m_6846_().m_11259_(playerId);
                    if (player != null) {
                        // Multiplying before dividing keeps integer precision. With size 40 and 39
                        // left, 100 - 3900/40 gives 100 - 97 = 3, and with none left it gives 100.
                        // A job with zero pieces never reaches this line, because its first poll
                        // returns null.
                        int pct = 100 - workData.work().size() * 100 / workData.size();
                        player.m_5661_(new TranslatableComponent("ftbdungeons.messages.preparing", new TextComponent(pct + "%").m_130940_(ChatFormatting.AQUA)).m_130940_(ChatFormatting.YELLOW), true);

                        // Completion needs the player online; if they are offline when the last
                        // piece is placed, the else branch finishes the job once they return.
                        if (workData.work().isEmpty()) {
                            toRemove.add(playerId);
                            workData.callback().accept(player, workData.dungeon());
                        }
                    }
                } else {
                    // shouldn't happen...
                    toRemove.add(playerId);
                }
            } else {
                // No work left: complete once the player is online.
                ServerPlayer player = GameInstance.getServer().m_6846_().m_11259_(playerId);
                // This branch also handles a job that started with zero pieces: the callback runs
                // as soon as the player is online, and the entry stays otherwise.
                if (player != null) {
                    toRemove.add(playerId);
                    workData.callback().accept(player, workData.dungeon());
                }
            }
        });

        // Removal is deferred until after forEach, because removing from a HashMap while iterating
        // it would throw ConcurrentModificationException.
        toRemove.forEach(pendingPlacements::remove);
    }
}
