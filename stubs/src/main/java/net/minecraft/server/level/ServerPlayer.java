// Stand-in for the game's ServerPlayer: a player connected to the server; messages sent to it are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A server player that keeps and prints its messages instead of sending them, always stays in
 * survival mode and has a fixed respawn point.
 */
public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerGamePacketListenerImpl connection = f_8906_;
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_183503_() {
        return (ServerLevel) f_19853_;
    }

    public ServerLevel serverLevel() {
        return m_183503_();
    }

    @Override
    public ServerLevel level() {
        return m_183503_();
    }

    public ServerStatsCounter getStats() {
        // Each call builds a new counter, where the game keeps one counter per player.
        return new ServerStatsCounter(this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // The actionBar flag is ignored, so action bar text is kept as a system message; the game
        // would show it above the hotbar.
        sendSystemMessage(message);
    }

    /** Moves the player to the level, position and facing; a change of level fires the dimension change event. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_183503_();
        f_19853_ = level;
        m_7678_(x, y, z, yRot, xRot);
        if (from != level) {
            MinecraftForge.EVENT_BUS.post(
                    new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    /** The respawn position (none is set here), its dimension and angle. */
    public BlockPos m_8961_() {
        return null;
    }

    public ResourceKey<Level> m_8963_() {
        return Level.f_46428_;
    }

    public float m_8962_() {
        return 0F;
    }

    /** The messages this player has been sent, oldest first. */
    public List<Component> receivedMessages() {
        return messages;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_183503_(), f_8924_.m_129944_(m_36316_()), m_36316_().getName(), new TextComponent(m_36316_().getName()), f_8924_, this);
    }

    public CommandSourceStack createCommandSourceStack() {
        return m_20203_();
    }

    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }
}
