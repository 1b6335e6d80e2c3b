// Stand-in for the game's ServerLevelAccessor: a view of a server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel m_6018_();

    default ServerLevel getLevel() {
        return m_6018_();
    }
}
