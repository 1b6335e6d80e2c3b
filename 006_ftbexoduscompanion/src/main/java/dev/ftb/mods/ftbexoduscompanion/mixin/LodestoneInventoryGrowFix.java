/*
 * Wraps the deserializeNBT call inside LodestoneBlockEntityInventory.load so that a saved
 * inventory never loads with a Size below the inventory's slotCount. A tag whose int Size already
 * reaches slotCount is passed on unchanged; otherwise Size is raised to slotCount before the call.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

import team.lodestar.lodestone.systems.blockentity.LodestoneBlockEntityInventory;

@Mixin(value = LodestoneBlockEntityInventory.class, remap = false)
public abstract class LodestoneInventoryGrowFix {
    @Shadow @Final public int slotCount;

    @WrapOperation(
            method = "load(Lnet/minecraft/nbt/CompoundTag;Ljava/lang/String;)V",
            at = @At(value = "INVOKE",
                    target = "Lteam/lodestar/lodestone/systems/blockentity/LodestoneBlockEntityInventory;deserializeNBT(Lnet/minecraft/nbt/CompoundTag;)V")
    )
    private void ftbexodus$forceFullSize(LodestoneBlockEntityInventory instance, CompoundTag compoundTag, Operation<Void> original) {
        // 3 = int tag
        if (compoundTag.m_128425_("Size", 3) && compoundTag.m_128451_("Size") >= this.slotCount) {
            original.call(instance, compoundTag);
            return;
        }

        // Size is set on the tag returned by m_6426_ rather than on compoundTag. For example, Size
        // 9 with slotCount 12, or a missing Size, is passed on as 12.
        CompoundTag wrapper = compoundTag.m_6426_();
        wrapper.m_128405_("Size", this.slotCount);
        original.call(instance, wrapper);
    }
}
