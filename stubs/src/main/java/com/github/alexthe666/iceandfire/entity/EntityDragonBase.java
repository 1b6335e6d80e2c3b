// Stand-in for Ice and Fire's EntityDragonBase: a dragon with its age in days and whether it ages.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class EntityDragonBase extends Mob {
    private int ageInDays;
    private boolean agingDisabled;

    protected EntityDragonBase(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setAgeInDays(int days) {
        this.ageInDays = days;
    }

    public void setAgingDisabled(boolean disabled) {
        this.agingDisabled = disabled;
    }
}
