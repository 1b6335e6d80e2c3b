// Stand-in for Citadel's AdvancedEntityModel: an entity model (nothing is drawn).
package com.github.alexthe666.citadel.client.model;

import net.minecraft.world.entity.Entity;

public abstract class AdvancedEntityModel<T extends Entity> {
}
