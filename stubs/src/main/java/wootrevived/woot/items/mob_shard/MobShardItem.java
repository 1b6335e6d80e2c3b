// Stand-in for Woot Revived's MobShardItem: a shard programmed by hitting a mob ("Mob" tag), then counting
// kills of that mob ("Kills") while in its holder's hand.
package wootrevived.woot.items.mob_shard;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import wootrevived.woot.util.helper.SerializeEntityNBTHelper;

public class MobShardItem extends Item {
    public MobShardItem(Properties properties) {
        super(properties);
    }

    public static boolean isProgrammed(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("Mob");
    }

    /** Hitting a mob with an unprogrammed shard programs it to that mob. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!isProgrammed(stack)) {
            stack.m_41784_().m_128365_("Mob", SerializeEntityNBTHelper.serialize(target));
            stack.m_41784_().m_128405_("Kills", 0);
        }
        return true;
    }

    /** Counts the kill on each shard in the player's hands programmed to the killed mob's type. */
    public static void handleKill(Player player, CompoundTag killed) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof MobShardItem && isProgrammed(stack)
                    && stack.m_41783_().m_128469_("Mob").m_128461_("id").equals(killed.m_128461_("id"))) {
                stack.m_41783_().m_128405_("Kills", stack.m_41783_().m_128451_("Kills") + 1);
            }
        }
    }
}
