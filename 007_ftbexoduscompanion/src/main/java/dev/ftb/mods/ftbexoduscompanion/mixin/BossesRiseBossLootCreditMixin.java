package dev.ftb.mods.ftbexoduscompanion.mixin;

import dev.ftb.mods.ftbexoduscompanion.events.WootMobShardKillCredit;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@code LivingEntity.dropAllDeathLoot} at {@code HEAD} so boss deaths
 * credit Woot Revived Mob Shards when the loot is dropped. See
 * {@link WootMobShardKillCredit#onBossLootDrop} for how the player is resolved.
 */
@Mixin(LivingEntity.class)
public class BossesRiseBossLootCreditMixin {

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void ftbexodus$creditBossShardKill(DamageSource source, CallbackInfo ci) {
        // Runs before any loot is spawned; the callee leaves early for anything that is not a
        // boss, and on the client.
        WootMobShardKillCredit.onBossLootDrop((LivingEntity) (Object) this, source);
    }
}
