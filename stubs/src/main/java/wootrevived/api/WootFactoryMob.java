// Stand-in for Woot Revived's WootFactoryMob: a mob kind the factory can farm, possibly blacklisted.
package wootrevived.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class WootFactoryMob<T extends Entity> {
    private final EntityType<T> type;
    private final boolean blacklisted;

    public WootFactoryMob(EntityType<T> type, boolean blacklisted) {
        this.type = type;
        this.blacklisted = blacklisted;
    }

    public EntityType<T> getEntityType() {
        return type;
    }

    public boolean isBlacklisted() {
        return blacklisted;
    }
}
