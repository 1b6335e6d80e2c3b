// Stand-in for Blood Magic's sentient scythe: a swing sweeps the entities around the wielder.
package wayoftime.bloodmagic.common.item.soul;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemSentientScythe extends Item {
    /** The sweeps done. */
    public int sweeps;

    public ItemSentientScythe(Properties properties) {
        super(properties);
    }

    /** Sweeps; true cancels the game's own swing handling. */
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        sweeps++;
        return true;
    }
}
