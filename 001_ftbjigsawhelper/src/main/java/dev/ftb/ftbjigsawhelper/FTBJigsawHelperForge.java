/*
 * Forge entry point: construction runs the shared init with the loader name "forge", then adds the
 * jigsaw helper's command tree whenever commands are registered.
 */
package dev.ftb.ftbjigsawhelper;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("ftbjigsawhelper")
public class FTBJigsawHelperForge {
    public FTBJigsawHelperForge() {
        FTBJigsawHelper.init("forge");
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> event.getDispatcher().register(JigsawHelperCommand.register()));
    }
}
