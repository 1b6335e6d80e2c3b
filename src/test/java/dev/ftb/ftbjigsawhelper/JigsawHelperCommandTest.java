/*
 * Runs the /structure-update command through the server's command dispatcher against two jigsaw
 * blocks and a structure block placed inside the box from (0, 0, 0) to (4, 4, 4). Each run's
 * returned count, the messages the source received and the names stored on the block entities are
 * then read back. Without a trailing true nothing is renamed; with it, the segment matching the
 * find word is replaced and the namespace is kept.
 */
package dev.ftb.ftbjigsawhelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.entity.StructureBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.network.chat.TextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Loader;

class JigsawHelperCommandTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty and index 0 holds the
     * first run's message.
     */
    private final List<Component> feedback = new ArrayList<>();
    private MinecraftServer server;
    private ServerLevel level;
    private JigsawBlockEntity village;
    private JigsawBlockEntity empty;
    private StructureBlockEntity structure;

    @BeforeEach
    void placeBlocks() {
        server = Loader.boot().server();
        level = server.m_129783_();
        // All three positions lie inside the 0 to 4 box the tests use; the jigsaw at (2, 1, 1)
        // gets no name and still reads minecraft:empty after a committed run.
        village = new JigsawBlockEntity(new BlockPos(1, 1, 1), Blocks.f_50678_.m_49966_());
        village.m_59440_(new ResourceLocation("minecraft:village/houses"));
        empty = new JigsawBlockEntity(new BlockPos(2, 1, 1), Blocks.f_50678_.m_49966_());
        structure = new StructureBlockEntity(new BlockPos(3, 2, 4), Blocks.f_50677_.m_49966_());
        structure.m_59868_("mymod:houses/small");
        level.m_151523_(village);
        level.m_151523_(empty);
        level.m_151523_(structure);
    }

    private int run(int permission, String command) {
        // Passing feedback::add as the output sends every reply to this source into the list.
        var source = new CommandSourceStack(feedback::add, Vec3.f_82478_, level, permission, "test", new TextComponent("test"), server, null);
        // Returns the dispatcher's result: 1 for each successful run in these tests, 0 for each
        // failed one.
        return server.m_129892_().m_230957_(source, command);
    }

    @Test
    void dryRunCountsAndPutsNamesBack() {
        assertEquals(1, run(2, "/structure-update 0 0 0 4 4 4 houses huts"));
        // The count is 3 although the commit test shows only two names changing.
        assertEquals("Updated 3 blocks!", feedback.get(0).getString());
        assertEquals(new ResourceLocation("minecraft:village/houses"), village.m_59444_());
        assertEquals("mymod:houses/small", structure.m_59895_());

        // At (5, 5, 5) it is outside the first box but inside the 0 to 5 box of the next run;
        // replacing houses in its namespace would give a/b, which a ResourceLocation namespace
        // cannot hold, so that run returns 0 and the village name read after it is unchanged.
        JigsawBlockEntity invalidOnceRenamed = new JigsawBlockEntity(new BlockPos(5, 5, 5), Blocks.f_50678_.m_49966_());
        invalidOnceRenamed.m_59440_(new ResourceLocation("houses:start"));
        level.m_151523_(invalidOnceRenamed);
        assertEquals(0, run(2, "/structure-update 0 0 0 5 5 5 houses \"a/b\""));
        assertEquals(new ResourceLocation("minecraft:village/houses"), village.m_59444_());
    }

    @Test
    void commitRenamesPoolsAndStructuresButNotTheEmptyPool() {
        assertEquals(1, run(2, "/structure-update 0 0 0 4 4 4 houses huts true"));
        assertEquals("Updated 3 blocks!", feedback.get(0).getString());
        assertEquals(new ResourceLocation("minecraft:village/huts"), village.m_59444_());
        assertEquals(new ResourceLocation("minecraft:empty"), empty.m_59444_());
        // In a structure name the match is a path segment too: mymod:houses/small becomes
        // mymod:huts/small.
        assertEquals("mymod:huts/small", structure.m_59895_());
    }

    @Test
    void needsLevelTwoAndReplaceAfterFind() {
        // Permission level 1 and a missing replacement both fail with the dispatcher's
        // unknown-or-incomplete message, one message per run.
        assertEquals(0, run(1, "/structure-update 0 0 0 4 4 4"));
        assertEquals(0, run(2, "/structure-update 0 0 0 4 4 4 houses"));
        assertEquals(2, feedback.size());
        assertTrue(feedback.stream().allMatch(c -> c.getString().startsWith("Unknown or incomplete command")), feedback::toString);
        assertEquals(new ResourceLocation("minecraft:village/houses"), village.m_59444_());
    }
}
