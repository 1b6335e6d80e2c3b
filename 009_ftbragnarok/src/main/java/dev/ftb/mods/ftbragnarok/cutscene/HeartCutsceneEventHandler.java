package dev.ftb.mods.ftbragnarok.cutscene;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles heart consumption cutscene triggers.
 */
@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class HeartCutsceneEventHandler {
    
    /**
     * Keyed by player UUID, so each player has at most one heart cutscene; it is concurrent
     * because entries are removed during iteration and from logout and shutdown events.
     */
    private static final Map<UUID, HeartConsumptionCutscene> activeCutscenes = new ConcurrentHashMap<>();
    
    /**
     * Maps advancement IDs to heart types.
     */
    private static final Map<String, HeartConsumptionCutscene.HeartType> ADVANCEMENT_MAP = Map.of(
        "boss/deaths_herald", HeartConsumptionCutscene.HeartType.DEAD,
        "boss/frost_giant_slayer", HeartConsumptionCutscene.HeartType.FROST,
        "boss/serpent_slayer", HeartConsumptionCutscene.HeartType.VENOM,
        "boss/flame_lord_slayer", HeartConsumptionCutscene.HeartType.FLAME,
        "boss/eclipse_hunters", HeartConsumptionCutscene.HeartType.ECLIPSE,
        "boss/world_ender", HeartConsumptionCutscene.HeartType.DESTRUCTION,
        "boss/ragnarok_complete", HeartConsumptionCutscene.HeartType.RAGNAROK
    );
    
    @SubscribeEvent
    public static void onAdvancementEarn(AdvancementEvent.AdvancementEarnEvent event) {
        ResourceLocation id = event.getAdvancement().m_138327_();
        if (!id.m_135827_().equals("ftbragnarok")) return;
        
        HeartConsumptionCutscene.HeartType type = ADVANCEMENT_MAP.get(id.m_135815_());
        if (type == null) return;
        
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        
        UUID uuid = player.m_20148_();
        
        // Skip players that are in a cutscene not started by this handler
        if (CutsceneManager.isInCutscene(player) && !activeCutscenes.containsKey(uuid)) return;
        
        // For RAGNAROK, restart even if cutscene is playing
        if (type == HeartConsumptionCutscene.HeartType.RAGNAROK) {
            HeartConsumptionCutscene existing = activeCutscenes.get(uuid);
            if (existing != null) {
                // Stop the old cutscene and clean up before starting new one
                existing.forceStop();
                activeCutscenes.remove(uuid);
            }
        } else {
            // Non-Ragnarok hearts can't trigger if any cutscene is already playing
            if (activeCutscenes.containsKey(uuid)) return;
        }
        
        // Trigger visual effect
        HeartConsumptionCutscene cutscene = new HeartConsumptionCutscene(player, type);
        // The cutscene is registered before start(), so the next server tick already finds it in
        // the map.
        activeCutscenes.put(uuid, cutscene);
        cutscene.start();
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per server tick; without this check it would run in both the START and END
        // phases and the cutscene would play at double speed.
        if (event.phase != TickEvent.Phase.END) return;
        
        Iterator<Map.Entry<UUID, HeartConsumptionCutscene>> it = activeCutscenes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, HeartConsumptionCutscene> entry = it.next();
            HeartConsumptionCutscene cutscene = entry.getValue();
            ServerPlayer player = cutscene.getPlayer();
            
            // If player is dead or removed, clean up
            if (!player.m_6084_() || player.m_213877_()) {
                cutscene.forceStop();
                it.remove();
                continue;
            }
            
            cutscene.tick();
            if (cutscene.isFinished()) it.remove();
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            // Player disconnected - clean up cutscene state
            forceStopIfActive(event.getEntity().m_20148_());
        }
    }
    
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clean up all active cutscenes on server shutdown
        for (HeartConsumptionCutscene cutscene : activeCutscenes.values()) {
            cutscene.forceStop();
        }
        // Cleared after each entry is stopped, so the players in them have their cutscene state
        // ended before the map is emptied.
        activeCutscenes.clear();
    }
    
    /**
     * Stops and removes the player's active cutscene, if any.
     */
    public static void forceStopIfActive(UUID playerId) {
        HeartConsumptionCutscene cutscene = activeCutscenes.remove(playerId);
        if (cutscene != null) {
            cutscene.forceStop();
        }
    }
}
