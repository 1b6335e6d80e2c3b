// Stand-in for Ars Nouveau's IPerk: a perk on armour.
package com.hollingsworth.arsnouveau.api.perk;

public interface IPerk {
}
