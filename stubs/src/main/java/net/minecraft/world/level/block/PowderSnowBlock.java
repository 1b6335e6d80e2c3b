// Stand-in for the game's PowderSnowBlock: snow that only some entities can walk on.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.Entity;

public class PowderSnowBlock extends Block {
    /** Whether the entity walks on powder snow rather than sinking: no entity does in the stand-in. */
    public static boolean canEntityWalkOnPowderSnow(Entity entity) {
        return false;
    }
}
