// Stand-in for the game's PowderSnowBlock: snow that only some entities can walk on.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.Entity;

public class PowderSnowBlock extends Block {
    /** Nobody walks on powder snow in the stand-in (the game lets leather boots, which it has none of here). */
    public static boolean canEntityWalkOnPowderSnow(Entity entity) {
        return false;
    }
}
