// Stand-in for Ice and Fire's IMultipartEntity: an entity made of part entities.
package com.github.alexthe666.iceandfire.entity.util;

import net.minecraft.world.entity.Entity;

public interface IMultipartEntity {
    default Entity[] getMultipartEntities() {
        return new Entity[0];
    }
}
