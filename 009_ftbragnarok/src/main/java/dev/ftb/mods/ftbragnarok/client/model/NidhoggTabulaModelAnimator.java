/*
 * Sets the Nidhogg boss's pose each frame from Ice and Fire's fire-dragon Tabula poses.
 * setRotationAngles resets the model, advances the animator and plays any action keyframes. It
 * then blends the two neighbouring frames of a looping walk or flight cycle and eases toward the
 * diving or hovering pose by the entity's progress values. Every pose goes through the pose
 * helper, which always asks DragonAnimationsLibrary for the fire-dragon model type. The cycle
 * arrays are filled once per instance, while action, dive and hover poses are looked up on every
 * call.
 */
package dev.ftb.mods.ftbragnarok.client.model;

import com.github.alexthe666.citadel.client.model.ITabulaModelAnimator;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.animator.IceAndFireTabulaModelAnimator;
import com.github.alexthe666.iceandfire.client.model.util.DragonAnimationsLibrary;
import com.github.alexthe666.iceandfire.client.model.util.EnumDragonModelTypes;
import com.github.alexthe666.iceandfire.client.model.util.EnumDragonPoses;

import dev.ftb.mods.ftbragnarok.entity.NidhoggBoss;

import net.minecraft.client.Minecraft;

public class NidhoggTabulaModelAnimator extends IceAndFireTabulaModelAnimator implements ITabulaModelAnimator<NidhoggBoss> {
    private static TabulaModel pose(EnumDragonPoses p) {
        return DragonAnimationsLibrary.getModel(p, EnumDragonModelTypes.FIRE_DRAGON_MODEL);
    }
    /**
     * Six flight frames, used while flying or hovering; the array length sets the wrap-around in
     * the index maths.
     */
    private final TabulaModel[] flightPoses = {
            pose(EnumDragonPoses.FLIGHT1), pose(EnumDragonPoses.FLIGHT2),
            pose(EnumDragonPoses.FLIGHT3), pose(EnumDragonPoses.FLIGHT4),
            pose(EnumDragonPoses.FLIGHT5), pose(EnumDragonPoses.FLIGHT6)
    };
    /**
     * Four walk frames, used when neither flight progress value passes its threshold.
     */
    private final TabulaModel[] walkPoses = {
            pose(EnumDragonPoses.WALK1), pose(EnumDragonPoses.WALK2),
            pose(EnumDragonPoses.WALK3), pose(EnumDragonPoses.WALK4)
    };
    public NidhoggTabulaModelAnimator() {
        super(pose(EnumDragonPoses.GROUND_POSE));
    }
    @Override
    public void setRotationAngles(TabulaModel model, NidhoggBoss entity, float limbSwing, float limbSwingAmount, float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        // Reset first so that each frame's keyframe and cycle rotations start from the same base
        // pose.
        model.resetToDefaultPose();
        model.llibAnimator.update(entity);
        // Action keyframes are set up before the cycle blend, which is layered on after them.
        runActionKeyframes(model, entity);

        float partialTicks = Minecraft.m_91087_().m_91296_();
        // Either progress value above 0.01 counts as airborne, so a hovering boss also uses the
        // flight frames.
        boolean flying = entity.flyProgress > 0.01F || entity.hoverProgress > 0.01F;
        TabulaModel[] poses = flying ? flightPoses : walkPoses;
        int cycle = flying ? entity.flightCycle : entity.walkCycle;
        // Each frame lasts 10 cycle steps. For walkCycle 27 with 4 poses, currentIndex is 2 % 4 =
        // 2, prevIndex is 1 and delta is 0.7 plus partialTicks / 10, blending WALK2 toward WALK3.
        // For flightCycle 5, currentIndex is 0 and adding the length wraps prevIndex to 5
        // (FLIGHT6) instead of going negative.
        int currentIndex = (cycle / 10) % poses.length;
        int prevIndex = (currentIndex - 1 + poses.length) % poses.length;
        float delta = (cycle / 10.0F % 1.0F) + partialTicks / 10.0F;

        TabulaModel prev = poses[prevIndex];
        TabulaModel curr = poses[currentIndex];
        for (var cube : model.getCubes().values()) {
            var pc = prev.getCube(cube.boxName);
            var cc = curr.getCube(cube.boxName);
            // Cubes missing from either cycle frame are left out of the blend.
            if (pc != null && cc != null) {
                float px = pc.rotateAngleX, py = pc.rotateAngleY, pz = pc.rotateAngleZ;
                float cx = cc.rotateAngleX, cy = cc.rotateAngleY, cz = cc.rotateAngleZ;
                // At delta 0 each angle is exactly the previous frame's value, and it moves toward
                // the current frame as delta grows.
                addToRotateAngle(cube, limbSwingAmount,
                        px + delta * distance(px, cx),
                        py + delta * distance(py, cy),
                        pz + delta * distance(pz, cz));
            }
        }

        // Dive easing only starts above 0.01. DIVING_POSE is fetched fresh on each call.
        if (entity.diveProgress > 0.01F) {
            TabulaModel divePose = pose(EnumDragonPoses.DIVING_POSE);
            for (var cube : model.getCubes().values()) {
                var dc = divePose.getCube(cube.boxName);
                // Skips cubes the dive pose lacks and cubes already at its rotation.
                if (dc == null || isRotationEqual(cube, dc)) continue;
                transitionTo(cube, dc, entity.diveProgress, 2.0F, false);
            }
        }
        // Hover easing runs only while diveProgress is under 0.1, so a real dive suppresses it.
        // For diveProgress between 0.01 and 0.1 both overlays run, with hover applied last.
        if (entity.hoverProgress > 0.01F && entity.diveProgress < 0.1F) {
            TabulaModel hoverPose = pose(EnumDragonPoses.HOVERING_POSE);
            for (var cube : model.getCubes().values()) {
                var hc = hoverPose.getCube(cube.boxName);
                if (hc == null || isRotationEqual(cube, hc)) continue;
                transitionTo(cube, hc, entity.hoverProgress, 2.0F, false);
            }
        }
    }

    /**
     * Builds the keyframe sequence for whichever action setAnimation accepts. Each block queues
     * poses with startKeyframe, moveToPose and endKeyframe, then closes with resetKeyframe. Total
     * lengths are bite 5+5+5+5=20, breath 5+5+5+15+10=40, roar 10+15+15+10=50, tail whack
     * 5+10+5+5=25, wing blast 7×3+5=26 and tackle 10+15+10=35.
     */
    private void runActionKeyframes(TabulaModel model, NidhoggBoss entity) {
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_BITE)) {
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BITE1));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BITE2));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BITE3));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(5);
        }
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_BREATH)) {
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BLAST_CHARGE1));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BLAST_CHARGE2));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.BLAST_CHARGE3));
            model.llibAnimator.endKeyframe();
            // The breath pose lasts 15, three times as long as each charge step.
            model.llibAnimator.startKeyframe(15);
            moveToPose(model, pose(EnumDragonPoses.BLAST_BREATH));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(10);
        }
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_ROAR)) {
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
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_TAILWHACK)) {
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.TAIL_WHIP1));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(10);
            moveToPose(model, pose(EnumDragonPoses.TAIL_WHIP2));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(5);
            moveToPose(model, pose(EnumDragonPoses.TAIL_WHIP3));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(5);
        }
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_WINGBLAST)) {
            // Seven wing-blast frames of 3 each make the shortest per-pose steps of any action.
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST1));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST2));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST3));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST4));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST5));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST6));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.startKeyframe(3);
            moveToPose(model, pose(EnumDragonPoses.WING_BLAST7));
            model.llibAnimator.endKeyframe();
            model.llibAnimator.resetKeyframe(5);
        }
        if (model.llibAnimator.setAnimation(NidhoggBoss.ANIMATION_TACKLE)) {
            model.llibAnimator.startKeyframe(10);
            moveToPose(model, pose(EnumDragonPoses.TACKLE));
            model.llibAnimator.endKeyframe();
            // Holds the tackle pose for 15 before the reset keyframe.
            model.llibAnimator.setStaticKeyframe(15);
            model.llibAnimator.resetKeyframe(10);
        }
    }
}
