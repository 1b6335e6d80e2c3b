/*
 * Defines an item that is eaten rather than used at once; when eating finishes, it refills a
 * player's health and hunger, records the use stat, fires an advancement trigger and uses up one
 * item.
 */
package dev.ftb.mods.ftbragnarok.item;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class BossHeartItem extends Item {

    public BossHeartItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // A non-player entity that finishes the use gets nothing, and the stack comes back
        // unchanged.
        if (entity instanceof Player player) {
            // Full heal
            player.m_21153_(player.m_21233_());

            // Full food
            player.m_36324_().m_38705_(20);
            player.m_36324_().m_38717_(20.0F);
            player.m_36324_().m_150378_(0.0F);

            // Stats
            player.m_36246_(Stats.f_12982_.m_12902_(this));

            // Trigger advancement
            if (player instanceof ServerPlayer serverPlayer) {
                // This runs only on the server, where the player is a ServerPlayer.
                CriteriaTriggers.f_10592_.m_23682_(serverPlayer, stack);
            }

            // Consume (unless creative)
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        // The same stack is returned, already shrunk by one outside creative, so a stack of one
        // comes back empty.
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        // Only starts the eating use and returns at once; the effects come later, from the finish
        // override above.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }
}
