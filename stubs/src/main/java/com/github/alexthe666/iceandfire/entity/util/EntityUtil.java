// Stand-in for Ice and Fire's EntityUtil: keeps a part entity at its place around its parent.
package com.github.alexthe666.iceandfire.entity.util;

import com.github.alexthe666.iceandfire.entity.EntityMutlipartPart;
import net.minecraft.world.entity.LivingEntity;

public class EntityUtil {
    public static void updatePart(EntityMutlipartPart part, LivingEntity parent) {
        if (part == null || parent == null) {
            return;
        }
        double yaw = Math.toRadians(parent.m_146908_() + part.angleYaw + 90.0);
        part.m_6034_(parent.m_20185_() + part.radius * Math.cos(yaw), parent.m_20186_() + part.offsetY,
                parent.m_20189_() + part.radius * Math.sin(yaw));
    }
}
