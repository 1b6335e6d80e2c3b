// Stand-in for the game's CommandSourceStack: who runs a command, where, and with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(source, position, this.level, level, textName, displayName, server, entity);
    }

    /** This source with its feedback dropped. */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(message -> {
        }, position, level, permissionLevel, textName, displayName, server, entity);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public ServerLevel getLevel() {
        return m_81372_();
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public MinecraftServer getServer() {
        return m_81377_();
    }

    public Vec3 m_81371_() {
        return position;
    }

    public Vec3 getPosition() {
        return m_81371_();
    }

    public Entity m_81373_() {
        return entity;
    }

    public Entity getEntity() {
        return m_81373_();
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw NOT_PLAYER.create();
    }

    /**
     * The broadcastToOps flag is ignored here, whereas the game's source may also echo the message
     * to online operators and sends nothing when its output is suppressed.
     */
    public void m_81354_(Component message, boolean broadcastToOps) {
        source.sendSystemMessage(message);
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        m_81354_(message.get(), broadcastToOps);
    }

    /**
     * The message is sent as given, whereas the game's source sends failures styled red and skips
     * them when its output is suppressed.
     */
    public void m_81352_(Component message) {
        source.sendSystemMessage(message);
    }

    /** The source's rotation: its entity's (pitch, yaw), or none turned. */
    public Vec2 m_81376_() {
        return entity == null ? Vec2.f_82462_ : new Vec2(entity.m_146909_(), entity.m_146908_());
    }
}
