/*
 * Wraps the Minecraft field f_91074_ in an Optional, which is empty whenever that field is null.
 */
package dev.ftb.mods.ftbragnarok.client;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class ClientUtils {
    public static Optional<Player> getOptionalClientPlayer() {
        return Optional.ofNullable(Minecraft.m_91087_().f_91074_);
    }
}
