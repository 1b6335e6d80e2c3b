// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        m_6034_(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);

    public Inventory m_150109_() {
        return inventory;
    }

    /** Closes the open menu. */
    public void m_6915_() {
        f_36096_ = null;
    }

    public net.minecraft.network.chat.Component m_5446_() {
        return new net.minecraft.network.chat.TextComponent(gameProfile.getName());
    }

    /** A message shown to the player (over the hotbar when actionBar). */
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    private final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();

    /** Counts the stat up by one. */
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int statValue(net.minecraft.stats.Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    public void awardStat(net.minecraft.stats.Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public void resetStat(net.minecraft.stats.Stat<?> stat) {
        stats.remove(stat);
    }

    public boolean m_7500_() {
        return false;
    }

    private final Abilities abilities = new Abilities();

    private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

    public Abilities m_150110_() {
        return this.abilities;
    }

    public net.minecraft.world.food.FoodData m_36324_() {
        return this.foodData;
    }

    @Override
    protected void m_6472_(net.minecraft.world.damagesource.DamageSource source, float damage) {
        inventory.hurtArmor(source, damage, Inventory.f_150068_);
    }

    /** A dead player stays in its level until it respawns (the stand-in has no respawn; its health can be set again). */
    @Override
    protected void m_6153_() {
        ++f_20919_;
    }

    /** The server does not move players: their clients do (their motion is what the server sends them). */
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 travelVector) {
    }
}
