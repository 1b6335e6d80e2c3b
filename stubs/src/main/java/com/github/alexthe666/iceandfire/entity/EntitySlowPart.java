// Stand-in for Ice and Fire's EntitySlowPart: a part entity that follows its parent.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EntitySlowPart extends EntityMutlipartPart {
    public static final EntityType<EntitySlowPart> TYPE = new EntityType<>((type, level) -> new EntitySlowPart(type, level));

    private EntitySlowPart(EntityType<EntitySlowPart> type, Level level) {
        super(type, level, null, 0, 0, 0, 0, 0, 1);
    }

    public EntitySlowPart(LivingEntity parent, float radius, float angleYaw, float offsetY, float sizeX, float sizeY, float damageMultiplier) {
        super(TYPE, parent.m_9236_(), parent, radius, angleYaw, offsetY, sizeX, sizeY, damageMultiplier);
    }
}
