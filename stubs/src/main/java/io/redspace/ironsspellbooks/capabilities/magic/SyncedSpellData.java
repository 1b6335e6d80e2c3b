// Stand-in for Iron's Spellbooks' SyncedSpellData: the casting state a client is sent (plain: the spell id and level).
package io.redspace.ironsspellbooks.capabilities.magic;

public class SyncedSpellData {
    public String castingSpellId = "";
    public int castingSpellLevel;
}
