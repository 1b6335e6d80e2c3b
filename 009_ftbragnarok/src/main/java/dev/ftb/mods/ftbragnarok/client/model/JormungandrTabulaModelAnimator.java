package dev.ftb.mods.ftbragnarok.client.model;

import com.github.alexthe666.citadel.client.model.ITabulaModelAnimator;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.citadel.client.model.container.TabulaModelContainer;
import com.github.alexthe666.iceandfire.client.model.animator.IceAndFireTabulaModelAnimator;
import com.github.alexthe666.iceandfire.client.model.util.TabulaModelHandlerHelper;

import dev.ftb.mods.ftbragnarok.entity.JormungandrBoss;

import net.minecraft.client.Minecraft;

/**
 * Drives Jormungandr's sea serpent model from its public state: a swim wave running down the
 * body, an arch while it leaps out of the water, and a lifted head while it breathes.
 */
public class JormungandrTabulaModelAnimator extends IceAndFireTabulaModelAnimator implements ITabulaModelAnimator<JormungandrBoss> {
    /**
     * Swim cycle length in ticks: the boss steps swimCycle by 2 from 0 to 38.
     */
    private static final float SWIM_CYCLE = 40.0F;

    public JormungandrTabulaModelAnimator() {
        // The base model is loaded once, when the animator is built. A load failure is rethrown
        // unchecked and stops construction.
        super(new TabulaModel(loadBaseModel()));
    }

    private static TabulaModelContainer loadBaseModel() {
        try {
            return TabulaModelHandlerHelper.loadTabulaModel("/assets/iceandfire/models/tabula/seaserpent/seaserpent_base");
        } catch (Exception e) {
            throw new RuntimeException("Failed to load Jormungandr base model", e);
        }
    }

    @Override
    public void setRotationAngles(TabulaModel model, JormungandrBoss entity, float limbSwing, float limbSwingAmount, float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        // Every step below adds onto the default pose, so it is restored first.
        model.resetToDefaultPose();
        model.llibAnimator.update(entity);

        // Fraction of the way to the next tick, used to smooth the per-tick values below.
        float partialTicks = Minecraft.m_91087_().m_91296_();
        // swimCycle advances 2 per tick, hence partialTicks * 2. E.g. swimCycle 10 at half a tick
        // gives (10 + 1) / 40 * 2π ≈ 1.73 rad.
        float phase = (entity.swimCycle + partialTicks * 2.0F) / SWIM_CYCLE * (float) (Math.PI * 2);
        // Interpolates linearly from the previous tick's jumpRot to the current one.
        float jumpRot = entity.prevJumpRot + (entity.jumpRot - entity.prevJumpRot) * partialTicks;
        // breathProgress runs up to 20 while breathing.
        float breath = entity.breathProgress / 20.0F;
        int index = 0;
        for (var cube : model.getCubes().values()) {
            // Each cube further down the body lags the wave a little more, so it travels to the tail.
            float wave = (float) Math.sin(phase - index * 0.6F);
            addToRotateAngle(cube, limbSwingAmount, cube.rotateAngleX, cube.rotateAngleY + wave * 0.25F, cube.rotateAngleZ);
            // The leap arches the whole body; breathing lifts the first cube, the head.
            cube.rotateAngleX -= jumpRot * 0.2F + (index == 0 ? breath * 0.4F : 0.0F);
            index++;
        }
    }
}
