// Stand-in for the maker's team library TeamArgument (written from its callers here): the team of the online player
// with that name, or a team by name.
package dev.ftb.mods.ftbteams.data;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import dev.ftb.mods.ftbteams.FTBTeamsAPI;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;

public class TeamArgument implements ArgumentType<String> {
    public static final DynamicCommandExceptionType TEAM_NOT_FOUND = new DynamicCommandExceptionType(o -> new TranslatableComponent("ftbteams.team_not_found", o));

    public static TeamArgument create() {
        return new TeamArgument();
    }

    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }

    public static Team get(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String text = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().m_81377_().m_6846_().m_11255_(text);
        Team team = player != null ? FTBTeamsAPI.getPlayerTeam(player) : FTBTeamsAPI.getManager().getTeamByName(text);
        if (team == null) {
            throw TEAM_NOT_FOUND.create(text);
        }
        return team;
    }
}
