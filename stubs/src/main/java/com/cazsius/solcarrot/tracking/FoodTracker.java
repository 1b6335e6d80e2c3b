// Stand-in for Sol Carrot's FoodTracker: a player who finishes eating has the food added to the list.
package com.cazsius.solcarrot.tracking;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

public class FoodTracker {
    public static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof Player player) {
            FoodList.get(player).addFood(event.getItem().m_41720_());
        }
    }
}
