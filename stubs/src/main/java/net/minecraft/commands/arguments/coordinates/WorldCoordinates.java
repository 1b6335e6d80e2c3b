// Stand-in for the game's WorldCoordinates: typed "x y z", each absolute or ~relative to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Reads three coordinates, each absolute or ~-relative (a bare ~ is offset 0), and resolves them
 * against a given Vec3, where the game's class takes a command source.
 */
public record WorldCoordinates(double[] values, boolean[] relative) {
    /** Reads three coordinates: whole numbers when integers is set, decimals otherwise. */
    public static WorldCoordinates parse(StringReader reader, boolean integers) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                reader.expect(' ');
            }
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                relative[i] = true;
                if (!reader.canRead() || reader.peek() == ' ') {
                    continue;
                }
            }
            values[i] = integers ? reader.readInt() : reader.readDouble();
        }
        return new WorldCoordinates(values, relative);
    }

    public Vec3 position(Vec3 origin) {
        double[] base = {origin.x, origin.y, origin.z};
        double[] result = new double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = relative[i] ? base[i] + values[i] : values[i];
        }
        return new Vec3(result[0], result[1], result[2]);
    }

    public BlockPos blockPos(Vec3 origin) {
        Vec3 position = position(origin);
        return new BlockPos(position.x, position.y, position.z);
    }
}
