/*
 * Registers the /ftbdungeons command tree with Brigadier and turns each subcommand into calls on
 * the DungeonManager singleton and the DungeonInstance it finds. A handler finds that dungeon
 * either from a player's team or from a dungeon UUID. Most handlers resolve a team, look up its
 * active dungeon, and throw one of the prebuilt command exceptions when a lookup or precondition
 * fails, so Brigadier reports the error to the caller. Creation passes onDungeonBuilt to the
 * manager as a callback, and that callback adds the creator and invites online party members. The
 * listing and details handlers format dungeon records into chat lines with clickable visit and
 * details links.
 */
package dev.ftb.mods.ftbdungeons.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.ftb.mods.ftbdungeons.DungeonException;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonInstance;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonManager;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonPruner;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonStatus;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonType;
import dev.ftb.mods.ftbdungeons.util.DungeonUtils;
import dev.ftb.mods.ftbteams.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.data.PartyTeam;
import dev.ftb.mods.ftbteams.data.Team;
import dev.ftb.mods.ftbteams.data.TeamArgument;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import joptsimple.internal.Strings;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;

public class FTBDungeonsCommands {
    /**
     * The argument differs by caller: a team display name for team lookups, a team id in
     * finishDungeon, and the requested UUID for id lookups.
     */
    private static final DynamicCommandExceptionType UNKNOWN_DUNGEON = new DynamicCommandExceptionType(arg -> new TranslatableComponent("commands.ftbdungeons.command.error.unknown_dungeon", arg));
    private static final SimpleCommandExceptionType ALREADY_IN_DUNGEON = new SimpleCommandExceptionType(new TranslatableComponent("commands.ftbdungeons.command.error.already_there"));
    private static final DynamicCommandExceptionType TEAM_HAS_DUNGEON = new DynamicCommandExceptionType(arg -> new TranslatableComponent("commands.ftbdungeons.command.error.team_has_dungeon", arg));
    private static final SimpleCommandExceptionType PLAYER_BARRED = new SimpleCommandExceptionType(new TranslatableComponent("commands.ftbdungeons.command.error.player_barred"));
    private static final DynamicCommandExceptionType DUNGEON_LOCKED = new DynamicCommandExceptionType(arg -> new TranslatableComponent("commands.ftbdungeons.command.error.dungeon_locked", arg));

    /**
     * Shared formatter for the epoch-millisecond started and finished values, at minute precision
     * and in the JVM default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Only join and bail lack a requires clause, so any source can run them; every other
     * subcommand goes through the same requires predicate. Under create, both the target-plus-type
     * branch and the bare type branch end in createDungeon. Without a target, complete and abandon
     * act on the source's own player and differ only in the success flag. The finished and pruned
     * lists share listFinished, with the boolean choosing which finished dungeons appear.
     * prune-inactive hands the whole job to DungeonPruner.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("ftbdungeons")
                .then(Commands.m_82127_("create")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_()).then(Commands.m_82129_("type", DungeonTypeArgument.dungeonType())
                                .executes(ctx -> createDungeon(ctx.getSource(), EntityArgument.m_91474_(ctx, "target"), ctx.getArgument("type", DungeonType.class)))))
                        .then(Commands.m_82129_("type", DungeonTypeArgument.dungeonType())
                                .executes(ctx -> createDungeon(ctx.getSource(), ctx.getSource().m_81375_(), ctx.getArgument("type", DungeonType.class))))
                )
                .then(Commands.m_82127_("join")
                        .executes(ctx -> joinDungeon(ctx.getSource().m_81375_()))
                )
                .then(Commands.m_82127_("visit")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("team")
                                .then(Commands.m_82129_("team", TeamArgument.create())
                                        .executes(ctx -> visitDungeon(ctx.getSource().m_81375_(), TeamArgument.get(ctx, "team")))
                                )
                        )
                        .then(Commands.m_82127_("id")
                                .then(Commands.m_82129_("id", UuidArgument.m_113850_())
                                        .executes(ctx -> visitDungeon(ctx.getSource().m_81375_(), UuidArgument.m_113853_(ctx, "id")))
                                )
                        )
                )
                .then(Commands.m_82127_("details")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("id", UuidArgument.m_113850_())
                                .executes(ctx -> showDetails(ctx.getSource(), UuidArgument.m_113853_(ctx, "id")))
                        )
                )
                .then(Commands.m_82127_("complete")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> finishDungeon(ctx.getSource(), EntityArgument.m_91474_(ctx, "target"), true))
                        )
                        .executes(ctx -> finishDungeon(ctx.getSource(), ctx.getSource().m_81375_(), true))
                )
                .then(Commands.m_82127_("abandon")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ctx -> finishDungeon(ctx.getSource(), EntityArgument.m_91474_(ctx, "target"), false))
                        )
                        .executes(ctx -> finishDungeon(ctx.getSource(), ctx.getSource().m_81375_(), false))
                )
                .then(Commands.m_82127_("bail")
                        .executes(ctx -> bailFromDungeon(ctx.getSource().m_81375_()))
                )
                .then(Commands.m_82127_("lock")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("locked", BoolArgumentType.bool()).executes(ctx -> lockDungeon(EntityArgument.m_91474_(ctx, "target"), BoolArgumentType.getBool(ctx, "locked"))))
                        )
                )
                .then(Commands.m_82127_("list")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82127_("active")
                                .executes(ctx -> listActive(ctx.getSource()))
                        )
                        .then(Commands.m_82127_("finished")
                                .executes(ctx -> listFinished(ctx.getSource(), false))
                                .then(Commands.m_82129_("team", TeamArgument.create())
                                        .executes(ctx -> listFinished(ctx.getSource(), TeamArgument.get(ctx, "team"), false)))
                                )
                        .then(Commands.m_82127_("pruned")
                                .executes(ctx -> listFinished(ctx.getSource(), true))
                                .then(Commands.m_82129_("team", TeamArgument.create())
                                        .executes(ctx -> listFinished(ctx.getSource(), TeamArgument.get(ctx, "team"), true)))
                                )
                )
                .then(Commands.m_82127_("prune-inactive")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx ->
                                DungeonPruner.markInactiveForPruning(ctx.getSource()))
                )
        );
    }

    /**
     * Returns 1 once the manager has been asked for the dungeon; the creator is put inside by
     * onDungeonBuilt, not here. A DungeonException raised inside the try is shown to the source as
     * a red message and yields 0 instead of a thrown command error.
     */
    private static int createDungeon(CommandSourceStack source, ServerPlayer player, DungeonType dungeonType) throws CommandSyntaxException {
        // This check runs before any team lookup, so a player already in the dungeon dimension
        // gets ALREADY_IN_DUNGEON even if they have no team.
        if (player.m_183503_().m_46472_().equals(DungeonUtils.DUNGEON_DIMENSION)) {
            throw ALREADY_IN_DUNGEON.create();
        }

        try {
            DungeonManager manager = DungeonManager.getInstance();
            Team team = DungeonUtils.getTeamForPlayerOrThrow(player);
            Optional<DungeonInstance> dungeon = manager.getActiveDungeonForTeam(team);
            // A team may hold one active dungeon at a time here; the existing one's name goes into
            // the error so the caller knows what blocks them.
            if (dungeon.isPresent()) {
                throw TEAM_HAS_DUNGEON.create(dungeon.get().getDisplayName());
            } else {
                manager.getOrCreateDungeon(player, dungeonType, FTBDungeonsCommands::onDungeonBuilt);
                return 1;
            }
        } catch (DungeonException e) {
            source.m_81352_(new TextComponent(e.getMessage()).m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * The creator is added before any invites go out. Only a PartyTeam gets invites; for any other
     * team type the loop is skipped.
     */
    private static void onDungeonBuilt(ServerPlayer player, DungeonInstance dungeon) {
        dungeon.addNewPlayer(player);
        if (dungeon.getTeam() instanceof PartyTeam pt) {
            for (ServerPlayer other : pt.getOnlineMembers()) {
                // Skips the creator by comparing the same identifier accessor on both players, and
                // skips members already in the dungeon dimension, so each invited member gets the
                // invite text followed by the clickable join prompt.
                if (!other.m_142081_().equals(player.m_142081_())) {
                    if (!DungeonUtils.isPlayerInDungeonDimension(other)) {
                        Component pName = player.m_5446_().m_6881_().m_130940_(ChatFormatting.YELLOW);
                        other.m_5661_(new TranslatableComponent("ftbdungeons.invited", pName, dungeon.getDisplayName().m_130940_(ChatFormatting.AQUA)), false);
                        other.m_5661_(DungeonUtils.makeJoinDungeonClicky(), false);
                    }
                }
            }
        }
    }

    private static int listActive(CommandSourceStack source) {
        return listDungeons(source, DungeonManager.getInstance().getActiveDungeons());
    }

    /**
     * Keeps finished dungeons whose pruned state equals the flag and orders them oldest first by
     * start time. For example, unpruned dungeons started at 100 and 50 with pruned false list as
     * 50, then 100.
     */
    private static int listFinished(CommandSourceStack source, boolean pruned) {
        return listDungeons(source,
                DungeonManager.getInstance().getFinishedDungeons().stream()
                .filter(d -> d.isPruned(source.m_81377_()) == pruned)
                .sorted(Comparator.comparingLong(DungeonInstance::started))
                .toList()
        );
    }

    /**
     * Same filter and ordering as the overload above, but drawn only from the given team's
     * finished dungeons.
     */
    private static int listFinished(CommandSourceStack source, Team team, boolean pruned) {
        return listDungeons(source,
                DungeonManager.getInstance().getFinishedDungeons(team).stream()
                        .filter(d -> d.isPruned(source.m_81377_()) == pruned)
                        .sorted(Comparator.comparingLong(DungeonInstance::started))
                        .toList()
        );
    }

    /**
     * Sends a green header with the count, then two lines per dungeon. An empty collection still
     * prints the header with 0 and returns 1.
     */
    private static int listDungeons(CommandSourceStack source, Collection<DungeonInstance> dungeons) {
        source.m_81354_(new TranslatableComponent("ftbdungeons.messages.dungeons", dungeons.size()).m_130940_(ChatFormatting.GREEN), false);
        dungeons.forEach(dungeon -> showDungeonInfo(source, dungeon));
        return 1;
    }

    /**
     * Acts on the target player's team, and throws UNKNOWN_DUNGEON with the team name when the
     * team has no active dungeon. Members are told only when setLocked returns true, so a false
     * return sends nothing yet still returns 1.
     */
    private static int lockDungeon(ServerPlayer player, boolean locked) throws CommandSyntaxException {
        Team team = DungeonUtils.getTeamForPlayerOrThrow(player);
        DungeonManager manager = DungeonManager.getInstance();
        DungeonInstance dungeon = manager.getActiveDungeonForTeam(team)
                .orElseThrow(() -> UNKNOWN_DUNGEON.create(team.getDisplayName()));
        if (manager.setLocked(dungeon, locked)) {
            team.getOnlineMembers().forEach(m -> {
                if (locked) {
                    m.m_5661_(new TranslatableComponent("ftbdungeons.messages.dungeon_locked", dungeon.getDisplayName().m_130940_(ChatFormatting.AQUA)), false);
                } else {
                    m.m_5661_(new TranslatableComponent("ftbdungeons.messages.dungeon_unlocked", dungeon.getDisplayName().m_130940_(ChatFormatting.AQUA)), false);
                    // Only on unlock, and only for members outside the dungeon dimension, is the
                    // join prompt added after the message.
                    if (!DungeonUtils.isPlayerInDungeonDimension(m)) {
                        // suggest joining the dungeon now it's unlocked
                        m.m_5661_(DungeonUtils.makeJoinDungeonClicky(), false);
                    }
                }
            });
        }

        return 1;
    }

    /**
     * Prints "team - dungeon - started" and then an indented line of visit and details links. Each
     * link runs a command built from the dungeon's UUID, so clicking re-enters visitDungeon(UUID)
     * or showDetails.
     */
    private static void showDungeonInfo(CommandSourceStack source, DungeonInstance dungeon) {
        Component visit = DungeonUtils.makeCommandClicky("ftbdungeons.clicky.visit", ChatFormatting.GREEN, "/ftbdungeons visit id " + dungeon.dungeonId());
        Component details = DungeonUtils.makeCommandClicky("ftbdungeons.clicky.details", ChatFormatting.GREEN, "/ftbdungeons details " + dungeon.dungeonId());

        Team team = dungeon.getTeam();
        String started = DATE_FORMAT.format(new Date(dungeon.started()));

        // When the team can no longer be resolved, the name falls back to "???" with hover text
        // carrying the stored team id.
        MutableComponent name = team == null ?
                new TextComponent("???").m_130948_(Style.f_131099_.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, new TranslatableComponent("ftbteams.team_not_found", dungeon.teamId())))) :
                team.getName().m_6881_();
        source.m_81354_(name.m_130940_(ChatFormatting.YELLOW)
                .m_130946_(" - ")
                .m_7220_(dungeon.getDisplayName().m_130940_(ChatFormatting.AQUA))
                .m_130946_(" - ")
                .m_130946_(started), false);
        source.m_81354_(new TextComponent("  ")
                .m_7220_(visit).m_130946_(" ").m_7220_(details)
        , false);
    }

    /**
     * Looks in active dungeons first and then finished ones, so either kind can be inspected; an
     * unknown UUID throws UNKNOWN_DUNGEON with that UUID.
     */
    private static int showDetails(CommandSourceStack source, UUID id) throws CommandSyntaxException {
        DungeonManager manager = DungeonManager.getInstance();
        DungeonInstance dungeon = manager.getActiveDungeon(id)
                .or(() -> manager.getFinishedDungeon(id))
                .orElseThrow(() -> UNKNOWN_DUNGEON.create(id));
        Team team = dungeon.getTeam();
        source.m_81354_(new TextComponent(Strings.repeat('-', 40)).m_130940_(ChatFormatting.GREEN), false);
        addLine(source, "ftbdungeons.details.type", dungeon.getDisplayName());
        // A missing team is shown as a literal placeholder, so details still print for dungeons
        // whose team is gone.
        addLine(source, "ftbdungeons.details.team_name", team == null ? "(missing team)" : team.getStringID());
        addLine(source, "ftbdungeons.details.entry_pos", DungeonUtils.posToString(dungeon.getPlayerEntryPos()));
        addLine(source, "ftbdungeons.details.status", dungeon.status().toString());
        addLine(source, "ftbdungeons.details.started", DATE_FORMAT.format(new Date(dungeon.started())));
        // A finish time is printed only for a status other than ACTIVE, since an active dungeon
        // has not finished yet.
        if (dungeon.status() != DungeonStatus.ACTIVE) {
            addLine(source, "ftbdungeons.details.finished", DATE_FORMAT.format(new Date(dungeon.finished())));
        }
        return 1;
    }

    /**
     * Puts the data into the translation as an aqua argument inside yellow text; the String
     * overload below does the same after wrapping the text in a component.
     */
    private static void addLine(CommandSourceStack source, String key, Component data) {
        source.m_81354_(new TranslatableComponent(key, data.m_6881_().m_130940_(ChatFormatting.AQUA))
                .m_130940_(ChatFormatting.YELLOW), false);
    }

    private static void addLine(CommandSourceStack source, String key, String data) {
        source.m_81354_(new TranslatableComponent(key, new TextComponent(data).m_130940_(ChatFormatting.AQUA))
                .m_130940_(ChatFormatting.YELLOW), false);
    }

    /**
     * Checks run in a fixed order: already in the dimension, then no active dungeon for the team,
     * then barred, then locked. A barred player therefore sees PLAYER_BARRED even when the dungeon
     * is also locked. The team comes from FTBTeamsAPI.getPlayerTeam directly rather than from
     * DungeonUtils.getTeamForPlayerOrThrow.
     */
    private static int joinDungeon(ServerPlayer player) throws CommandSyntaxException {
        if (player.m_183503_().m_46472_().equals(DungeonUtils.DUNGEON_DIMENSION)) {
            throw ALREADY_IN_DUNGEON.create();
        }
        Team team = FTBTeamsAPI.getPlayerTeam(player);
        DungeonInstance dungeon = DungeonManager.getInstance().getActiveDungeonForTeam(team)
                .orElseThrow(() -> UNKNOWN_DUNGEON.create(team.getDisplayName()));
        if (dungeon.isPlayerBarred(player)) {
            throw PLAYER_BARRED.create();
        }
        if (dungeon.locked()) {
            throw DUNGEON_LOCKED.create(dungeon.getDisplayName());
        }
        // Joining uses the same addNewPlayer call that onDungeonBuilt uses for the creator.
        dungeon.addNewPlayer(player);
        return 1;
    }

    /**
     * Finds only the team's active dungeon, and moves the player with teleportToDungeonEntrance
     * instead of addNewPlayer as join does; it runs no dimension, barred or lock checks.
     */
    private static int visitDungeon(ServerPlayer player, Team team) throws CommandSyntaxException {
        DungeonInstance dungeon = DungeonManager.getInstance().getActiveDungeonForTeam(team)
                .orElseThrow(() -> UNKNOWN_DUNGEON.create(team.getDisplayName()));
        dungeon.teleportToDungeonEntrance(player);
        return 1;
    }

    /**
     * Unlike the team overload, this also accepts a finished dungeon's UUID, matching the lookup
     * order of showDetails.
     */
    private static int visitDungeon(ServerPlayer player, UUID id) throws CommandSyntaxException {
        DungeonManager manager = DungeonManager.getInstance();
        DungeonInstance dungeon = manager.getActiveDungeon(id)
                .or(() -> manager.getFinishedDungeon(id))
                .orElseThrow(() -> UNKNOWN_DUNGEON.create(id));
        dungeon.teleportToDungeonEntrance(player);
        return 1;
    }

    /**
     * Ends the target player's team dungeon by team id; success true is the complete subcommand
     * and false is abandon. Any DungeonException from the manager is reported as UNKNOWN_DUNGEON
     * with the team id.
     */
    private static int finishDungeon(CommandSourceStack source, ServerPlayer player, boolean success) throws CommandSyntaxException {
        Team team = DungeonUtils.getTeamForPlayerOrThrow(player);
        try {
            DungeonManager.getInstance().terminateDungeon(team.getId(), success);
            return 1;
        } catch (DungeonException e) {
            throw UNKNOWN_DUNGEON.create(team.getId());
        }
    }

    /**
     * Returns 0 with no message when the player has no team or is outside the dungeon dimension.
     * It returns 1 when both hold, even if the team has no active dungeon and nothing is removed.
     */
    private static int bailFromDungeon(ServerPlayer player) {
        Team team = FTBTeamsAPI.getManager().getPlayerTeam(player);
        if (team != null && DungeonUtils.isPlayerInDungeonDimension(player)) {
            DungeonManager manager = DungeonManager.getInstance();
            // The found dungeon only gates the call; removePlayerFromDungeon receives just the
            // player.
            manager.getActiveDungeonForTeam(team).ifPresent(dungeon -> manager.removePlayerFromDungeon(player));
            return 1;
        }
        return 0;
    }
}
