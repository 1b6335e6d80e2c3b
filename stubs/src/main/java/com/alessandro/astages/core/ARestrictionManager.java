// Stand-in for AStages' restriction managers: the item and recipe restrictions, and which apply to a player
// who lacks their stage.
package com.alessandro.astages.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alessandro.astages.core.wrapper.RecipeWrapper;
import com.alessandro.astages.util.AStagesUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ARestrictionManager {
    public static final ARestrictionManager ITEM_INSTANCE = new ARestrictionManager();
    public static final ARestrictionManager RECIPE_INSTANCE = new ARestrictionManager();

    private final List<ARestriction> restrictions = new CopyOnWriteArrayList<>();

    public void addRestriction(ARestriction restriction) {
        restrictions.add(restriction);
    }

    /** Every item restriction that lists the stack's item, whoever holds it. */
    public List<ARestriction> getAllRestrictions(ItemStack stack) {
        return restrictions.stream().filter(r -> r.item() != null && r.item() == stack.m_41720_()).toList();
    }

    /** The inventory restriction on the stack's item that the player lacks the stage for, or null. */
    public ARestriction getInventoryRestriction(Player player, ItemStack stack) {
        return getAllRestrictions(stack).stream().filter(r -> r.inventory() && !AStagesUtil.hasStage(player, r.stage()))
                .findFirst().orElse(null);
    }

    /** The restriction on the recipe that the player lacks the stage for, or null. */
    public ARestriction getRestriction(Player player, RecipeWrapper recipe) {
        return restrictions.stream().filter(r -> recipe.equals(r.recipe()) && !AStagesUtil.hasStage(player, r.stage()))
                .findFirst().orElse(null);
    }
}
