// Stand-in for the game's PowderSnowBlock: snow that only some entities can walk on.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class PowderSnowBlock extends Block {
    /** Whether the entity walks on powder snow rather than sinking: one wearing leather boots does. */
    public static boolean canEntityWalkOnPowderSnow(Entity entity) {
        return entity instanceof LivingEntity living && new ResourceLocation("leather_boots")
                .equals(BuiltInRegistries.f_257033_.m_7981_(living.m_6844_(EquipmentSlot.FEET).m_41720_()));
    }
}
