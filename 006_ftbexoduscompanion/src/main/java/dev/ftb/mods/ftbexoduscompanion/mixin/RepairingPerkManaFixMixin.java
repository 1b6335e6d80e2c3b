/*
 * Replaces the mana-spending call inside RepairingPerk.attemptRepair with one that uses the
 * unified ManaHolder. When the player has no holder, the original capability consumer runs
 * unchanged. Otherwise a flat 20 mana is taken and the repair is done here.
 */
package dev.ftb.mods.ftbexoduscompanion.mixin;

import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;
import com.nyfaria.manaunification.cap.ManaHolder;
import com.nyfaria.manaunification.cap.ManaHolderAttacher;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.common.util.NonNullConsumer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RepairingPerk.class, remap = false)
public abstract class RepairingPerkManaFixMixin {

    /**
     * Charged once per attemptRepair call, whatever the amount repaired.
     */
    private static final double FTB_REPAIR_MANA_COST = 20.0d;

    @Redirect(method = "attemptRepair",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraftforge/common/util/LazyOptional;ifPresent(Lnet/minecraftforge/common/util/NonNullConsumer;)V",
                    remap = false))
    private static void ftbexodus$useUnifiedMana(LazyOptional<IManaCap> manaOpt,
                                                  NonNullConsumer<IManaCap> originalConsumer,
                                                  ItemStack stack,
                                                  Player player) {
        ManaHolder holder = ManaHolderAttacher.getHolderUnwrap(player);
        if (holder == null) {
            manaOpt.ifPresent(originalConsumer);
            return;
        }

        // Mana must be strictly above the cost. At exactly 20 nothing is spent or repaired.
        if (holder.getCurrentMana() <= FTB_REPAIR_MANA_COST) {
            return;
        }

        holder.setCurrentMana(holder.getCurrentMana() - FTB_REPAIR_MANA_COST);

        int perkCount = PerkUtil.countForPerk(RepairingPerk.INSTANCE, player);
        int currentDamage = stack.m_41773_();
        // Example: with currentDamage 5 and perkCount 2, repairAmount is min(5, 3) = 3 and damage
        // drops to 2. With currentDamage 1, repairAmount is 1 and damage goes to 0, never below.
        int repairAmount = Math.min(currentDamage, perkCount + 1);
        stack.m_41721_(currentDamage - repairAmount);
    }
}
