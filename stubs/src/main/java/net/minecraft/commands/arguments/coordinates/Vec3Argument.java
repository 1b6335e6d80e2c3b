// Stand-in for the game's Vec3Argument: "x y z", each absolute or ~relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().m_81371_());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                reader.expect(' ');
            }
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                values[i] = reader.readDouble();
            }
        }
        return new Coordinates(values, relative);
    }

    /** Parsed coordinates, resolved against the source's position when run. */
    public record Coordinates(double[] values, boolean[] relative) {
        Vec3 resolve(Vec3 origin) {
            double[] base = {origin.x, origin.y, origin.z};
            double[] result = new double[3];
            for (int i = 0; i < 3; i++) {
                result[i] = relative[i] ? base[i] + values[i] : values[i];
            }
            return new Vec3(result[0], result[1], result[2]);
        }
    }
}
