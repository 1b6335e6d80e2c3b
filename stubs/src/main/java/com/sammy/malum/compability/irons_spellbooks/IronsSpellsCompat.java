// Stand-in for Malum's Iron's Spells compat: adds mana to a player's Iron's Spells mana.
package com.sammy.malum.compability.irons_spellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;

public class IronsSpellsCompat {
    public static void generateMana(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        data.setMana(data.getMana() + amount);
    }
}
