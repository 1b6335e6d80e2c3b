// Stand-in for the bosses mod's AbstractBossEntity: a boss mob that remembers who it fights.
package net.unusual.block_factorys_bosses.entity.boss;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.client.CinematicEntity;

public abstract class AbstractBossEntity extends Monster implements CinematicEntity {
    private Entity sourceEntity;
    private boolean cinematicBlackScreen;

    /** Whether the boss is in a cinematic (its black screen is up). */
    public boolean getCinematicBlackScreen() {
        return cinematicBlackScreen;
    }

    public void setCinematicBlackScreen(boolean on) {
        this.cinematicBlackScreen = on;
    }

    protected AbstractBossEntity(EntityType<? extends AbstractBossEntity> type, Level level) {
        super(type, level);
    }

    public Entity getSourceEntity() {
        return sourceEntity;
    }

    public void setSourceEntity(Entity entity) {
        this.sourceEntity = entity;
    }
}
