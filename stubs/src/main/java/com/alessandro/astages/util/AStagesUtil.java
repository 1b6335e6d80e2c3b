// Stand-in for AStages' stage bookkeeping: the stages each player has unlocked.
package com.alessandro.astages.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public class AStagesUtil {
    private static final Map<UUID, Set<String>> STAGES = new ConcurrentHashMap<>();

    public static void addStage(Player player, String stage) {
        STAGES.computeIfAbsent(player.m_20148_(), k -> new HashSet<>()).add(stage);
    }

    public static void removeStage(Player player, String stage) {
        STAGES.getOrDefault(player.m_20148_(), new HashSet<>()).remove(stage);
    }

    public static boolean hasStage(Player player, String stage) {
        return STAGES.getOrDefault(player.m_20148_(), Set.of()).contains(stage);
    }
}
