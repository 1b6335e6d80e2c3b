// Stand-in for Woot Revived's WootFactoryMobsRegistry: the factory mobs by entity type.
package wootrevived.woot.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

import wootrevived.api.WootFactoryMob;

public class WootFactoryMobsRegistry {
    private static final Map<EntityType<?>, WootFactoryMob<?>> MOBS = new HashMap<>();

    public static void register(WootFactoryMob<?> mob) {
        MOBS.put(mob.getEntityType(), mob);
    }

    public static boolean hasFactoryMob(EntityType<?> type) {
        return MOBS.containsKey(type);
    }

    public static WootFactoryMob<?> getFactoryMob(EntityType<?> type) {
        return MOBS.get(type);
    }
}
