// Stand-in for the game's Player.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        m_6034_(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public AbstractContainerMenu f_36096_;
    private final Inventory inventory = new Inventory(this);

    public Inventory m_150109_() {
        return inventory;
    }

    /** Closes the open menu. */
    public void m_6915_() {
        // Unlike the game, which falls back to the inventory menu, this leaves no menu open.
        f_36096_ = null;
    }

    /** A player's name is its profile's name. */
    @Override
    public Component m_7755_() {
        return new TextComponent(gameProfile.getName());
    }

    /** A message shown to the player (over the hotbar when actionBar). */
    public void m_5661_(Component message, boolean actionBar) {
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    /** Counts the stat up by one. */
    public void m_36246_(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int statValue(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public void resetStat(Stat<?> stat) {
        stats.remove(stat);
    }

    public boolean m_7500_() {
        // Always false here, unlike the game, where it follows the game mode.
        return false;
    }

    private final Abilities abilities = new Abilities();

    private final FoodData foodData = new FoodData();

    public Abilities m_150110_() {
        return this.abilities;
    }

    public FoodData m_36324_() {
        return this.foodData;
    }

    @Override
    protected void m_6472_(DamageSource source, float damage) {
        inventory.hurtArmor(source, damage, Inventory.f_150068_);
    }

    /** A dead player stays in its level until it respawns (the stand-in has no respawn; its health can be set again). */
    @Override
    protected void m_6153_() {
        ++f_20919_;
    }

    /**
     * The server does not move players: their clients do (their motion is what the server sends them), and tell it
     * whether they stand on a block (one that blocks motion just below their feet).
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        m_6853_(m_9236_().m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_())).m_280296_());
    }
}
