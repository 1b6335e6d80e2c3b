package dev.ftb.mods.ftbragnarok.cutscene;

import com.finderfeed.fdlib.FDLibCalls;
import com.finderfeed.fdlib.init.FDScreenEffects;
import com.finderfeed.fdlib.systems.cutscenes.CameraPos;
import com.finderfeed.fdlib.systems.cutscenes.CurveType;
import com.finderfeed.fdlib.systems.cutscenes.CutsceneData;
import com.finderfeed.fdlib.systems.cutscenes.EasingType;
import com.finderfeed.fdlib.systems.screen.screen_effect.instances.datas.ScreenColorData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// Abstract base class for boss cutscene management
/// Subclasses define cutscene behavior via createCutsceneData() and lifecycle hooks
/// T extends Mob allows typed access to boss-specific methods
public abstract class BossCutsceneInitializer<T extends Mob> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossCutsceneInitializer.class);

    /**
     * Runs a one-shot, server-side camera cutscene for every non-spectator player near a boss,
     * then ends it after a fixed number of ticks.
     */
    private final T boss;
    /**
     * Fixed when start() runs; players who arrive later are never added.
     */
    private final List<ServerPlayer> participants = new ArrayList<>();
    private int tick = 0;
    private boolean finished = false;
    private boolean started = false;

    public BossCutsceneInitializer(T boss) {
        this.boss = boss;
    }

    /**
     /// Get the boss entity
     @return the boss mob
     */
    public T getBoss() {
        return boss;
    }

    /**
     /// Get the current tick count
     @return current tick
     */
    public int getTick() {
        return tick;
    }

    /**
     /// Mark cutscene as finished
     /// Subclasses can call this when custom finish conditions are met
     */
    protected void setFinished() {
        this.finished = true;
    }

    /**
     /// Check if cutscene is finished
     @return true if cutscene has ended
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     /// Get the range used to detect nearby players
     @return detection range in blocks
     */
    protected abstract double getCutsceneRange();

    /**
     /// Create the FDLib CutsceneData for this boss's cutscene
     /// Called once when the cutscene starts and shared by all participants
     @return cutscene data defining camera path
     */
    protected abstract CutsceneData createCutsceneData();

    /**
     /// Get the total cutscene duration in ticks
     /// Used to determine when to end the cutscene
     @return duration in ticks
     */
    protected abstract int getCutsceneDuration();

    /**
     /// Called when cutscene starts for all participants
     /// Subclasses can override to add custom start logic
     */
    protected void onStart() {}

    /**
     /// Called each tick while cutscene is active
     /// Subclasses can override for per-tick behavior
     */
    protected void onTick() {}

    /**
     /// Called when cutscene finishes
     /// Subclasses can override to add custom finish logic
     */
    protected void onFinish() {}

    /**
     /// Start the cutscene
     /// Detects nearby players and starts cutscene for each
     */
    public void start() {
        // Runs only once and only on the server; later calls do nothing.
        if (started || boss.m_9236_().f_46443_) return;
        started = true;

        double range = getCutsceneRange();
        List<Player> nearbyPlayers = boss.m_9236_().m_6443_(
                Player.class,
                boss.m_20191_().m_82400_(range),
                player -> !player.m_5833_() && player instanceof ServerPlayer
        );

        // Start cutscene for each nearby player
        CutsceneData cutsceneData = createCutsceneData();
        for (Player player : nearbyPlayers) {
            ServerPlayer serverPlayer = (ServerPlayer) player;
            participants.add(serverPlayer);

            // Mark player as in cutscene
            CutsceneManager.startCutscene(serverPlayer);

            // A failure for one player is logged and skipped so the others still get the cutscene.
            try {
                // Start with black overlay for dramatic fade-in
                FDLibCalls.sendScreenEffect(
                        serverPlayer,
                        FDScreenEffects.SCREEN_COLOR.get(),
                        new ScreenColorData(0.0f, 0.0f, 0.0f, 1.0f),
                        0, 10, 20
                );
                FDLibCalls.startCutsceneForPlayer(serverPlayer, cutsceneData);
            } catch (Exception e) {
                LOGGER.warn("Failed to start FDLib cutscene for player {}, fight will continue without cutscene visual",
                        serverPlayer.m_7755_().getString(), e);
            }
        }

        // onStart runs even when no players were found in range.
        onStart();
    }

    /**
     /// Tick the cutscene
     /// Updates tick count and checks for completion
     */
    public void tick() {
        // Ticks are ignored before start, after finish and on the client.
        if (!started || finished || boss.m_9236_().f_46443_) return;

        tick++;
        onTick();

        int duration = getCutsceneDuration();
        // The duration is read on every tick, so a subclass may change it while the cutscene runs.
        if (tick >= duration) {
            finish();
        }
    }

    /**
     /// Finish the cutscene
     /// Stops the cutscene for all participants
     */
    public void finish() {
        // Guards against a second finish, for example a manual call after the timer has already
        // ended it.
        if (finished) return;
        finished = true;

        // Stop cutscene for all participants
        for (ServerPlayer player : participants) {
            // The flag is cleared before the FDLib calls so that a failure there cannot leave the
            // player stuck marked.
            CutsceneManager.endCutscene(player);
            try {
                FDLibCalls.stopCutsceneForPlayer(player);
                // Fade back in from black for smooth transition to gameplay
                FDLibCalls.sendScreenEffect(
                        player,
                        FDScreenEffects.SCREEN_COLOR.get(),
                        new ScreenColorData(0.0f, 0.0f, 0.0f, 1.0f),
                        0, 20, 20
                );
            } catch (Exception e) {
                LOGGER.warn("Failed to stop FDLib cutscene for player {}", player.m_7755_().getString(), e);
            }
        }

        onFinish();
    }

    /**
     /// Force stop the cutscene immediately
     /// Does not fade the screen or call onFinish()
     */
    public void forceStop() {
        // Unlike finish(), this does not check finished, so calling it after finish() stops the
        // players a second time.
        if (!started) return;

        for (ServerPlayer player : participants) {
            CutsceneManager.endCutscene(player);
            try {
                FDLibCalls.stopCutsceneForPlayer(player);
            } catch (Exception e) {
                LOGGER.warn("Failed to force-stop FDLib cutscene for player {}", player.m_7755_().getString(), e);
            }
        }

        finished = true;
    }

    /**
     /// Get list of participating players
     @return list of players in the cutscene
     */
    public List<ServerPlayer> getParticipants() {
        // This returns the live internal list, not a copy.
        return participants;
    }

    /**
     /// Helper: Create a simple pan-from-to cutscene
     /// Camera pans from start position to end
     @param startPos initial camera position
     @param endPos final camera position
     @param lookDirection direction camera is looking (typically constant)
     @param durationTicks cutscene duration
     @return configured CutsceneData
     */
    protected CutsceneData createSimplePanCutscene(Vec3 startPos, Vec3 endPos, Vec3 lookDirection, int durationTicks) {
        // UNSTOPPABLE means the player cannot skip the cutscene on their own.
        return new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(EasingType.EASE_OUT)
                .time(durationTicks)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE)
                .addCameraPos(new CameraPos(startPos, lookDirection))
                .addCameraPos(new CameraPos(endPos, lookDirection));
    }

    /**
     /// Helper: Create a multi-point cutscene path
     /// For more complex camera movements (e.g., arc around arena, orbiting boss, etc.)
     @param positions list of camera positions to visit
     @param lookDirection direction camera is looking at each point
     @param durationTicks cutscene duration
     @param easing easing type for time progression
     @return configured CutsceneData
     */
    protected CutsceneData createMultiPointCutscene(
            List<Vec3> positions,
            Vec3 lookDirection,
            int durationTicks,
            EasingType easing
    ) {
        CutsceneData data = new CutsceneData()
                .moveCurveType(CurveType.CATMULLROM)
                .timeEasing(easing)
                .time(durationTicks)
                .stopMode(CutsceneData.StopMode.UNSTOPPABLE);

        // The camera path follows the list order. Catmull-Rom interpolation runs between the
        // points, and all points share one look direction.
        for (Vec3 pos : positions) {
            data.addCameraPos(new CameraPos(pos, lookDirection));
        }

        return data;
    }

    /**
     /// Helper: Screen shake hook
     /// Currently does nothing
     @param amplitude shake intensity
     @param frequency shake speed
     @param inTime ramp-up duration
     @param stayTime peak duration
     @param outTime ramp-down duration
     */
    protected void shakeScreen(float amplitude, float frequency, int inTime, int stayTime, int outTime) {}
}
