// Stand-in for Iron's Spellbooks' CastType: how a spell is cast.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT,
    LONG,
    CONTINUOUS
}
