// Stand-in for the game's Entity: something in a level with an id and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    public Level f_19853_;
    protected UUID f_19820_ = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return f_19853_;
    }

    public Level level() {
        return m_9236_();
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 position() {
        return m_20182_();
    }

    public double m_20185_() {
        return position.x;
    }

    public double m_20186_() {
        return position.y;
    }

    public double m_20189_() {
        return position.z;
    }

    public BlockPos m_20183_() {
        return new BlockPos(position.x, position.y, position.z);
    }

    public BlockPos blockPosition() {
        return m_20183_();
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        m_6034_(x, y, z);
    }
}
