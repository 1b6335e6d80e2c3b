// Stand-in for AStages' stage bookkeeping: the stages each player has unlocked.
package com.alessandro.astages.util;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public class AStagesUtil {
    private static final Map<UUID, Set<String>> STAGES = new ConcurrentHashMap<>();

    public static boolean hasStage(Player player, String stage) {
        return STAGES.getOrDefault(player.m_20148_(), Set.of()).contains(stage);
    }
}
