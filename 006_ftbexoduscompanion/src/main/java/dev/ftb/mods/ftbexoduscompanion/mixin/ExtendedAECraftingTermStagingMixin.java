/*
 * Applies stage locks to a crafting-terminal menu targeted by class name, reading its private
 * fields through reflection. After each recipe and output update, the hook checks the current
 * recipe, then the test container's inputs, then each output slot. On the first lock it clears the
 * recipe field and empties the output slots. Field handles live in static fields, found once and
 * reused for every call.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import appeng.menu.AEBaseMenu;

import dev.ftb.mods.ftbexoduscompanion.staging.StageEnforcement;

import java.lang.reflect.Field;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the end of Extended AE's crafting terminal
 * {@code updateCurrentRecipeAndOutput} and nulls out the recipe / clears the
 * outputs whenever the recipe, an input or an output is currently locked.
 */
@Pseudo
@Mixin(targets = "com.glodblock.github.extendedae.container.ContainerExCraftingTerminal", remap = false)
public class ExtendedAECraftingTermStagingMixin {
    /**
     * Set before the lookups run, so a lookup that finds nothing is not retried.
     */
    @Unique
    private static boolean ftbexodus$resolved;
    @Unique
    private static Field ftbexodus$currentRecipeField;
    @Unique
    private static Field ftbexodus$recipeTestContainerField;
    /**
     * Holds only the output-slot fields that exist on this menu class, kept in the order
     * craftingOutputSlot, stonecutterOutputSlot, smithingOutputSlot, anvilOutputSlot.
     */
    @Unique
    private static Field[] ftbexodus$outputSlotFields;

    @Inject(method = "updateCurrentRecipeAndOutput", at = @At("RETURN"))
    private void ftbexodus$enforceStaging(boolean updateItems, CallbackInfo callbackInfo) {
        Player player = ((AEBaseMenu) (Object) this).getPlayer();
        // Nothing is checked when there is no player or when the player's level reports m_5776_ as
        // true.
        if (player == null || player.m_9236_().m_5776_()) {
            return;
        }
        // Any Throwable from the lookups, field access or stage checks is swallowed, leaving the
        // menu as the target method left it.
        try {
            ftbexodus$resolveFields();

            // A missing field yields null, which fails the instanceof tests below, so that check
            // is skipped.
            Object currentRecipe = ftbexodus$currentRecipeField != null ? ftbexodus$currentRecipeField.get(this) : null;
            Object recipeTestContainer = ftbexodus$recipeTestContainerField != null ? ftbexodus$recipeTestContainerField.get(this) : null;

            boolean blocked = false;
            if (currentRecipe instanceof Recipe<?> recipe && StageEnforcement.isRecipeRestricted(player, recipe)) {
                blocked = true;
            } else if (recipeTestContainer instanceof Container container && StageEnforcement.isAnyItemRestricted(player, container)) {
                blocked = true;
            } else if (ftbexodus$outputSlotFields != null) {
                for (int i = 0; i < ftbexodus$outputSlotFields.length; i++) {
                    Object slot = ftbexodus$outputSlotFields[i].get(this);
                    if (slot instanceof Slot outputSlot && StageEnforcement.isItemRestricted(player, outputSlot.m_7993_())) {
                        blocked = true;
                        break;
                    }
                }
            }

            if (blocked) {
                // Every found output slot is set to ItemStack.f_41583_, not only the one that was
                // restricted.
                if (ftbexodus$currentRecipeField != null) {
                    ftbexodus$currentRecipeField.set(this, null);
                }
                if (ftbexodus$outputSlotFields != null) {
                    for (int i = 0; i < ftbexodus$outputSlotFields.length; i++) {
                        Object slot = ftbexodus$outputSlotFields[i].get(this);
                        if (slot instanceof Slot outputSlot) {
                            outputSlot.m_5852_(ItemStack.f_41583_);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    @Unique
    private void ftbexodus$resolveFields() {
        if (ftbexodus$resolved) {
            return;
        }
        ftbexodus$resolved = true;
        ftbexodus$currentRecipeField = ftbexodus$findField("currentRecipe");
        ftbexodus$recipeTestContainerField = ftbexodus$findField("recipeTestContainer");
        // Names missing from this class and its supertypes are skipped. For example, if only
        // craftingOutputSlot and anvilOutputSlot exist, foundCount is 2 and the trimmed array
        // holds those two.
        String[] slotNames = {"craftingOutputSlot", "stonecutterOutputSlot", "smithingOutputSlot", "anvilOutputSlot"};
        Field[] found = new Field[slotNames.length];
        int foundCount = 0;
        for (int i = 0; i < slotNames.length; i++) {
            Field field = ftbexodus$findField(slotNames[i]);
            if (field != null) {
                found[foundCount++] = field;
            }
        }
        Field[] trimmed = new Field[foundCount];
        for (int i = 0; i < foundCount; i++) {
            trimmed[i] = found[i];
        }
        ftbexodus$outputSlotFields = trimmed;
    }

    @Unique
    private Field ftbexodus$findField(String name) {
        // Walks from the runtime class up through each superclass and returns the first declared
        // field of that name, made accessible, or null once the chain runs out.
        Class<?> cls = this.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }
}
