// Stand-in for the game's ServerPlayer: a player connected to the server; messages sent to it are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer f_8924_;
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
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[" + m_36316_().getName() + "] " + message.getString());
    }

    public void m_213846_(Component message) {
        sendSystemMessage(message);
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
}
