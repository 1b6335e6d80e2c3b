/*
 * Animates the phantom Nidhogg from the same fire-dragon poses as the boss animator, but with
 * flight frames only. After resetting and updating, it plays roar or breath keyframes. It then
 * blends a flight cycle timed by entity.f_19797_ rather than a stored cycle counter, and finally
 * eases toward the diving pose by diveProgress. With no walk frames and no hover overlay, the
 * model always shows the flight cycle.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import com.github.alexthe666.citadel.client.model.ITabulaModelAnimator;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.animator.IceAndFireTabulaModelAnimator;
import com.github.alexthe666.iceandfire.client.model.util.DragonAnimationsLibrary;
import com.github.alexthe666.iceandfire.client.model.util.EnumDragonModelTypes;
import com.github.alexthe666.iceandfire.client.model.util.EnumDragonPoses;

import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;

import net.minecraft.client.Minecraft;

public class PhantomNidhoggTabulaModelAnimator extends IceAndFireTabulaModelAnimator implements ITabulaModelAnimator<PhantomNidhogg> {
    private static TabulaModel pose(EnumDragonPoses p) {
        return DragonAnimationsLibrary.getModel(p, EnumDragonModelTypes.FIRE_DRAGON_MODEL);
    }
    private final TabulaModel[] flightPoses = {
            pose(EnumDragonPoses.FLIGHT1), pose(EnumDragonPoses.FLIGHT2),
            pose(EnumDragonPoses.FLIGHT3), pose(EnumDragonPoses.FLIGHT4),
            pose(EnumDragonPoses.FLIGHT5), pose(EnumDragonPoses.FLIGHT6)
    };
    /**
     * Cycle steps each flight frame lasts, so one full loop is 6 × 10 = 60 steps.
     */
    private static final int POSE_HOLD = 10;
    public PhantomNidhoggTabulaModelAnimator() {
        super(pose(EnumDragonPoses.GROUND_POSE));
    }
    @Override
    public void setRotationAngles(TabulaModel model, PhantomNidhogg entity, float limbSwing, float limbSwingAmount, float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        model.resetToDefaultPose();
        model.llibAnimator.update(entity);
        // Same roar sequence as the boss, 10+15+15+10 = 50 long.
        if (model.llibAnimator.setAnimation(PhantomNidhogg.ANIMATION_ROAR)) {
            model.llibAnimator.startKeyframe(10);
            moveToPose(model, pose(EnumDragonPoses.EPIC_ROAR1));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(15);
            moveToPose(model, pose(EnumDragonPoses.EPIC_ROAR2));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(15);
            moveToPose(model, pose(EnumDragonPoses.EPIC_ROAR3));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(10);
        }
        // Breath skips the first two charge frames: 5 to BLAST_CHARGE3, 20 held in BLAST_BREATH
        // and 15 to reset, 40 in total.
        if (model.llibAnimator.setAnimation(PhantomNidhogg.ANIMATION_BREATH)) {
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BLAST_CHARGE3));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(20);
            moveToPose(model, pose(EnumDragonPoses.BLAST_BREATH));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(15);
        }
        float partialTicks = Minecraft.m_91087_().m_91296_();
        int cycleLen = flightPoses.length * POSE_HOLD;
        // For f_19797_ = 135, cycle is 15, currentIndex is 1, prevIndex is 0 and delta is 0.5 plus
        // partialTicks / 10, blending FLIGHT1 toward FLIGHT2. At cycle 59 currentIndex is 5, and
        // the next step wraps back to 0.
        int cycle = entity.f_19797_ % cycleLen;
        int currentIndex = cycle / POSE_HOLD;
        int prevIndex = (currentIndex - 1 + flightPoses.length) % flightPoses.length;
        float delta = (cycle / (float) POSE_HOLD % 1.0F) + partialTicks / POSE_HOLD;
        TabulaModel prev = flightPoses[prevIndex];
        TabulaModel curr = flightPoses[currentIndex];
        // Cubes absent from either flight frame are skipped; at delta 0 the angles equal the
        // previous frame's.
        for (var cube : model.getCubes().values()) {
            var pc = prev.getCube(cube.boxName);
            var cc = curr.getCube(cube.boxName);
            if (pc != null && cc != null) {
                addToRotateAngle(cube, limbSwingAmount,
                        pc.rotateAngleX + delta * distance(pc.rotateAngleX, cc.rotateAngleX),
                        pc.rotateAngleY + delta * distance(pc.rotateAngleY, cc.rotateAngleY),
                        pc.rotateAngleZ + delta * distance(pc.rotateAngleZ, cc.rotateAngleZ));
            }
        }
        // Unlike the boss animator, dive easing runs on every frame with no threshold, and
        // diveProgress alone sets its strength. Cubes the dive pose lacks, or already at its
        // rotation, are skipped.
        TabulaModel dive = pose(EnumDragonPoses.DIVING_POSE);
        for (var cube : model.getCubes().values()) {
            var dc = dive.getCube(cube.boxName);
            if (dc != null && !isRotationEqual(cube, dc))
                transitionTo(cube, dc, entity.diveProgress, 2.0F, false);
        }
    }
}
