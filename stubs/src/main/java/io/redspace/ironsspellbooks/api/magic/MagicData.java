// Stand-in for Iron's Spellbooks' MagicData: a caster's mana and the cast in progress.
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import net.minecraft.world.entity.player.Player;

public class MagicData {
    private final boolean isMob;
    private float mana;
    private SyncedSpellData syncedData = new SyncedSpellData();
    private boolean casting;
    private int castDurationRemaining;
    private CastSource castSource;
    private String castingEquipmentSlot;

    public MagicData(boolean isMob) {
        this.isMob = isMob;
    }

    private static final Map<Player, MagicData> PLAYERS = new WeakHashMap<>();

    /** A player's magic data. */
    public static MagicData getPlayerMagicData(Player player) {
        // Here a player's data is a fresh object kept in a weak map, starting with zero mana. The
        // library reads it from a capability attached to the player instead.
        return PLAYERS.computeIfAbsent(player, p -> new MagicData(false));
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public void setSyncedData(SyncedSpellData syncedData) {
        this.syncedData = syncedData;
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        this.casting = true;
        this.syncedData.castingSpellId = spell.getSpellId();
        this.syncedData.castingSpellLevel = spellLevel;
        this.castDurationRemaining = castDuration;
        this.castSource = castSource;
        this.castingEquipmentSlot = castingEquipmentSlot;
    }

    public boolean isCasting() {
        return casting;
    }

    public String getCastingSpellId() {
        return syncedData.castingSpellId;
    }

    public int getCastingSpellLevel() {
        return syncedData.castingSpellLevel;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public void handleCastDuration() {
        castDurationRemaining--;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public void resetCastingState() {
        this.casting = false;
        this.syncedData.castingSpellId = "";
        this.syncedData.castingSpellLevel = 0;
        this.castDurationRemaining = 0;
        this.castSource = null;
        this.castingEquipmentSlot = null;
    }
}
