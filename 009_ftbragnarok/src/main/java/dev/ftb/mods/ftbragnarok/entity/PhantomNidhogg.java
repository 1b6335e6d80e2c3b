/*
 * Runs a short-lived scripted flyer whose behaviour is driven almost entirely from its server
 * tick. Each tick it resolves a live target player, keeps ten Ice and Fire body-part hitboxes
 * updated, plays the roar once and keeps the breath animation running. It then steers its velocity
 * toward the point NidhoggFlightAI computes. The dive ends when it posts a divebomb Impact event
 * and removes itself with particles. setTargetPlayer supplies the target, with the nearest player
 * as a fallback; if neither exists, the entity is discarded without posting any event. One synced
 * scale value feeds the render size, a capped fire-dragon scale, the hitbox and the part layout.
 */
package dev.ftb.mods.ftbragnarok.entity;

import com.github.alexthe666.citadel.animation.Animation;
import com.github.alexthe666.citadel.animation.AnimationHandler;
import com.github.alexthe666.citadel.animation.IAnimatedEntity;
import com.github.alexthe666.iceandfire.entity.EntityMutlipartPart;
import com.github.alexthe666.iceandfire.entity.EntitySlowPart;
import com.github.alexthe666.iceandfire.entity.util.EntityUtil;
import com.github.alexthe666.iceandfire.entity.util.IMultipartEntity;

import dev.ftb.mods.ftbragnarok.event.NidhoggDivebombEvent;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

/**
 * The Phantom Nidhogg - a server-driven one-shot divebomb entity.
 *
 * Flies toward its target player, roars once, and posts {@link NidhoggDivebombEvent.Impact}
 * when it gets close or after {@link #MAX_LIFETIME_TICKS}, then vanishes in a puff of particles.
 */
public class PhantomNidhogg extends Mob implements IAnimatedEntity, IMultipartEntity {

    /**
     * The numbers are the lengths passed to Animation.create. The roar is sent on the first server
     * tick; the breath is sent again whenever neither animation is current.
     */
    public static final Animation ANIMATION_ROAR = Animation.create(50);
    public static final Animation ANIMATION_BREATH = Animation.create(40);

    /** Give up after ~7 seconds if nothing ever comes into impact range. */
    private static final int MAX_LIFETIME_TICKS = 140;
    /** Within this distance of the target counts as an impact. */
    private static final double IMPACT_DISTANCE = 4.0;
    /** Rough cruising speed; not vanilla AI navigation, just simple steering toward the flight target. */
    private static final double DIVE_CRUISE_SPEED = 1.4;

    /**
     * Backing state for the IAnimatedEntity methods at the end of the class; setAnimation always
     * resets the tick to 0.
     */
    private int animationTick;
    private Animation currentAnimation = NO_ANIMATION;

    /** Multiplies the base render scale — defaults to 1.0. */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(PhantomNidhogg.class, EntityDataSerializers.f_135029_);

    /** Default scale, see {@link #setNidhoggScale}. */
    public static final float DEFAULT_SCALE = 1.0f;

    /** null until {@link #setTargetPlayer} is called. */
    private @Nullable UUID targetPlayerUuid;
    /**
     * Counts server ticks that had a target. The test is lifetimeTicks > 140 after the increment,
     * so the timeout impact fires on the 141st such tick.
     */
    private int lifetimeTicks = 0;
    /**
     * Set on the first server tick that has a target, so the roar animation and sound are each
     * sent once per entity.
     */
    private boolean roared = false;
    /** Ensures {@link NidhoggDivebombEvent.Impact} is only ever posted once per entity. */
    private boolean impactSignaled = false;

    /** Dive progress, from 0 to 1. */
    public float diveProgress = 1.0f;

    /** Computes the point this entity steers toward each tick. */
    private @Nullable NidhoggFlightAI flightAI;

    /**
     * Slots stay null until initializeBodyParts runs and again after clearParts;
     * getMultipartEntities returns this same array, nulls included.
     */
    private static final int PART_COUNT = 10;
    private final EntityMutlipartPart[] bodyParts = new EntityMutlipartPart[PART_COUNT];
    /**
     * Parts are built lazily on the first server tick that has a target, not in the constructor;
     * clearParts sets this back to false.
     */
    private boolean partsInitialized = false;
    private float lastPartsScale = -1f;

    public PhantomNidhogg(EntityType<? extends PhantomNidhogg> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.m_20331_(true);
        this.m_21530_();
        this.f_19811_ = true;
        this.f_19794_ = true;
        // The flight AI is created here in TACKLE mode and never reassigned in this class.
        this.flightAI = new NidhoggFlightAI(this, NidhoggFlightAI.AttackMode.TACKLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 128.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers SCALE with DEFAULT_SCALE, so getNidhoggScale returns 1.0 until setNidhoggScale
        // changes it.
        this.f_19804_.m_135372_(SCALE, DEFAULT_SCALE);
    }

    /** 1.0 = the full-size Nidhogg. */
    public float getNidhoggScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    /** Sets the scale for this entity instance.
     *  Also forces an immediate bounding-box refresh (the hitbox scales with the visual, see
     *  {@link #m_6972_}). */
    public void setNidhoggScale(float scale) {
        this.f_19804_.m_135381_(SCALE, scale);
        this.m_6210_();
    }

    public float getRenderSize() {
        return 30.0f * getNidhoggScale();
    }

    /** Capped at 7 so the fixed-layout body parts stay usable at large scales. */
    public float getFireDragonScale() {
        // Worked numbers: at scale 1.0 the render size is 30, the uncapped value is 30 * 0.35 =
        // 10.5, so the result is 7, and the visual scale is 10. The cap only stops binding below
        // scale 2/3, where 20 * 0.35 = 7.
        return Math.min(7.0f, getRenderSize() * 0.35f);
    }

    /** A third of {@link #getRenderSize()}. */
    public float getVisualScale() {
        return getRenderSize() / 3.0f;
    }

    /** Hitbox scales with {@link #getFireDragonScale()}. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Uses the capped fire-dragon scale, so from scale 2/3 upward the hitbox stays the same
        // size while the render size keeps growing.
        return super.m_6972_(pose).m_20388_(getFireDragonScale());
    }

    public void setTargetPlayer(Player player) {
        // Only the UUID is kept; resolveTarget looks the player up again each tick and checks that
        // it is alive and in this level.
        this.targetPlayerUuid = player.m_20148_();
        this.m_6710_(player);
    }

    // --- Collision and damage -----------------------------------------------------------------

    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_6087_() { return false; }
    /**
     * Every DamageSource is refused, so the entity leaves the world only through puffAndDiscard or
     * an outside removal.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override protected void m_6138_() {}
    @Override public void m_6043_() {}
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_7337_(Entity other) { return false; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs before the client-side return, so animations are updated on clients as well as on
        // the server.
        AnimationHandler.INSTANCE.updateAnimations(this);

        if (this.m_9236_().f_46443_) return; // all logic below is server-authoritative

        lifetimeTicks++;
        Player target = resolveTarget();
        // With no player to dive at, the entity vanishes at once without posting an Impact event.
        if (target == null) {
            puffAndDiscard();
            return;
        }

        // Parts are sized from the scale at this moment. A later setNidhoggScale does not resize
        // them, because nothing in the tick rebuilds them.
        if (!partsInitialized) {
            initializeBodyParts();
        }
        onUpdateParts();

        if (!roared) {
            roared = true;
            AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
            // The roar plays at the target player's position rather than the entity's, at volume
            // 3.0 and pitch 0.85; if NidhoggSounds returns null the roar is skipped.
            if (target instanceof ServerPlayer sp && this.m_9236_() instanceof ServerLevel sl) {
                SoundEvent roarSound = NidhoggSounds.fireDragonRoar();
                if (roarSound != null) {
                    sl.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), roarSound, SoundSource.HOSTILE, 3.0f, 0.85f);
                }
            }
        }
        // Keeps breath running: once the 50-tick roar or a 40-tick breath is no longer current,
        // the breath animation is sent again.
        if (this.getAnimation() != ANIMATION_ROAR && this.getAnimation() != ANIMATION_BREATH) {
            AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_BREATH);
        }

        // Replays dragon_flight once a second during the dive.
        if (this.f_19797_ % 20 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            SoundEvent flap = NidhoggSounds.dragonFlight();
            if (flap != null) {
                sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), flap, SoundSource.HOSTILE, 1.5f, 0.85f);
            }
        }

        // The flight AI receives the freshly resolved target each tick; when it gives no flight
        // target, the velocity is left as it was.
        if (flightAI != null) {
            flightAI.update(target);
            Vec3 flightTarget = flightAI.getFlightTarget();
            if (flightTarget != null) steerToward(flightTarget);
        }

        // Compares squared distances: 4.0 blocks gives a threshold of 16, so a squared distance of
        // 15.9 counts as an impact and 16.0 does not.
        double distSqr = this.m_20280_(target);
        boolean reached = distSqr < (IMPACT_DISTANCE * IMPACT_DISTANCE);
        // Reaching the player and timing out both end the dive; reachedPlayer tells listeners
        // which of the two happened.
        if (reached || lifetimeTicks > MAX_LIFETIME_TICKS) {
            signalImpact(target, reached);
            puffAndDiscard();
        }
    }

    private void signalImpact(Player target, boolean reachedPlayer) {
        // Sets the flag even when the cast checks below fail, so the event is attempted at most
        // once per entity.
        if (this.impactSignaled) return;
        this.impactSignaled = true;
        if (target instanceof ServerPlayer sp && this.m_9236_() instanceof ServerLevel sl) {
            MinecraftForge.EVENT_BUS.post(new NidhoggDivebombEvent.Impact(this, sl, sp, reachedPlayer));
        }
    }

    /**
     * Velocity becomes 75% of the current velocity plus 25% of a 1.4-speed vector toward the
     * target, so speed builds over several ticks. From rest, moving in a straight line, the first
     * tick gives 0.35 and the second gives 0.75 * 0.35 + 0.35 = 0.6125.
     */
    private void steerToward(Vec3 flightTarget) {
        Vec3 toTarget = flightTarget.m_82546_(this.m_20182_());
        double dist = toTarget.m_82553_();
        // Within 0.1 blocks the direction is not computed, which avoids dividing by a near-zero
        // length; the velocity is kept as it is.
        if (dist < 0.1) return;

        Vec3 desired = toTarget.m_82490_(1.0 / dist).m_82490_(DIVE_CRUISE_SPEED);
        Vec3 blended = this.m_20184_().m_82490_(0.75).m_82549_(desired.m_82490_(0.25));
        this.m_20256_(blended);
        if (blended.m_165925_() > 1.0E-4) {
            // Takes atan2(z, x) in degrees and subtracts 90 to get this entity's yaw; motion along
            // +z gives 90 - 90 = 0. approachDegrees is given a step of 10, and the 1.0E-4 guard
            // skips the turn when the blend is nearly still.
            float yaw = (float) (Math.atan2(blended.f_82481_, blended.f_82479_) * (180.0 / Math.PI)) - 90.0f;
            float newYaw = NidhoggFlightAI.approachDegrees(this.m_146908_(), yaw, 10f);
            this.m_146922_(newYaw);
            this.m_5618_(newYaw);
            this.m_5616_(newYaw);
        }
        // Pitch is the negative climb angle, so rising at 45 degrees gives -45; approach is given
        // a step of 8.
        float pitch = (float) (-Math.atan2(blended.f_82480_, blended.m_165924_()) * (180.0 / Math.PI));
        this.m_146926_(NidhoggFlightAI.approach(this.m_146909_(), pitch, 8f));
    }

    private @Nullable Player resolveTarget() {
        // Returns null on the client. Otherwise it returns the stored player only if that player
        // is alive and in this same level; failing that, it returns whatever the nearest-player
        // search finds.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        if (targetPlayerUuid != null) {
            Player p = serverLevel.m_46003_(targetPlayerUuid);
            if (p != null && p.m_6084_() && p.m_9236_() == serverLevel) {
                return p;
            }
        }
        // Original target is gone: fall back to the nearest player within 128 blocks.
        return this.m_9236_().m_45930_(this, 128);
    }

    private void puffAndDiscard() {
        // All particles are centred 1.5 blocks above the entity's position, and they are emitted
        // before the entity is removed.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123813_,
                    pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 1, 0, 0, 0, 0);
            // Wider clouds spread around the whole body.
            serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 40, 2.0, 2.0, 2.0, 0.15);
            serverLevel.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 25, 2.0, 2.0, 2.0, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 30, 2.5, 2.5, 2.5, 0.05);
        }
        this.m_146870_();
    }

    // --- Multipart body parts -----------------------------------------------------------------
    // Ice and Fire multipart hitboxes, sized from getFireDragonScale() rather than getRenderSize().

    @Override
    public Entity[] getMultipartEntities() {
        return bodyParts;
    }

    private void initializeBodyParts() {
        // Every part argument is a fixed ratio times the scale read here. At the capped scale of
        // 7, the head's first value is 1.55 * 7 = 10.85 and the tail tip's is -1.95 * 7 = -13.65.
        float scale = getFireDragonScale();

        bodyParts[0] = new EntitySlowPart(this, 1.55f * scale, 0f, 0.6f * scale, 0.5f * scale, 0.35f * scale, 0f);     // head
        bodyParts[1] = new EntitySlowPart(this, 0.85f * scale, 0f, 0.7f * scale, 0.5f * scale, 0.2f * scale, 0f);      // neck
        bodyParts[2] = new EntitySlowPart(this, 1.0f * scale, 90f, 0.5f * scale, 0.85f * scale, 0.3f * scale, 0f);     // left side inner
        bodyParts[3] = new EntitySlowPart(this, 1.4f * scale, 100f, 0.3f * scale, 0.85f * scale, 0.2f * scale, 0f);    // left side outer
        bodyParts[4] = new EntitySlowPart(this, 1.0f * scale, -90f, 0.5f * scale, 0.85f * scale, 0.3f * scale, 0f);    // right side inner
        bodyParts[5] = new EntitySlowPart(this, 1.4f * scale, -100f, 0.3f * scale, 0.85f * scale, 0.2f * scale, 0f);   // right side outer
        bodyParts[6] = new EntitySlowPart(this, -0.75f * scale, 0f, 0.6f * scale, 0.35f * scale, 0.35f * scale, 0f);   // tail 1
        bodyParts[7] = new EntitySlowPart(this, -1.15f * scale, 0f, 0.45f * scale, 0.35f * scale, 0.35f * scale, 0f);  // tail 2
        bodyParts[8] = new EntitySlowPart(this, -1.5f * scale, 0f, 0.35f * scale, 0.35f * scale, 0.35f * scale, 0f);   // tail 3
        bodyParts[9] = new EntitySlowPart(this, -1.95f * scale, 0f, 0.25f * scale, 0.45f * scale, 0.3f * scale, 0f);   // tail tip

        // The parent is set on every part before any part is added to the level.
        for (EntityMutlipartPart part : bodyParts) {
            if (part != null) part.setParent(this);
        }

        if (!this.m_9236_().f_46443_) {
            for (EntityMutlipartPart part : bodyParts) {
                if (part != null) {
                    // Each part starts at the body's current position; from then on onUpdateParts
                    // passes it to EntityUtil.updatePart every tick.
                    part.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                    this.m_9236_().m_7967_(part);
                }
            }
        }

        partsInitialized = true;
        lastPartsScale = getNidhoggScale();
    }

    private void onUpdateParts() {
        // Skips null slots, so nothing happens here before the parts are initialized or after
        // clearParts.
        for (EntityMutlipartPart part : bodyParts) {
            if (part != null) {
                EntityUtil.updatePart(part, this);
            }
        }
    }

    private void clearParts() {
        for (int i = 0; i < bodyParts.length; i++) {
            if (bodyParts[i] != null) {
                // Each spawned part is removed as DISCARDED and its slot is emptied, so a later
                // initializeBodyParts builds a fresh set.
                bodyParts[i].m_142687_(Entity.RemovalReason.DISCARDED);
                bodyParts[i] = null;
            }
        }
        partsInitialized = false;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Parts are cleared before the body's own removal whatever the reason, so removing the
        // body also removes its part entities.
        clearParts();
        super.m_142687_(reason);
    }

    // --- IAnimatedEntity ----------------------------------------------------------------------

    @Override
    public int getAnimationTick() {
        return animationTick;
    }

    @Override
    public void setAnimationTick(int tick) {
        this.animationTick = tick;
    }

    @Override
    public Animation getAnimation() {
        return currentAnimation;
    }

    @Override
    public void setAnimation(Animation animation) {
        this.currentAnimation = animation;
        // Switching animation always restarts the tick at 0, even when the same animation is set
        // again.
        this.setAnimationTick(0);
    }

    @Override
    public Animation[] getAnimations() {
        // Returns a new array on each call, listing the two animations this entity sends.
        return new Animation[]{ANIMATION_ROAR, ANIMATION_BREATH};
    }
}
