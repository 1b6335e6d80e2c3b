// Stand-in for Mana Unification's ManaHolder: the one mana pool of a player.
package com.nyfaria.manaunification.cap;

public class ManaHolder {
    private double currentMana;

    public double getCurrentMana() {
        return currentMana;
    }

    public void setCurrentMana(double mana) {
        this.currentMana = mana;
    }
}
