// Stand-in for the game's EntityArgument (one player): a player's name, or @s (the source) / @p (the nearest).
package net.minecraft.commands.arguments;

import java.util.Comparator;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer player;
        // Only @s and @p act as selectors; any other text, @a and @r included, is looked up as a
        // player name, unlike the game's full selector syntax.
        if (selector.equals("@s")) {
            player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        } else if (selector.equals("@p")) {
            player = source.m_81377_().m_6846_().m_11314_().stream()
                    .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_()))).orElse(null);
        } else {
            player = source.m_81377_().m_6846_().m_11255_(selector);
        }
        if (player == null) {
            throw NO_PLAYERS_FOUND.create();
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) {
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return "@" + reader.readUnquotedString();
        }
        return reader.readUnquotedString();
    }
}
