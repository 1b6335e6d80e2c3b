/*
 * Builds the server config spec once, in a static initializer, holding one integer under the
 * "helheim" section; the section must be popped before build(), and HelheimSafeZoneHandler reads
 * the value on every spawn check.
 */
package dev.ftb.mods.ftbexoduscompanion.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CompanionConfig {

    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ForgeConfigSpec.IntValue HELHEIM_SAFE_ZONE_RADIUS;

    static {
        var b = new ForgeConfigSpec.Builder();
        b.push("helheim");
        HELHEIM_SAFE_ZONE_RADIUS = b
                .comment("Radius of the spawn-protection cylinder centered at (0, *, 0) in every ftbteambases:* dimension. " +
                        "Denies natural and chunk-generation hostile spawns inside the cylinder; spawners, commands, " +
                        "structures and summons are unaffected. Set to 0 to disable.")
                .defineInRange("safe_zone_radius", 32, 0, 256);
        b.pop();
        SERVER_SPEC = b.build();
    }

    private CompanionConfig() {}
}
