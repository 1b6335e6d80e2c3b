// Stand-in for FDLib's FDLibCalls: cutscenes started and stopped for players and screen effects sent to them,
// kept per player (no rendering).
package com.finderfeed.fdlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.screen.screen_effect.ScreenEffectType;
import net.minecraft.server.level.ServerPlayer;

public class FDLibCalls {
    /** The cutscene each player is watching. */
    public static final Map<UUID, CutsceneData> CUTSCENES = new HashMap<>();
    /** The screen effects sent to each player, in order. */
    public static final Map<UUID, List<ScreenEffect<?>>> SCREEN_EFFECTS = new HashMap<>();

    public record ScreenEffect<D>(ScreenEffectType<D> type, D data, int inTime, int stayTime, int outTime) {
    }

    public static void startCutsceneForPlayer(ServerPlayer player, CutsceneData data) {
        CUTSCENES.put(player.m_20148_(), data);
    }

    public static void stopCutsceneForPlayer(ServerPlayer player) {
        CUTSCENES.remove(player.m_20148_());
    }

    public static <D> void sendScreenEffect(ServerPlayer player, ScreenEffectType<D> type, D data, int inTime, int stayTime, int outTime) {
        SCREEN_EFFECTS.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(new ScreenEffect<>(type, data, inTime, stayTime, outTime));
    }
}
