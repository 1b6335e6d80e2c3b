/*
 * Gives a boss a 10% chance to drop one heart fragment of a random type. The static map ties each
 * fragment type to its registered item. The item appears just above a random nearby player, or at
 * the boss's eyes if no player is near, and is tossed with a small random velocity.
 */
package dev.ftb.mods.ftbragnarok.item;

import dev.ftb.mods.ftbragnarok.registry.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

public final class HeartFragmentDropper {

    private static final Map<HeartFragmentItem.FragmentType, RegistryObject<Item>> FRAGMENT_ITEMS = Map.of(
            HeartFragmentItem.FragmentType.BUFF, ModItems.BUFF_HEART,
            HeartFragmentItem.FragmentType.DEBUFF, ModItems.DEBUFF_HEART,
            HeartFragmentItem.FragmentType.EMPTY, ModItems.EMPTY_HEART,
            HeartFragmentItem.FragmentType.EXPLOSIVE, ModItems.EXPLOSIVE_HEART,
            HeartFragmentItem.FragmentType.HEALING, ModItems.HEALING_HEART,
            HeartFragmentItem.FragmentType.WITHER, ModItems.WITHER_HEART
    );

    private HeartFragmentDropper() {}

    /**
     * Attempt to drop a heart fragment from the given boss.
     * Only drops if the random chance roll passes.
     */
    public static void tryDrop(LivingEntity boss, RandomSource random) {
        // The roll is in [0, 1), so a roll of 0.07 drops a fragment and a roll of 0.25 returns
        // with nothing.
        if (random.m_188501_() >= 0.10f) return;

        HeartFragmentItem.FragmentType[] types = HeartFragmentItem.FragmentType.values();
        // Each of the six types is equally likely, and the map holds an item for all six.
        HeartFragmentItem.FragmentType type = types[random.m_188503_(types.length)];
        RegistryObject<Item> itemReg = FRAGMENT_ITEMS.get(type);
        if (itemReg == null) return;

        // Find a nearby player to place the item near
        List<Player> nearby = boss.m_9236_().m_6443_(Player.class,
                boss.m_20191_().m_82400_(48.0),
                p -> p.m_6084_() && !p.m_5833_()
        );

        Vec3 spawnPos;
        if (!nearby.isEmpty()) {
            // Candidates are living non-spectator players within 48 blocks of the boss's bounding
            // box. One is picked uniformly, and the item appears one block above that player's
            // position.
            Player target = nearby.get(random.m_188503_(nearby.size()));
            spawnPos = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        } else {
            spawnPos = boss.m_146892_();
        }

        ItemEntity itemEntity = new ItemEntity(
                boss.m_9236_(),
                spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                new ItemStack(itemReg.get())
        );

        // Slight random outward and upward velocity
        float theta = random.m_188501_() * 6.2831855f; // TAU
        // Speed runs from 0.1 to 0.25 at a random level angle, and dy from 0.3 to 0.45. For
        // example, angle 0 with speed 0.2 gives dx 0.2 and dz 0.
        float speed = 0.1f + random.m_188501_() * 0.15f;
        double dx = Math.cos(theta) * speed;
        double dz = Math.sin(theta) * speed;
        double dy = 0.3 + random.m_188501_() * 0.15;
        itemEntity.m_20334_(dx, dy, dz);

        itemEntity.m_32010_(20); // 1-second pickup delay
        boss.m_9236_().m_7967_(itemEntity);
    }
}
