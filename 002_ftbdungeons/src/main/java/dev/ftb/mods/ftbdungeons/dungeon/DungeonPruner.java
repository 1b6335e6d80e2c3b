/*
 * Records the region coordinates of finished dungeons that are not yet pruned into an SNBT file
 * under the world's ftbdungeons folder, and later deletes the matching region, poi and entities
 * .mca files of the dungeon dimension. Marking and pruning are separate calls that share only that
 * file, located through getPendingFile, so pruning does nothing until a mark has written it. After
 * a readable list has been processed the file is removed, so each marked list is acted on once.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import dev.ftb.mods.ftbdungeons.FTBDungeons;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftblibrary.math.XZ;
import dev.ftb.mods.ftblibrary.snbt.SNBT;
import dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class DungeonPruner {
    /**
     * File name only; getPendingFile places it inside the world's ftbdungeons folder.
     */
    private static final String PENDING_FILE = "prune-pending.snbt";

    /**
     * Add the region positions of all finished dungeons which have not already been pruned to a "pending" list,
     * which is saved to file so that their region files can be deleted later.
     *
     * @param source command source
     * @return 1 if successful, else 0
     */
    public static int markInactiveForPruning(CommandSourceStack source) {
        DungeonManager instance = DungeonManager.getInstance();
        CompoundTag compoundTag = new CompoundTag();
        ListTag list = new ListTag();
        // The list is attached before it is filled; it is the same object, so the entries added
        // below are part of what gets written.
        compoundTag.m_128365_("pending", list);
        instance.getFinishedDungeons().forEach(di -> {
            // Dungeons for which isPruned reports true are left out, so regions already handled
            // are not listed again.
            if (!di.isPruned(source.m_81377_())) {
                // Each region position is packed into one long with toLong; pruneRegionFilesNow
                // unpacks it again with XZ.of.
                list.add(LongTag.m_128882_(di.regionPos().toLong()));
            }
        });
        Path pendingFile = getPendingFile(source.m_81377_());
        // The compound is built fresh on every call, so entries from an earlier pending list are
        // not merged in; the reported count is list.size() and may be zero.
        if (SNBT.write(pendingFile, compoundTag)) {
            source.m_81354_(new TranslatableComponent("ftbdungeons.messages.pruning", list.size()), false);
            return 1;
        } else {
            source.m_81352_(new TextComponent("can't save prune list to " + pendingFile).m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Deletes the region, poi and entity files of the dungeon dimension for every region listed in the "pending"
     * list, then deletes the list itself.
     *
     * @param server Minecraft server instance
     */
    public static void pruneRegionFilesNow(MinecraftServer server) {
        Path pendingFile = getPendingFile(server);
        // No file means nothing has been marked, and the method returns without doing anything.
        if (Files.exists(pendingFile)) {
            SNBTCompoundTag compoundTag = SNBT.read(pendingFile);
            // If the read fails or the expected list is absent, nothing is deleted and the pending
            // file is left in place.
            if (compoundTag != null && compoundTag.m_128425_("pending", 9)) {
                ListTag list = compoundTag.m_128437_("pending", 4);
                list.forEach(el -> {
                    // Entries that are not LongTag are skipped silently.
                    if (el instanceof LongTag lt) {
                        XZ xz = XZ.of(lt.m_7046_());
                        // All three storage folders use the same r.X.Z.mca naming, so a region at
                        // x=2, z=-3 removes r.2.-3.mca from each of region, poi and entities.
                        List.of("region", "poi", "entities").forEach(type -> {
                            Path mcaFile = DungeonUtils.levelKeyToPath(server,  DungeonUtils.DUNGEON_DIMENSION, type)
                                    .resolve(String.format("r.%d.%d.mca", xz.x, xz.z));
                            // Missing files are skipped, and a failed delete is only logged, so
                            // the remaining files are still processed.
                            if (Files.exists(mcaFile)) {
                                try {
                                    Files.delete(mcaFile);
                                    FTBDungeons.LOGGER.info("deleted inactive dungeon file: " + mcaFile);
                                } catch (IOException e) {
                                    FTBDungeons.LOGGER.error("can't delete {}: {}", mcaFile, e.getMessage());
                                }
                            }
                        });
                    }
                });
                // The list is removed even when some deletions failed, so those files are not
                // retried on a later run.
                try {
                    Files.delete(pendingFile);
                } catch (IOException e) {
                    FTBDungeons.LOGGER.error("can't delete {}: {}", pendingFile, e.getMessage());
                }
            }
        }
    }

    /**
     * Resolves ftbdungeons/prune-pending.snbt under the server's LevelResource.f_78182_ directory;
     * marking and pruning both use this path.
     */
    private static Path getPendingFile(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("ftbdungeons").resolve(PENDING_FILE);
    }
}
