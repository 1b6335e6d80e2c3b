/*
 * Lets a mob throw a block at its target when a random roll passes and the target is far or
 * unreachable. It runs a countdown, lifting the block under its feet into its offhand and later
 * spawning a TumblingBlockEntity that carries that stack toward the target. m_8056_ loads the
 * countdown and flags IThrowingMob mobs as throwing. m_8037_ decrements it and fires the pickup
 * and the launch at exact counter values. m_8045_ ends the run at zero or when the target dies,
 * and m_8041_ clears the flag.
 */
package dev.ftb.mods.ftbragnarok.mobai;

import dev.ftb.mods.ftbragnarok.entity.TumblingBlockEntity;
import dev.ftb.mods.ftbragnarok.util.MiscUtil;

import java.util.EnumSet;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ThrowBlockGoal extends Goal {
    private final Mob mob;
    private final int totalTime;   // total length of the throw animation
    private final int pickupTime;  // countdown value at which the block is picked up
    private final int launchTime;  // countdown value at which the block is launched
    private final float throwChance;
    private LivingEntity target;
    private int tickCounter;

    public ThrowBlockGoal(Mob mob, int totalTime, int pickupTime, int launchTime, float throwChance) {
        this.mob = mob;
        this.totalTime = m_186073_(totalTime);
        this.throwChance = throwChance;
        // Arguments count from the start of the animation; subtracting them from totalTime turns
        // them into countdown values, so totalTime 40 with pickupTime 10 passes 30 to m_186073_.
        this.pickupTime = m_186073_(totalTime - pickupTime);
        this.launchTime = m_186073_(totalTime - launchTime);
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();

        // m_188501_ gives a float in [0, 1), so a throwChance of 0.1 passes about one check in
        // ten. The target must then be beyond squared distance 256 (16 blocks) or unreachable
        // according to MiscUtil.canPathfindToTarget.
        return target != null && target.m_6084_()
                && mob.m_9236_().f_46441_.m_188501_() < throwChance
                && (mob.m_20280_(target) > 256 || !MiscUtil.canPathfindToTarget(mob, target, 2.25f));
    }

    @Override
    public boolean m_8045_() {
        return target.m_6084_() && tickCounter > 0;
    }

    @Override
    public void m_8056_() {
        // The counter is decremented before the event checks, so m_8037_ sees values from
        // totalTime - 1 down to 0. An event value outside that range never fires, and the exact
        // equality test makes each event fire at most once per run.
        tickCounter = totalTime;
        if (mob instanceof IThrowingMob t) {
            t.setThrowing(true);
        }
    }

    @Override
    public void m_8041_() {
        if (mob instanceof IThrowingMob t) {
            t.setThrowing(false);
        }
    }

    @Override
    public void m_8037_() {
        tickCounter--;
        mob.m_21563_().m_148051_(target);

        if (tickCounter == pickupTime) {
            // at this point, we pick up a block from beneath our own feet
            BlockState state = mob.m_20075_();
            mob.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(state.m_60734_()));
            // Broadcasts level event 2001 at the mob's position, carrying the id of the lifted
            // block state.
            mob.m_9236_().m_46796_(2001, mob.m_20183_(), Block.m_49956_(state));
        } else if (tickCounter == launchTime) {
            // at this point, we throw the held block at our target
            ItemStack stack = mob.m_6844_(EquipmentSlot.OFFHAND);
            // If the lifted block gave an empty or non-block stack, nothing is spawned, but the
            // offhand is still cleared below.
            if (!stack.m_41619_() && stack.m_41720_() instanceof BlockItem) {
                // maybe this should be adjusted based on mob target height?
                Vec3 pos = mob.m_146892_().m_82520_(0, 0.8, 0);
                TumblingBlockEntity t = new TumblingBlockEntity(mob.m_9236_(), mob,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_, stack);
                // The velocity is the offset from the mob to a point one block above the target's
                // position, scaled by 0.065; a target 20 blocks away horizontally gives a
                // horizontal component of 1.3.
                t.m_20256_(target.m_20182_().m_82520_(0, 1, 0).m_82546_(mob.m_20182_()).m_82490_(0.065));
                t.m_6853_(false);
                t.f_19862_ = false;
                t.f_19863_ = false;
                mob.m_9236_().m_7967_(t);
            }
            mob.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }
}
