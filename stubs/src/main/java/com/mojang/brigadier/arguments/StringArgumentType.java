// Stand-in for Brigadier's StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;
    private final boolean single;

    private StringArgumentType(boolean single, boolean greedy) {
        this.single = single;
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(true, false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(false, false);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Both factories here pass false, so this branch never runs. Brigadier reaches it through
        // greedyString().
        if (greedy) {
            String text = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return text;
        }
        return single ? reader.readUnquotedString() : reader.readString();
    }
}
