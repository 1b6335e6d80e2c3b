// Stand-in for the game's MoveControl: where the mob wants to go; each tick it steps there (no physics).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.f_24981_ = Operation.MOVE_TO;
    }

    /** Steps the mob towards the wanted position by its movement speed times the speed modifier. */
    public void m_8126_() {
        // Only MOVE_TO acts; the game's tick also handles strafing and jumping.
        if (f_24981_ != Operation.MOVE_TO) {
            return;
        }
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = f_24976_ - f_24974_.m_20186_();
        double dz = f_24977_ - f_24974_.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Sets position directly; the game steers and sets speed instead.
        double step = Math.max(0.1, f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
        if (dist <= step) {
            f_24974_.m_6034_(f_24975_, f_24976_, f_24977_);
            f_24981_ = Operation.WAIT;
        } else {
            f_24974_.m_6034_(f_24974_.m_20185_() + dx / dist * step, f_24974_.m_20186_() + dy / dist * step, f_24974_.m_20189_() + dz / dist * step);
        }
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }

    protected float f_24979_;

    protected float f_24980_;

    /** Strafes: forward and sideways input. */
    public void m_24988_(float forward, float right) {
        this.f_24981_ = Operation.STRAFE;
        this.f_24979_ = forward;
        this.f_24980_ = right;
        this.f_24978_ = 0.25;
    }

    /** Turns from one angle towards another by at most the step. */
    protected float m_24991_(float from, float to, float maxStep) {
        float d = Mth.m_14177_(to - from);
        if (d > maxStep) {
            d = maxStep;
        }
        if (d < -maxStep) {
            d = -maxStep;
        }
        return from + d;
    }
}
