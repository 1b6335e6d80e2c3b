/*
 * Builds the structure-update command and turns its arguments into one call to
 * FTBJigsawHelper.fixArea. Three forms can run: start and end alone, which passes empty strings so
 * only the structure-block pass runs, as a dry run; start, end, find and replace, also a dry run;
 * and the same four with an explicit commit flag. execute reads the two positions, runs fixArea on
 * the source's level and sends its message back to the source.
 */
package dev.ftb.ftbjigsawhelper;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;

public class JigsawHelperCommand {
    public static LiteralArgumentBuilder<CommandSourceStack> register() {

        // Returns only a builder, which takes effect once registered with a command dispatcher;
        // the requires check rejects any source for which m_6761_(2) is false.
        return Commands.m_82127_("structure-update")
                .requires((stack) -> stack.m_6761_(2))
                .then(Commands.m_82129_("start", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("end", BlockPosArgument.m_118239_())
                                .executes((context) -> execute(context, "", "", false))
                                .then(Commands.m_82129_("find", StringArgumentType.string())
                                        .then(Commands.m_82129_("replace", StringArgumentType.string())
                                                .executes((context) -> {
                                                    var find = StringArgumentType.getString(context, "find");
                                                    var replace = StringArgumentType.getString(context, "replace");

                                                    // Without the commit argument the call is always a
                                                    // dry run.
                                                    return execute(context, find, replace, false);
                                                })

                                                .then(Commands.m_82129_("commit", BoolArgumentType.bool())
                                                        .executes((context) -> {
                                                            var find = StringArgumentType.getString(context, "find");
                                                            var replace = StringArgumentType.getString(context, "replace");
                                                            var commit = BoolArgumentType.getBool(context, "commit");

                                                            return execute(context, find, replace, commit);
                                                        })
                                                )

                                        ))

                        )
                );
    }

    private static int execute(CommandContext<CommandSourceStack> context, String find, String replace, boolean commit) throws CommandSyntaxException {
        BlockPos start = BlockPosArgument.m_118242_(context, "start");
        BlockPos end = BlockPosArgument.m_118242_(context, "end");

        var result = FTBJigsawHelper.fixArea(context.getSource().m_81372_(), start, end, find, replace, commit);
        context.getSource().m_81354_(result.getSecond(), true);
        // fixArea always reports success, so reaching this line always yields 1.
        return result.getFirst() ? 1 : 0;
    }
}
