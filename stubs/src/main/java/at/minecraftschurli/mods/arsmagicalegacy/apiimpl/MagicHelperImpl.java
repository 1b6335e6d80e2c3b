// Stand-in for Ars Magica Legacy's MagicHelperImpl: whether a player knows magic, from Ars Magica's config
// (a config of that mod, which this program never loads).
package at.minecraftschurli.mods.arsmagicalegacy.apiimpl;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

public class MagicHelperImpl {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /** Whether players know magic without learning it first. */
    public static final ModConfigSpec.ConfigValue<Boolean> MAGIC_KNOWN_BY_DEFAULT = BUILDER.define("magicKnownByDefault", true);
    public static final ModConfigSpec SPEC = BUILDER.build();

    public boolean knowsMagic(Player player) {
        return MAGIC_KNOWN_BY_DEFAULT.get();
    }
}
