/*
 * Command argument that turns typed text into a loaded dungeon type. parse consumes the longest
 * run of id characters, builds an id from it and looks that id up in the dungeon type manager,
 * throwing the unknown-type error when it fails. listSuggestions offers each known type string
 * that starts with what has been typed so far.
 */
package dev.ftb.mods.ftbdungeons.commands;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.ftb.mods.ftbdungeons.dungeon.DungeonType;
import dev.ftb.mods.ftbdungeons.dungeon.DungeonTypeManager;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * A dungeon type by its id; an id no loaded dungeon type has is a syntax error.
 */
public class DungeonTypeArgument implements ArgumentType<DungeonType> {
    private static final DynamicCommandExceptionType UNKNOWN_TYPE = new DynamicCommandExceptionType(id -> new TranslatableComponent("commands.ftbdungeons.command.error.unknown_type", id));

    public static DungeonTypeArgument dungeonType() {
        return new DungeonTypeArgument();
    }

    @Override
    public DungeonType parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Stops at the first character outside the id set, such as a space or an upper-case
        // letter, so for "ftbdungeons_test:basic Dev" only the id is consumed and the cursor rests
        // on the space.
        while (reader.canRead() && isIdChar(reader.peek())) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        // When m_135820_ gives null the error names the raw text; a well-formed id that no type
        // has is named in the error instead.
        if (id == null) {
            throw UNKNOWN_TYPE.createWithContext(reader, text);
        }
        return DungeonTypeManager.getInstance().getDungeonType(id).orElseThrow(() -> UNKNOWN_TYPE.createWithContext(reader, id));
    }

    private static boolean isIdChar(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // With nothing typed yet the remaining text is empty, so every known type is suggested.
        DungeonTypeManager.getInstance().knownTypeStrings().stream()
                .filter(s -> s.startsWith(builder.getRemaining()))
                .forEach(builder::suggest);
        return builder.buildFuture();
    }
}
