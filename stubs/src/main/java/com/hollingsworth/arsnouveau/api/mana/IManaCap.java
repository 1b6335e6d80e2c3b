// Stand-in for Ars Nouveau's IManaCap: a player's mana.
package com.hollingsworth.arsnouveau.api.mana;

public interface IManaCap {
    double getCurrentMana();

    double removeMana(double amount);
}
