// Stand-in for Sol Carrot's FoodList: the foods a player has eaten, attached to the player.
package com.cazsius.solcarrot.tracking;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.capabilities.Capability;

public class FoodList {
    public static final Capability<FoodList> FOOD_CAPABILITY = new Capability<>("solcarrot:food");

    private final Set<Item> foods = new HashSet<>();

    /** The player's list; a player without one is an error. */
    public static FoodList get(Player player) {
        return player.getCapability(FOOD_CAPABILITY).orElseThrow(() -> new IllegalArgumentException("player missing food capability"));
    }

    public boolean addFood(Item food) {
        return foods.add(food);
    }

    public boolean hasEaten(Item food) {
        return foods.contains(food);
    }
}
