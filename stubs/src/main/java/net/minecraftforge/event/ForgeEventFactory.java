// Stand-in for Forge's ForgeEventFactory: the hooks the callers ask (mob griefing is always allowed here).
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ForgeEventFactory {
    public static boolean getMobGriefingEvent(Level level, Entity entity) {
        // Forge falls back to the mobGriefing game rule; this stub always allows.
        return true;
    }
}
