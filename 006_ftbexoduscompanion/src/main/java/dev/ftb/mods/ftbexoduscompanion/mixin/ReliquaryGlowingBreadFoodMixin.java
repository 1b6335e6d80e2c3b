/*
 * Overrides Item.getFoodProperties for the single item registered as reliquary:glowing_bread and
 * returns fixed food properties for it. All other items run the original method. The item is
 * looked up in the registry once, and the lookup is shared through static fields across every Item
 * instance, since the mixin is applied to the base Item class.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class ReliquaryGlowingBreadFoodMixin {
    @Unique private static final ResourceLocation FTBEXODUS$GLOWING_BREAD_ID =
            new ResourceLocation("reliquary", "glowing_bread");
    @Unique private static final FoodProperties FTBEXODUS$GLOWING_BREAD_FOOD = new FoodProperties.Builder()
            .m_38760_(10)
            .m_38758_(0.5f)
            .m_38767_(); // no effects
    /**
     * Holds the resolved item. It stays null when the id was not registered at lookup time.
     */
    @Unique private static Item ftbexodus$cachedItem = null;
    /**
     * Set after the first lookup whether or not it found anything, so a missing id is never looked
     * up again for the rest of the run.
     */
    @Unique private static boolean ftbexodus$resolved = false;

    @Inject(method = "getFoodProperties()Lnet/minecraft/world/food/FoodProperties;",
            at = @At("HEAD"), cancellable = true)
    private void ftbexodus$overrideGlowingBreadFood(CallbackInfoReturnable<FoodProperties> cir) {
        if (!ftbexodus$resolved) {
            if (BuiltInRegistries.f_257033_.m_7804_(FTBEXODUS$GLOWING_BREAD_ID)) {
                ftbexodus$cachedItem = BuiltInRegistries.f_257033_.m_7745_(FTBEXODUS$GLOWING_BREAD_ID);
            }
            ftbexodus$resolved = true;
        }
        // Compared by identity, because registry entries are single instances.
        if (ftbexodus$cachedItem != null && (Object) this == ftbexodus$cachedItem) {
            cir.setReturnValue(FTBEXODUS$GLOWING_BREAD_FOOD);
        }
    }
}
