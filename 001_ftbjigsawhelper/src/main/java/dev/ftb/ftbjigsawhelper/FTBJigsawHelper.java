/*
 * Renames jigsaw target values and structure-block names inside a box of positions by plain
 * substring replacement, and either keeps the changes or rolls them back as a dry run. fixArea
 * lists the box's positions once and hands that list to updateBlocksInRegion twice: first with a
 * jigsaw action, then with a structure-block action. Both actions close over find, replace, commit
 * and the shared originalJigsawBlocks map. In a dry run the finally block writes the recorded
 * jigsaw values back after both passes.
 */
package dev.ftb.ftbjigsawhelper;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FTBJigsawHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(FTBJigsawHelper.class);

    public FTBJigsawHelper() {
    }

    public static void init(String initializer) {
        LOGGER.info("Initializing FTBJigsawHelper from {}", initializer);
    }

    /**
     * Built without a namespace, so ResourceLocation gives it the default minecraft namespace; a
     * jigsaw whose m_59444_ value equals it is left untouched.
     */
    public static final ResourceLocation emptyTemplatePool = new ResourceLocation("empty");

    /**
     * Always reports success. When commit is false, every renamed jigsaw and structure name is put
     * back before returning, or before a rename that fails throws, and no structure is saved, so
     * the run only counts what would change.
     */
    public static Pair<Boolean, Component> fixArea(ServerLevel level, BlockPos start, BlockPos end, String find, String replace, boolean commit) {
        var bounds = new AABB(start, end);
        // Built once so both passes walk the same positions, and fully collected before any block
        // is changed.
        List<BlockPos> blocksInRegion = BlockPos.m_121921_(bounds).map(BlockPos::m_7949_).toList();
        var originalJigsawBlocks = new HashMap<BlockPos, ResourceLocation>();
        List<BlockPos> effectedBlocks = new ArrayList<>();
        // Jigsaw Blocks

        try {
            // If either string is empty, the jigsaw pass is skipped entirely; the start/end-only
            // command form relies on this to touch no jigsaw block.
            if (!find.isEmpty() && !replace.isEmpty()){
                effectedBlocks.addAll(
                        updateBlocksInRegion(blocksInRegion, level,
                                (entity) -> entity instanceof JigsawBlockEntity,
                                (pos, entity) -> {
                                    if (entity instanceof JigsawBlockEntity jigsawBlockEntity) {
                                        var targetName = jigsawBlockEntity.m_59444_();
                                        if (targetName.equals(emptyTemplatePool)) {
                                            // Returning false does not drop the position:
                                            // updateBlocksInRegion ignores the result, so this
                                            // block is still counted.
                                            return false;
                                        }

                                        if (!commit) {
                                            // Recorded before the rename so the finally block can
                                            // write it back; with commit true the map stays empty
                                            // and the restore does nothing.
                                            originalJigsawBlocks.put(pos, targetName);
                                        }

                                        // String.replace swaps every occurrence, e.g.
                                        // "mod:old/old_a" with find "old" and replace "new" gives
                                        // "mod:new/new_a"; the result must still parse as a
                                        // ResourceLocation.
                                        var newPoolName = targetName.toString().replace(find, replace);
                                        jigsawBlockEntity.m_59440_(new ResourceLocation(newPoolName));
                                        jigsawBlockEntity.m_187480_();
                                        jigsawBlockEntity.m_6596_();
                                        level.m_7260_(pos, entity.m_58900_(), entity.m_58900_(), 2);
                                        return true;
                                    }
                                    return false;
                                }
                        ));
            }

            // Structure Blocks
            effectedBlocks.addAll(
                    updateBlocksInRegion(blocksInRegion, level,
                            (entity) -> entity instanceof StructureBlockEntity,
                            (pos, entity) -> {
                                if (entity instanceof StructureBlockEntity structureBlockEntity) {
                                    var structureName = structureBlockEntity.m_59895_();
                                    // This uses the same emptiness rule as the jigsaw pass. With
                                    // nothing to replace, a commit still saves under the unchanged
                                    // name.
                                    if (!find.isEmpty() && !replace.isEmpty()) {
                                        var newStructureName = structureName.replace(find, replace);
                                        structureBlockEntity.m_59868_(newStructureName);
                                    }

                                    // Save under the new name when committing, else restore the original name
                                    if (commit) {
                                        structureBlockEntity.m_59889_(true);
                                    } else {
                                        structureBlockEntity.m_59868_(structureName);
                                    }

                                    level.m_7260_(pos, entity.m_58900_(), entity.m_58900_(), 2);
                                    return true;
                                }
                                return false;
                            }));
        } finally {
            // Runs after both passes or after an exception from either, so renamed jigsaws are put
            // back even on failure; each position is looked up again and skipped if it no longer
            // holds a jigsaw block entity.
            if (!originalJigsawBlocks.isEmpty()) {
                originalJigsawBlocks.forEach((key, value) -> {
                    var blockEntity = level.m_7702_(key);
                    if (blockEntity instanceof JigsawBlockEntity jigsawBlockEntity) {
                        jigsawBlockEntity.m_59440_(value);
                        jigsawBlockEntity.m_187480_();
                        level.m_7260_(key, jigsawBlockEntity.m_58900_(), jigsawBlockEntity.m_58900_(), 2);
                    }
                });
            }
        }

        // The count is every jigsaw and structure block entity found in the box, not the names
        // that changed, and the same wording is sent in a dry run.
        return Pair.of(true, new TextComponent("Updated "+effectedBlocks.size()+" blocks!"));
    }

    /**
     * Keeps positions whose block entity exists and passes isValid, runs action on each as it
     * streams through, and returns those positions in order. The Boolean from action is never
     * read, and the block entity is fetched a second time inside peek.
     */
    private static List<BlockPos> updateBlocksInRegion(List<BlockPos> blocksInRegion, Level level, Predicate<BlockEntity> isValid, BiFunction<BlockPos, BlockEntity, Boolean> action) {
        return blocksInRegion.stream().filter((pos) -> {
            var blockEntity = level.m_7702_(pos);
            return blockEntity != null && isValid.test(blockEntity);
        }).peek((pos) -> {
            var blockEntity = level.m_7702_(pos);
            if (blockEntity != null) {
                action.apply(pos, blockEntity);
            }
        }).toList();
    }
}
