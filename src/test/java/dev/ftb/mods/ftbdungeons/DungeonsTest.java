/*
 * Integration tests that boot the server once through the standin loader and drive ftbdungeons by
 * typed commands, server ticks and player moves. Helpers add named players, run commands as the
 * console or a player and return only the messages that command produced, and build a party
 * dungeon by ticking until its pieces are placed. The server, console and feedback list are shared
 * across tests, so each test uses its own player names and logOut removes the players it added.
 * Assertions mostly check translation keys in messages and the manager's active and finished
 * records.
 */
package dev.ftb.mods.ftbdungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftbdungeons.dungeon.DungeonInstance;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonManager;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonStatus;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonType;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonTypeManager;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftbdungeons.worldgen.VoidGenerator;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.PartyTeam;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import standin.Loader;

/** ftbdungeons through the loader: typed commands, ticks, events. Each test uses its own players and teams. */
class DungeonsTest {
    static final String BASIC = "ftbdungeons_test:basic";
    static MinecraftServer server;
    /**
     * Collects the console's replies; run clears it before each command.
     */
    static final List<Component> feedback = new ArrayList<>();
    static CommandSourceStack console;

    @BeforeAll
    static void boot() {
        server = Loader.boot().server();
        // The console source has permission level 4, so commands needing the highest level run
        // from it.
        console = new CommandSourceStack(feedback::add, Vec3.f_82478_, server.m_129783_(), 4, "Test", new TextComponent("Test"), server, null);
    }

    static String run(String command) {
        feedback.clear();
        server.m_129892_().m_230957_(console, command);
        return text(feedback);
    }

    static String runAs(ServerPlayer player, String command) {
        // Counting messages first lets only the new ones be returned, since a player's received
        // list keeps growing across commands.
        int before = player.receivedMessages().size();
        server.m_129892_().m_230957_(player.m_20203_(), command);
        return text(player.receivedMessages().subList(before, player.receivedMessages().size()));
    }

    static String text(List<Component> messages) {
        return String.join("\n", messages.stream().map(Component::getString).toList());
    }

    static ServerPlayer player(String name) {
        // The UUID comes from the name's bytes, so a name reused in another test, such as Vic,
        // maps to the same UUID.
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        server.m_6846_().m_11261_(player);
        return player;
    }

    /** The players a test made leave, so the other tests' worlds hold only the start's player. */
    @AfterEach
    void logOut() {
        // Copied because the loop removes players from the list it would otherwise be iterating;
        // the start's own player stays.
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            if (player != Loader.get().player()) {
                server.m_6846_().m_11286_(player);
                player.m_146870_();
            }
        }
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.m_5705_();
        }
    }

    /** A party of the players; the first creates the dungeon, which is built (three pieces, one a tick). */
    static DungeonInstance build(ServerPlayer... players) {
        PartyTeam party = FTBTeamsAPI.getManager().createParty(players[0], players[0].m_36316_().getName() + "_party");
        for (int i = 1; i < players.length; i++) {
            FTBTeamsAPI.getManager().joinParty(players[i], party);
        }
        run("/ftbdungeons create " + players[0].m_36316_().getName() + " " + BASIC);
        // Three ticks, one per piece; the create test shows that after two the player is still
        // outside.
        tick(3);
        // orElseThrow fails the test right here if the create command left no active dungeon for
        // the party.
        return DungeonManager.getInstance().getActiveDungeonForTeam(party).orElseThrow();
    }

    static DungeonInstance finished(DungeonInstance dungeon) {
        return DungeonManager.getInstance().getFinishedDungeon(dungeon.dungeonId()).orElseThrow();
    }

    static boolean inDungeon(ServerPlayer player) {
        return DungeonUtils.isPlayerInDungeonDimension(player);
    }

    @Test
    void dungeonTypesLoadFromDataPacksSkippingMalformedFiles() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured for the two log assertions and restored in finally even if
        // the reload throws.
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(run("/reload").contains("Reloading!"));
        } finally {
            System.setErr(err);
        }
        // broken is missing from the list while bad_depth stays, keeping depth 8 even though its
        // range error is logged.
        assertEquals(List.of("ftbdungeons_test:bad_depth", "ftbdungeons_test:basic", "ftbdungeons_test:other"), DungeonTypeManager.getInstance().knownTypeStrings());
        assertTrue(log.toString().contains("JSON parse failure: Value 8 outside of range [1:7]"), log.toString());
        assertEquals(8, DungeonTypeManager.getInstance().getDungeonType(new ResourceLocation("ftbdungeons_test:bad_depth")).orElseThrow().maxGenerationDepth());
        assertTrue(log.toString().contains("Couldn't parse data file ftbdungeons_test:broken"), log.toString());
        DungeonType basic = DungeonTypeManager.getInstance().getDungeonType(new ResourceLocation(BASIC)).orElseThrow();
        DungeonType other = DungeonTypeManager.getInstance().getDungeonType(new ResourceLocation("ftbdungeons_test:other")).orElseThrow();
        // basic and other differ in author, y position, facing and joint type, and other's spawn
        // offset is checked as well.
        assertEquals(List.of("FTB Team", 64, Direction.NORTH, JigsawBlockEntity.JointType.ROLLABLE),
                List.of(basic.author(), basic.yPos(), basic.playerSpawnFacing(), basic.jointType()));
        assertEquals(List.of("Tester", 100, Direction.EAST, JigsawBlockEntity.JointType.ALIGNED, new BlockPos(0, 3, 0)),
                List.of(other.author(), other.yPos(), other.playerSpawnFacing(), other.jointType(), other.playerSpawnOffset().orElseThrow()));
    }

    @Test
    void createBuildsPiecesOnePerTickMovesThePlayerInAndInvitesTheParty() {
        ServerPlayer ann = player("Ann"), bob = player("Bob");
        FTBTeamsAPI.getManager().joinParty(bob, FTBTeamsAPI.getManager().createParty(ann, "annsparty"));
        run("/ftbdungeons create Ann " + BASIC);
        DungeonInstance dungeon = DungeonManager.getInstance().getActiveDungeonForTeam(FTBTeamsAPI.getPlayerTeam(ann)).orElseThrow();
        tick(2);
        assertFalse(inDungeon(ann));
        tick(1);
        // The expected percentages for one and two of the three pieces are 34 and 67.
        assertTrue(text(ann.receivedMessages()).contains("ftbdungeons.messages.preparing[34%]\nftbdungeons.messages.preparing[67%]\n"
                + "ftbdungeons.messages.preparing[100%]"), text(ann.receivedMessages()));
        assertTrue(inDungeon(ann));
        assertEquals(Vec3.m_82512_(dungeon.getPlayerEntryPos()), ann.m_20182_());
        assertTrue(text(bob.receivedMessages()).contains("ftbdungeons.invited"));
        ServerLevel level = DungeonUtils.dungeonDimension(server);
        BlockPos origin = dungeon.getGenerationPos();
        // Three blocks relative to the generation pos confirm that all three pieces were placed.
        assertTrue(level.m_8055_(origin).m_60713_(Blocks.f_50678_), "the start jigsaw");
        assertTrue(level.m_8055_(origin.m_142082_(-1, 1, -1)).m_60713_(Blocks.f_50677_), "the room's floor");
        assertTrue(level.m_8055_(origin.m_142082_(5, 2, 0)).m_60713_(Blocks.f_50677_), "the second corridor's end");

        // Ann is already inside her dungeon, so her second create gives already_there; Bob shares
        // her party, which already has one.
        assertTrue(run("/ftbdungeons create Ann " + BASIC).contains("already_there"));
        assertTrue(run("/ftbdungeons create Bob " + BASIC).contains("team_has_dungeon"));
        // The unknown id fails while the command is parsed, in DungeonTypeArgument.
        assertTrue(run("/ftbdungeons create Bob ftbdungeons_test:nope").contains("unknown_type"));
    }

    @Test
    void createFacesThePlayerAsTheTypeSays() {
        ServerPlayer uma = player("Uma");
        run("/ftbdungeons create Uma ftbdungeons_test:other");
        // One tick is enough for the other type here.
        tick(1);
        assertTrue(inDungeon(uma));
        assertEquals(Direction.EAST.m_122435_(), uma.m_146908_());
    }

    @Test
    void aDungeonBuiltWhileItsPlayerIsAwayIsEnteredOnTheirReturn() {
        ServerPlayer vic = player("Vic");
        run("/ftbdungeons create Vic ftbdungeons_test:other");
        // Vic is removed before the build ends and comes back after two ticks; he is moved in on
        // the following tick, not at the moment he returns.
        server.m_6846_().m_11286_(vic);
        tick(2);
        server.m_6846_().m_11261_(vic);
        assertFalse(inDungeon(vic));
        tick(1);
        assertTrue(inDungeon(vic));
    }

    @Test
    void joinIsRefusedWhenLockedBarredOrWithoutADungeon() {
        ServerPlayer cat = player("Cat"), dan = player("Dan"), dot = player("Dot");
        build(cat, dan, dot);
        // Cy is in no party with a dungeon, so the lookup fails with unknown_dungeon.
        assertTrue(runAs(player("Cy"), "/ftbdungeons join").contains("unknown_dungeon"));
        runAs(dan, "/ftbdungeons join");
        assertTrue(inDungeon(dan));
        runAs(dan, "/ftbdungeons bail");
        // Bailing bars Dan, so his second join is refused though the dungeon is still unlocked.
        assertTrue(runAs(dan, "/ftbdungeons join").contains("player_barred"));
        run("/ftbdungeons lock Cat true");
        // Dot was never barred, so this refusal comes from the lock alone.
        assertTrue(runAs(dot, "/ftbdungeons join").contains("dungeon_locked"));
        assertFalse(inDungeon(dot));
    }

    @Test
    void visitByTeamAndById() {
        DungeonInstance dungeon = build(player("Eve"));
        ServerPlayer vic = player("Vic");
        server.m_6846_().m_5749_(vic.m_36316_());
        runAs(vic, "/ftbdungeons visit team Eve");
        assertTrue(inDungeon(vic));
        assertEquals(Vec3.m_82512_(dungeon.getPlayerEntryPos()), vic.m_20182_());
        // Vic is moved out with m_8999_ so the visit by id starts from outside the dungeon.
        vic.m_8999_(server.m_129783_(), 0, 64, 0, 0, 0);
        runAs(vic, "/ftbdungeons visit id " + dungeon.dungeonId());
        assertTrue(inDungeon(vic));
        // Visiting does not add Vic to the dungeon's players.
        assertFalse(dungeon.players().containsKey(vic.m_20148_()));
    }

    @Test
    void detailsOfADungeon() {
        DungeonInstance dungeon = build(player("Fox"));
        String details = run("/ftbdungeons details " + dungeon.dungeonId());
        assertTrue(details.contains("ftbdungeons.details.team_name[Fox_party]"), details);
        assertTrue(details.contains("ftbdungeons.details.entry_pos[" + DungeonUtils.posToString(dungeon.getPlayerEntryPos()) + "]"), details);
        assertTrue(details.contains("ftbdungeons.details.status[ACTIVE]"), details);
        // A random UUID names no dungeon.
        assertTrue(run("/ftbdungeons details " + UUID.randomUUID()).contains("unknown_dungeon"));
    }

    @Test
    void completeAndAbandonFinishTheDungeonTellTheTeamAndEjectAfterTheCountdown() throws InterruptedException {
        ServerPlayer fay = player("Fay"), gus = player("Gus");
        DungeonInstance completed = build(fay);
        // Two separate dungeons, so one can end completed and the other failed in the same test.
        DungeonInstance abandoned = build(gus);
        run("/ftbdungeons complete Fay");
        run("/ftbdungeons abandon Gus");
        assertEquals(DungeonStatus.COMPLETED, finished(completed).status());
        assertEquals(DungeonStatus.FAILED, finished(abandoned).status());
        assertTrue(text(fay.receivedMessages()).contains("ftbdungeons.messages.completed"));
        assertTrue(text(gus.receivedMessages()).contains("ftbdungeons.messages.failed"));
        // Twenty ticks alone leave Fay inside with a countdown message.
        tick(20);
        assertTrue(inDungeon(fay));
        assertTrue(text(fay.receivedMessages()).contains("ftbdungeons.messages.eject_in_seconds"));
        // Real time has to pass as well: only after sleeping 5100 ms do twenty more ticks eject
        // her.
        Thread.sleep(5100);
        tick(20);
        assertFalse(inDungeon(fay));
        assertEquals(Level.f_46428_, fay.m_183503_().m_46472_());
        assertEquals(-10F, fay.m_146909_());
        // A finished dungeon is no longer active, so complete finds nothing for Fay.
        assertTrue(run("/ftbdungeons complete Fay").contains("unknown_dungeon"));
    }

    @Test
    void bailTakesThePlayerBackAndBarsThem() {
        ServerPlayer hal = player("Hal"), ivy = player("Ivy");
        DungeonInstance dungeon = build(hal, ivy);
        runAs(ivy, "/ftbdungeons join");
        // Ivy joined first, so Hal's bail leaves a player inside and the dungeon stays active.
        runAs(hal, "/ftbdungeons bail");
        assertFalse(inDungeon(hal));
        assertEquals(new BlockPos(0, 64, 0), hal.m_20183_());
        assertTrue(dungeon.isPlayerBarred(hal));
        assertTrue(DungeonManager.getInstance().getActiveDungeon(dungeon.dungeonId()).isPresent());
    }

    @Test
    void lockAndUnlockTellTheTeam() {
        ServerPlayer jo = player("Jo");
        DungeonInstance dungeon = build(jo);
        run("/ftbdungeons lock Jo true");
        assertTrue(DungeonManager.getInstance().getActiveDungeon(dungeon.dungeonId()).orElseThrow().locked());
        assertTrue(text(jo.receivedMessages()).contains("ftbdungeons.messages.dungeon_locked"));
        run("/ftbdungeons lock Jo false");
        assertFalse(DungeonManager.getInstance().getActiveDungeon(dungeon.dungeonId()).orElseThrow().locked());
        assertTrue(text(jo.receivedMessages()).contains("ftbdungeons.messages.dungeon_unlocked"));
        // An unknown player name fails in the player argument before any ftbdungeons code runs.
        assertTrue(run("/ftbdungeons lock Jo2 true").contains("No player was found"));
    }

    @Test
    void aPartysDungeonKeepsItsTeamAfterARestart(@TempDir Path world) throws Exception {
        build(player("Pat"));
        // Saving writes the dungeon and team data files, which are copied into a new world folder
        // for a second start.
        server.saveData();
        Files.createDirectories(world.resolve("data"));
        for (String saved : List.of("FTB_Dungeons.dat", "ftbteams.dat")) {
            Files.copy(server.m_129843_(LevelResource.f_78182_).resolve("data").resolve(saved), world.resolve("data").resolve(saved));
        }
        // The party name in the restarted program's list shows the dungeon's link to its team
        // survived the save.
        String restarted = DungeonRestartTest.start(world, "ftbdungeons list active");
        assertTrue(restarted.contains("Pat_party - ftbdungeons.dungeon_name.ftbdungeons_test.basic"), restarted);
    }

    @Test
    void aPlayerWhoLeavesEarlyIsBarredAndTheDungeonFailsWhenAllAre() {
        ServerPlayer max = player("Max"), ned = player("Ned");
        DungeonInstance dungeon = build(max, ned);
        runAs(ned, "/ftbdungeons join");
        // Teleporting Max out while the dungeon is active counts as leaving early through the
        // dimension-change listener, which bars him and tells Ned.
        max.m_8999_(server.m_129783_(), 0, 64, 0, 0, 0);
        assertTrue(dungeon.isPlayerBarred(max));
        assertTrue(text(ned.receivedMessages()).contains("ftbdungeons.messages.player_left[Max]"));
        assertTrue(DungeonManager.getInstance().getActiveDungeon(dungeon.dungeonId()).isPresent());
        ned.m_8999_(server.m_129783_(), 0, 64, 0, 0, 0);
        // Once every player inside has left, the dungeon fails and moves to the finished records.
        assertEquals(DungeonStatus.FAILED, finished(dungeon).status());
    }

    @Test
    void theVoidGeneratorLeavesChunksEmpty() {
        ServerLevel level = DungeonUtils.dungeonDimension(server);
        VoidGenerator generator = assertInstanceOf(VoidGenerator.class, level.m_7726_().m_8481_());
        // The chunk at 40, 40 is handed straight to the generator's m_183489_, run on the calling
        // thread through Runnable::run.
        ChunkAccess chunk = level.m_7726_().m_7587_(40, 40, ChunkStatus.f_62326_, true);
        CompletableFuture<ChunkAccess> filled = generator.m_183489_(Runnable::run, null, level.m_8595_(), chunk);
        assertTrue(filled.join().blocks().isEmpty());
        // 640 is 40 × 16, so these queries address block columns inside that same chunk.
        assertEquals(0, generator.m_141914_(640, 640, level).size());
        assertEquals(level.m_141937_(), generator.m_142647_(640, 640, Heightmap.Types.WORLD_SURFACE, level));
    }
}
