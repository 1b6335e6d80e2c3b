/*
 * Gives a boss mob a lazily created MagicData so it can cast spells from the spell registry, and
 * advances those casts. initiateCastSpell records a spell, level and cast time in the magic data.
 * tickSpellCasting, when called each tick, runs the spell's per-tick or final effect and then
 * resets the casting state. Continuous spells fire onCast at the start and onServerCastTick each
 * tick, while the other cast types fire onCast once when their duration runs out. ensureMana and
 * isCastingSpell are helpers for subclasses, and several interface hooks do nothing or return
 * false.
 */
package dev.ftb.mods.ftbragnarok.entity;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class SpellCastingBossMob extends RagnarokBossMob implements IMagicEntity {
    /**
     * Stays null until the first getMagicData call, so all access goes through that getter to get
     * the starting mana.
     */
    private MagicData magicData;
    private boolean hasUsedSingleAttack = false;

    protected SpellCastingBossMob(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public MagicData getMagicData() {
        if (magicData == null) {
            magicData = new MagicData(true);
            magicData.setMana(getDefaultMana());
        }
        return magicData;
    }

    /**
     * Subclasses can override this; it is read only once, when the magic data is first created.
     */
    protected float getDefaultMana() {
        return 1000f;
    }

    public void setSyncedSpellData(SyncedSpellData syncedSpellData) {
        getMagicData().setSyncedData(syncedSpellData);
    }

    @Override
    public boolean isCasting() {
        return getMagicData().isCasting();
    }

    @Override
    public void initiateCastSpell(AbstractSpell spell, int level) {
        getMagicData().initiateCast(spell, level, spell.getCastTime(level), CastSource.MOB, null);
        // Continuous spells take effect at once here. Other cast types wait for tickSpellCasting
        // to call onCast when their duration ends.
        if (spell.getCastType() == CastType.CONTINUOUS) {
            spell.onCast(m_9236_(), level, this, CastSource.MOB, getMagicData());
        }
    }

    public void cancelCast() {
        getMagicData().resetCastingState();
    }

    public void castComplete() {
        getMagicData().resetCastingState();
    }

    public void notifyDangerousProjectile(Projectile projectile) {
    }

    public boolean setTeleportLocationBehindTarget(int i) {
        return false;
    }

    public void setBurningDashDirectionData() {
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot equipmentSlot) {
        return super.m_6844_(equipmentSlot);
    }

    public boolean isDrinkingPotion() {
        return false;
    }

    /**
     * Only stored here; nothing in this class sets or clears it on its own.
     */
    public boolean getHasUsedSingleAttack() {
        return hasUsedSingleAttack;
    }

    public void setHasUsedSingleAttack(boolean hasUsedSingleAttack) {
        this.hasUsedSingleAttack = hasUsedSingleAttack;
    }

    public void startDrinkingPotion() {
    }

    protected void tickSpellCasting() {
        MagicData md = getMagicData();
        if (md != null && md.isCasting()) {
            String spellId = md.getCastingSpellId();
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            // An id that is missing from the registry cancels the cast, so the mob does not stay
            // stuck casting.
            if (spell == null) {
                cancelCast();
                return;
            }
            int level = md.getCastingSpellLevel();
            CastType castType = spell.getCastType();
            if (castType == CastType.CONTINUOUS) {
                spell.onServerCastTick(m_9236_(), level, this, md);
            }
            if (md.getCastDurationRemaining() > 0) {
                md.handleCastDuration();
            }
            // The duration is checked again after handleCastDuration, so a cast that reaches zero
            // completes in that same tick.
            if (md.getCastDurationRemaining() <= 0) {
                if (castType != CastType.CONTINUOUS) {
                    spell.onCast(m_9236_(), level, this, md.getCastSource(), md);
                }
                castComplete();
            }
        }
    }

    /**
     * Tops mana up only when it is below the threshold. With ensureMana(100, 500), mana of 50
     * becomes 500, and mana of 200 is left unchanged.
     */
    protected void ensureMana(float minMana, float targetMana) {
        MagicData md = getMagicData();
        if (md.getMana() < minMana) {
            md.setMana(targetMana);
        }
    }

    /**
     * This is a substring match, so any casting id containing the part matches. It returns false
     * when no spell is being cast or the id is null.
     */
    protected boolean isCastingSpell(String spellIdPart) {
        MagicData md = getMagicData();
        if (md != null && md.isCasting()) {
            String spellId = md.getCastingSpellId();
            return spellId != null && spellId.contains(spellIdPart);
        }
        return false;
    }
}
