/*
 * Boots the loader and checks two client-side results. Each entity type of the mod must have a
 * renderer registered with the client, and the Surtr spawn egg must get its two layer colours. A
 * direct sound packet sent on the mod's channel to the booted player must show up as the newest
 * entry in the client's playing list, carrying the same four values the packet was built from.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.ftb.mods.ftbragnarok.client.render.TumblingBlockRenderer;
import dev.ftb.mods.ftbragnarok.network.ClientboundDirectSoundPacket;
import dev.ftb.mods.ftbragnarok.network.RagnarokNetwork;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import dev.ftb.mods.ftbragnarok.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Loader;

class RagnarokClientTest {
    @Test
    void clientStartGivesEveryEntityTypeARendererAndTheEggsTheirColours() {
        Loader.boot();
        var renderers = Minecraft.m_91087_().entityRenderers;
        var types = BuiltInRegistries.f_256780_.m_6566_().stream().filter(id -> id.m_135827_().equals("ftbragnarok")).toList();
        // Twelve ids in the ftbragnarok namespace are expected. Adding or removing an entity type
        // changes this count, and the next line then requires a renderer for every one of them.
        assertEquals(12, types.size());
        types.forEach(id -> assertTrue(renderers.containsKey(BuiltInRegistries.f_256780_.m_7745_(id)), id::toString));
        // Having some renderer is not enough for the tumbling block: it must be mapped to
        // TumblingBlockRenderer specifically.
        assertInstanceOf(TumblingBlockRenderer.class, renderers.get(ModEntityTypes.TUMBLING_BLOCK.get()));

        ItemStack egg = new ItemStack(ModItems.SURTR_SPAWN_EGG.get());
        // Tint index 0 and tint index 1 are checked separately, so swapping the egg's two colours
        // fails the test.
        assertEquals(-12114651, Minecraft.m_91087_().getItemColors().getColor(egg, 0));
        assertEquals(-1483758, Minecraft.m_91087_().getItemColors().getColor(egg, 1));
    }

    @Test
    void voiceLinePacketReachesTheClientSoundHandler() {
        ServerPlayer player = Loader.boot().player();
        var sounds = Minecraft.m_91087_().m_91106_();
        ResourceLocation voice = FTBRagnarok.id("hel_voice");
        RagnarokNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundDirectSoundPacket(voice, SoundSource.VOICE, 4.0F, 0.9F));
        // The test relies on the packet being handled within send, so the last entry of the
        // playing list is the sound it started. If nothing was played, reading index size - 1
        // throws.
        SoundInstance played = sounds.playing().get(sounds.playing().size() - 1);
        assertEquals(List.of(voice, SoundSource.VOICE, 4.0F, 0.9F), List.of(played.m_7904_(), played.m_8070_(), played.m_7769_(), played.m_7783_()));
    }
}
