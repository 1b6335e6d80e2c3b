// Stand-in for Brigadier's CommandDispatcher: parses a typed line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandSyntaxException[] furthest = new CommandSyntaxException[1];
        Command<S> command = parse(root, reader, source, arguments, furthest);
        if (command == null) {
            throw furthest[0] != null ? furthest[0] : CommandSyntaxException.error(reader, "Unknown or incomplete command");
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, CommandSyntaxException[] furthest) {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                remember(furthest, CommandSyntaxException.error(reader, "Unknown or incomplete command"));
            }
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                remember(furthest, CommandSyntaxException.error(reader, "Expected whitespace to end one argument, but found trailing data"));
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        // Children are tried in registration order, and the first whose subtree reaches a command
        // wins. Brigadier instead offers only a literal child that matches the next word when
        // there is one, and it ranks all parse results.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> attempt = new LinkedHashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (!(child instanceof LiteralCommandNode)) {
                    attempt.put(child.getName(), value);
                }
            } catch (CommandSyntaxException e) {
                remember(furthest, e);
                continue;
            }
            Command<S> command = parse(child, reader, source, attempt, furthest);
            if (command != null) {
                arguments.clear();
                arguments.putAll(attempt);
                return command;
            }
        }
        reader.setCursor(start);
        remember(furthest, CommandSyntaxException.error(reader, "Unknown or incomplete command"));
        return null;
    }

    private static void remember(CommandSyntaxException[] furthest, CommandSyntaxException e) {
        if (furthest[0] == null || e.getCursor() > furthest[0].getCursor()) {
            furthest[0] = e;
        }
    }
}
