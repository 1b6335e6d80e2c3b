/*
 * Creates the mod's single SimpleChannel and registers the two clientbound packet types, each with
 * its encode, decode and handle functions.
 */
package dev.ftb.mods.ftbragnarok.network;

import dev.ftb.mods.ftbragnarok.FTBRagnarok;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network channel and packet registration for FTB Ragnarok (direct sounds, boss music to client).
 */
public final class RagnarokNetwork {
    private static final String PROTOCOL = "1";

    private RagnarokNetwork() {}

    /**
     * Both the client-side and the server-side version tests accept only the exact PROTOCOL
     * string, so a peer reporting any other version is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            FTBRagnarok.id("main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );

    /**
     * Message IDs follow call order, 0 then 1. Both sides must register in the same order, so new
     * packets belong at the end to keep existing IDs unchanged.
     */
    public static void init() {
        int id = 0;
        CHANNEL.registerMessage(id++, ClientboundDirectSoundPacket.class,
                ClientboundDirectSoundPacket::encode,
                ClientboundDirectSoundPacket::decode,
                ClientboundDirectSoundPacket::handle);
        CHANNEL.registerMessage(id++, ClientboundBossMusicPacket.class,
                ClientboundBossMusicPacket::encode,
                ClientboundBossMusicPacket::decode,
                ClientboundBossMusicPacket::handle);
    }
}
