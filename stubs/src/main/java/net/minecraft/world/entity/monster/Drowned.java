// Stand-in for the game's Drowned.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Extends Monster directly, unlike the game's Drowned, which extends Zombie.
 */
public class Drowned extends Monster {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }
}
