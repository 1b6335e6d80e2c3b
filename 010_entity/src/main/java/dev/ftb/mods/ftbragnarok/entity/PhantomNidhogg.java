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
 * Scripted, invulnerable phantom dragon that roars, then steers toward a
 * target player and fires an impact event when it gets close or its lifetime
 * runs out, disappearing in a particle puff.
 *
 * <h2>Pipeline</h2>
 * <pre>
 * first server tick: roar animation + roar sound at the target
 *   → steer toward the flight AI's waypoint every tick
 *   → within reach of target or lifetime expired: impact event, puff + discard
 *   → no target:                                  puff + discard
 * </pre>
 *
 * <h2>Invulnerability</h2>
 * {@link #m_6469_} returns false for every damage source. The hitbox and the
 * visual scale both derive from {@link #getNidhoggScale()}.
 */
public class PhantomNidhogg extends Mob implements IAnimatedEntity, IMultipartEntity {
    // ---- Tunables ----------------------------------------------------

    /** Default scale stored in {@link #SCALE}. */
    public static final float DEFAULT_SCALE = 1.0f;

    /** Hard lifetime cap (~7 seconds). */
    private static final int MAX_LIFETIME_TICKS = 140;

    /** Distance-to-target where the dragon fires the impact event. */
    private static final double IMPACT_DISTANCE = 4.0;

    /** Dive cruise speed used when steering toward the flight target. */
    private static final double DIVE_CRUISE_SPEED = 1.4;

    // ---- Animations --------------------------------------------------

    public static final Animation ANIMATION_ROAR = Animation.create(50);
    public static final Animation ANIMATION_BREATH = Animation.create(40);

    private int animationTick;
    private Animation currentAnimation = NO_ANIMATION;

    // ---- Scale -------------------------------------------------------

    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(PhantomNidhogg.class, EntityDataSerializers.f_135029_);

    // ---- Runtime state ----------------------------------------------

    @Nullable
    private UUID targetPlayerUuid;
    private int lifetimeTicks = 0;
    private boolean roared = false;
    private boolean impactSignaled = false;
    public float diveProgress = 1.0f;
    @Nullable
    private NidhoggFlightAI flightAI;

    // ---- Multipart body ---------------------------------------------------
    //
    // 10 {@link EntitySlowPart}s (head, mandibles, two pairs of wing parts and
    // four tail segments). They are only spawned into the world on the server
    // and give the dragon colliders along its body.

    /** Total body-part count. */
    private static final int PART_COUNT = 10;

    private final EntityMutlipartPart[] bodyParts = new EntityMutlipartPart[PART_COUNT];
    private boolean partsInitialized = false;
    private float lastPartsScale = -1.0f;

    // ---- Constructor -------------------------------------------------

    public PhantomNidhogg(EntityType<? extends PhantomNidhogg> type, Level level) {
        super(type, level);
        m_20242_(true); // no gravity
        m_20331_(true); // invulnerable
        this.m_21530_(); // never despawns naturally
        // Without this, terrain collision would stop the dive before it reaches a target behind
        // blocks.
        this.f_19811_ = true; // no physics — won't snag on terrain during the dive
        this.flightAI = new NidhoggFlightAI(this, NidhoggFlightAI.AttackMode.TACKLE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.0D) // doesn't move on its own — we drive velocity directly
                .m_22268_(Attributes.f_22277_, 128.0D);
    }

    // ---- SynchedData -------------------------------------------------

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(SCALE, DEFAULT_SCALE);
    }

    public float getNidhoggScale() {
        return f_19804_.m_135370_(SCALE);
    }

    public void setNidhoggScale(float s) {
        f_19804_.m_135381_(SCALE, s);
        // Refreshing the dimensions here keeps the hitbox in step with the synced scale. Parts
        // already spawned keep the size they were built with.
        this.m_6210_(); // recompute dimensions
    }

    /**
     * Render size in blocks. Both the visual scale and the collision hitbox
     * derive from this single scalar.
     */
    public float getRenderSize() {
        return 30.0f * getNidhoggScale();
    }

    /** Fire Dragon scale used for the hitbox, capped at 7. */
    public float getFireDragonScale() {
        // The hitbox grows linearly until the cap is reached: at scale 1 the render size is 30 and
        // 30 × 0.35 = 10.5, which is capped to 7. Any scale at or above about 0.667 gives the same
        // hitbox.
        return Math.min(7.0f, getRenderSize() * 0.35f);
    }

    /** Visual render multiplier: the render size divided by three. */
    public float getVisualScale() {
        // At scale 1 this is 30 / 3 = 10.
        return getRenderSize() / 3.0f;
    }

    /**
     * Scales the default mob dimensions so the collision hitbox tracks the
     * dragon's size.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(getFireDragonScale());
    }

    // ---- Targeting ---------------------------------------------------

    /** Lock on a player. */
    public void setTargetPlayer(Player player) {
        this.targetPlayerUuid = player.m_20148_();
        this.m_6710_(player);
    }

    // ---- Mob overrides -----------------------------------------------

    @Override
    public boolean m_6094_() {
        return false; // can't be pushed
    }

    @Override
    public boolean m_6087_() {
        return false; // can't be picked
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void m_6138_() {
    } // doesn't push other entities

    @Override
    public void m_6043_() {
    } // no natural despawn check

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_7337_(Entity other) {
        return false;
    } // no entity collision

    // ---- Server-side AI ----------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        AnimationHandler.INSTANCE.updateAnimations(this);
        if (m_9236_().f_46443_)
            return; // everything below runs on the server only

        lifetimeTicks++;

        // 1) Resolve target. No-player guard.
        Player target = resolveTarget();
        // With no player to chase, the dragon leaves right away without firing an impact event.
        if (target == null) {
            puffAndDiscard();
            return;
        }

        // 2) Body parts give the server colliders along the dragon's body.
        if (!partsInitialized) {
            // Parts are built lazily on the first server tick that has a target, so the scale set
            // after construction is already in effect when they are sized.
            initializeBodyParts();
        }
        onUpdateParts();

        // 3) Initial roar on the first server tick: roar animation plus a
        // roar sound played at the target's position.
        if (!roared) {
            // Set before anything else so the roar and its sound play exactly once, even if a
            // later step returns early on a following tick.
            roared = true;
            AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_ROAR);
            // The sound is positioned at the player rather than the dragon so the target hears it
            // at full volume whatever the distance.
            if (target instanceof ServerPlayer sp && m_9236_() instanceof ServerLevel sl) {
                net.minecraft.sounds.SoundEvent roarSound = NidhoggSounds.fireDragonRoar();
                if (roarSound != null) {
                    sl.m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                            roarSound, net.minecraft.sounds.SoundSource.HOSTILE,
                            3.0f, 0.85f);
                }
            }
        }

        // 4) Once no roar or breath animation is playing, switch to the
        // breath animation so the dragon looks alive while chasing.
        if (getAnimation() != ANIMATION_ROAR && getAnimation() != ANIMATION_BREATH) {
            AnimationHandler.INSTANCE.sendAnimationMessage(this, ANIMATION_BREATH);
        }

        // 5) Wing-flap sound on a 20-tick cadence during the dive.
        if (f_19797_ % 20 == 0 && m_9236_() instanceof ServerLevel sl) {
            net.minecraft.sounds.SoundEvent flap = NidhoggSounds.dragonFlight();
            if (flap != null) {
                sl.m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                        flap, net.minecraft.sounds.SoundSource.HOSTILE,
                        1.5f, 0.85f);
            }
        }

        // 6) Movement — {@link NidhoggFlightAI} picks a waypoint from the
        // target, and {@link #steerToward} blends the velocity toward it and
        // turns the body to face the direction of travel.
        if (flightAI != null) {
            flightAI.update(target);
            Vec3 flightTarget = flightAI.getFlightTarget();
            if (flightTarget != null) {
                steerToward(flightTarget);
            }
        }

        // 7) Impact / despawn checks. Reaching the target or running out of
        // lifetime fires {@link NidhoggDivebombEvent.Impact}, then the dragon
        // puffs away.
        double distSqr = m_20280_(target);
        // Compares squared distances so no square root is needed; with IMPACT_DISTANCE 4.0 the
        // threshold is 16.0, i.e. within 4 blocks of the target.
        boolean reached = distSqr < IMPACT_DISTANCE * IMPACT_DISTANCE;
        // Lifetime is counted only on server ticks, so with a cap of 140 the impact fires on the
        // 141st server tick at the latest, whether or not the target was reached.
        if (reached || lifetimeTicks > MAX_LIFETIME_TICKS) {
            // The flag passed along tells listeners whether this was a real hit (true) or a
            // timeout (false); signalImpact's own guard keeps a second pass through here from
            // posting twice.
            signalImpact(target, reached);
            // Runs even if the event was not posted (non-server player), so the dragon never
            // outlives its impact check.
            puffAndDiscard();
        }
    }

    /**
     * One-shot fire of {@link NidhoggDivebombEvent.Impact}. Guarded by a flag
     * so repeat calls don't double-fire. Skipped on non-server levels.
     */
    private void signalImpact(Player target, boolean reachedPlayer) {
        if (impactSignaled) return;
        impactSignaled = true;
        if (target instanceof ServerPlayer sp && m_9236_() instanceof ServerLevel sl) {
            MinecraftForge.EVENT_BUS.post(new NidhoggDivebombEvent.Impact(this, sl, sp, reachedPlayer));
        }
    }

    /**
     * Blend velocity toward {@code flightTarget} and turn yaw / pitch toward
     * the resulting direction of travel.
     */
    private void steerToward(Vec3 flightTarget) {
        Vec3 toTarget = flightTarget.m_82546_(m_20182_());
        double dist = toTarget.m_82553_();
        // Inside 0.1 blocks the direction is unstable and dividing by a near-zero length would
        // blow up, so the previous velocity is kept.
        if (dist < 1.0E-1) return;

        // The unit direction is scaled to the cruise speed, so desired always has length 1.4
        // regardless of how far away the waypoint is.
        Vec3 desired = toTarget.m_82490_(1.0 / dist).m_82490_(DIVE_CRUISE_SPEED);
        // Keeps 75% of the current velocity and adds 25% of the desired one. Starting from rest
        // the speed goes 0.35, 0.61, 0.81… and converges on 1.4, which gives a curved approach
        // instead of a snap turn.
        Vec3 blended = m_20184_().m_82490_(0.75).m_82549_(desired.m_82490_(0.25));
        this.m_20256_(blended);

        // Yaw / pitch refresh, turned gradually toward the velocity direction.
        if (blended.m_165925_() > 1.0E-4) {
            // Minecraft yaw has 0 facing +Z, so the atan2 angle measured from +X is shifted by
            // -90°; e.g. motion along +Z gives atan2(1,0)=90°, minus 90 = 0°.
            float yaw = (float) (Math.atan2(blended.f_82481_, blended.f_82479_) * (180.0 / Math.PI)) - 90.0f;
            // Turns at most 10° per tick toward the new heading; body and head are set to the same
            // value so they don't lag behind the entity's yaw.
            float newYaw = NidhoggFlightAI.approachDegrees(this.m_146908_(), yaw, 10.0f);
            this.m_146922_(newYaw);
            this.m_5618_(newYaw);
            this.m_5616_(newYaw);
        }
        // Pitch is negative when climbing, following Minecraft's convention; it is updated even
        // when horizontal motion is tiny, since atan2 still handles a purely vertical vector.
        float pitch = (float) (-Math.atan2(blended.f_82480_, blended.m_165924_()) * (180.0 / Math.PI));
        this.m_146926_(NidhoggFlightAI.approach(this.m_146909_(), pitch, 8.0f));
    }

    /**
     * Resolve the locked target by UUID (alive and in this level), falling
     * back to the nearest player if UUID resolution fails.
     */
    @Nullable
    private Player resolveTarget() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        if (targetPlayerUuid != null) {
            Player p = serverLevel.m_46003_(targetPlayerUuid);
            // A player who has died or moved to another dimension is not kept as the target, and
            // the nearest player is used in their place.
            if (p != null && p.m_6084_() && p.m_9236_() == serverLevel) {
                return p;
            }
        }
        // Fallback: nearest player within a generous radius.
        return m_9236_().m_45930_(this, 128.0);
    }

    private void puffAndDiscard() {
        if (m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = m_20182_();
            // Big puff that hints at fire-dragon dissipation.
            serverLevel.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
                    40, 2.0, 2.0, 2.0, 0.15);
            serverLevel.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
                    25, 2.0, 2.0, 2.0, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
                    30, 2.5, 2.5, 2.5, 0.05);
        }
        this.m_146870_(); // discard
    }

    // ---- IMultipartEntity / body parts --------------------------------

    public Entity[] getMultipartEntities() {
        return bodyParts;
    }

    /**
     * Create the 10 body parts, sized by the Fire Dragon scale, and spawn them
     * at the dragon's position on the server.
     */
    private void initializeBodyParts() {
        float s = getFireDragonScale();

        // Every offset and size is multiplied by the hitbox scale s, so at s = 7 the head sits
        // about 10.85 blocks ahead of the origin. The second argument is the angle from the body's
        // facing: 0 points forward, ±90/100 point to the sides, and negative radii put the tail
        // parts behind.
        bodyParts[0] = new EntitySlowPart(this, 1.55f * s, 0f, 0.6f * s, 0.5f * s, 0.35f * s, 0.0f); // head hitbox
        bodyParts[1] = new EntitySlowPart(this, 0.85f * s, 0f, 0.7f * s, 0.5f * s, 0.2f * s, 0.0f); // mandibles

        bodyParts[2] = new EntitySlowPart(this, 1.0f * s, 90f, 0.5f * s, 0.85f * s, 0.3f * s, 0.0f); // wings, one side
        bodyParts[3] = new EntitySlowPart(this, 1.4f * s, 100f, 0.3f * s, 0.85f * s, 0.2f * s, 0.0f);

        bodyParts[4] = new EntitySlowPart(this, 1.0f * s, -90f, 0.5f * s, 0.85f * s, 0.3f * s, 0.0f); // wings, other side
        bodyParts[5] = new EntitySlowPart(this, 1.4f * s, -100f, 0.3f * s, 0.85f * s, 0.2f * s, 0.0f);

        bodyParts[6] = new EntitySlowPart(this, -0.75f * s, 0f, 0.6f * s, 0.35f * s, 0.35f * s, 0.0f); // upper tail
        bodyParts[7] = new EntitySlowPart(this, -1.15f * s, 0f, 0.45f * s, 0.35f * s, 0.35f * s, 0.0f); // mid tail
        bodyParts[8] = new EntitySlowPart(this, -1.5f * s, 0f, 0.35f * s, 0.35f * s, 0.35f * s, 0.0f); // lower tail
        bodyParts[9] = new EntitySlowPart(this, -1.95f * s, 0f, 0.25f * s, 0.45f * s, 0.3f * s, 0.0f); // tail tip hitbox

        for (EntityMutlipartPart part : bodyParts) {
            if (part != null) {
                part.setParent(this);
            }
        }
        // The parts are added to the world only on the server; the client never spawns them from
        // here.
        if (!m_9236_().f_46443_) {
            for (EntityMutlipartPart part : bodyParts) {
                if (part != null) {
                    part.m_6034_(m_20185_(), m_20186_(), m_20189_());
                    m_9236_().m_7967_(part);
                }
            }
        }
        partsInitialized = true;
        // Remembers the scale the parts were built at; clearing the parts resets partsInitialized
        // so they get rebuilt.
        lastPartsScale = getNidhoggScale();
    }

    /** Reposition every part relative to the dragon via {@link EntityUtil#updatePart}. */
    private void onUpdateParts() {
        for (EntityMutlipartPart part : bodyParts) {
            if (part != null) {
                EntityUtil.updatePart(part, this);
            }
        }
    }

    /** Strip every part from the world. Safe to call multiple times. */
    private void clearParts() {
        for (int i = 0; i < bodyParts.length; i++) {
            if (bodyParts[i] != null) {
                bodyParts[i].m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
                // Nulling the slot makes repeat calls no-ops and makes getMultipartEntities report
                // empty slots.
                bodyParts[i] = null;
            }
        }
        partsInitialized = false;
    }

    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // The parts are removed before the parent, so no orphaned part entities stay in the world
        // after a discard or unload.
        clearParts();
        super.m_142687_(reason);
    }

    // ---- Citadel animation plumbing ----------------------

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
        // Every switch restarts the animation from frame 0, including setting the same animation
        // again.
        this.setAnimationTick(0);
    }

    @Override
    public Animation[] getAnimations() {
        // A new array on each call, so callers cannot change the set.
        return new Animation[] { ANIMATION_ROAR, ANIMATION_BREATH };
    }
}
