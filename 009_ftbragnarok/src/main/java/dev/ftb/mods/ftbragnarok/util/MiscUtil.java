package dev.ftb.mods.ftbragnarok.util;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public class MiscUtil {
    /**
     * Whether the mob has a path that ends within maxDistance blocks of the target's block.
     */
    public static boolean canPathfindToTarget(Mob mob, LivingEntity target, float maxDistance) {
        // Accuracy 0 asks for a path to the target itself.
        Path path = mob.m_21573_().m_6570_(target, 0);
        // No path, or one with no end node, counts as unreachable.
        if (path == null || path.m_77395_() == null) {
            return false;
        }
        Node end = path.m_77395_();
        BlockPos pos = target.m_20183_();
        double dx = end.f_77271_ - pos.m_123341_(), dy = end.f_77272_ - pos.m_123342_(), dz = end.f_77273_ - pos.m_123343_();
        // Squared distances avoid a square root. E.g. an end 3 and 4 blocks off on two axes gives
        // 25, within maxDistance 5.
        return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance;
    }

    /**
     * A random entry of the registry that is in the tag; empty when the tag has none.
     */
    public static <T> Optional<Holder<T>> getRandomElementOf(Registry<T> registry, TagKey<T> tag, RandomSource random) {
        // Empty when the registry has no such tag or the tag has no entries.
        return registry.m_203431_(tag).flatMap(set -> set.m_213653_(random));
    }
}
