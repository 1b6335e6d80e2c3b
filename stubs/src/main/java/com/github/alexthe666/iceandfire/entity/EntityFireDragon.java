// Stand-in for Ice and Fire's EntityFireDragon: the fire-breathing dragon kind.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EntityFireDragon extends EntityDragonBase {
    public EntityFireDragon(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
