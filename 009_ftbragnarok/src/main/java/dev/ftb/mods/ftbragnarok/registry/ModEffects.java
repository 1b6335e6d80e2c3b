/*
 * Declares the mob effect deferred register under the ftbragnarok namespace and adds its one
 * entry, chains_of_ragnarok, whose effect object is built by ChainsOfRagnarokEffect's constructor
 * when the register fires.
 */
package dev.ftb.mods.ftbragnarok.registry;

import dev.ftb.mods.ftbragnarok.effect.ChainsOfRagnarokEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "ftbragnarok");

    public static final RegistryObject<MobEffect> CHAINS_OF_RAGNAROK = MOB_EFFECTS.register("chains_of_ragnarok", ChainsOfRagnarokEffect::new);
}
