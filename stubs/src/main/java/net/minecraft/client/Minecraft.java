// Stand-in for the game's client (Minecraft): its player, sound manager, block renderer, item colours and
// entity renderers.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's player: on a client start, the player who joined. */
    public Player f_91074_;
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemColors itemColors = new ItemColors();
    /** The entity renderers built on a client start, by entity type. */
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();

    /** The screen shown, or null. */
    public Screen f_91080_;

    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** The partial tick: frames are not drawn, so always at a tick. */
    public float m_91296_() {
        return 0.0F;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }
}
