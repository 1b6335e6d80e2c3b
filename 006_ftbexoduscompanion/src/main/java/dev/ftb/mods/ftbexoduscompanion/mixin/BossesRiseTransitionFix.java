package dev.ftb.mods.ftbexoduscompanion.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a Block Factorys Bosses boss has no source entity, {@code getSourceEntity()} returns null
 * and the boss stops attacking. On the server, fall back to the nearest player within 64 blocks
 * so the boss keeps fighting.
 */
@Mixin(value = AbstractBossEntity.class, remap = false)
public class BossesRiseTransitionFix {

	@Inject(method = "getSourceEntity", at = @At("RETURN"), cancellable = true)
	private void ftbexodus$fallbackSourceEntity(CallbackInfoReturnable<LivingEntity> cir) {
		// A source entity that was already found is left untouched.
		if (cir.getReturnValue() != null) return;

		Entity self = (Entity) (Object) this;
		if (self.m_9236_().m_5776_()) return;

		// Searches a 64-block radius around the boss; if no player is found, null is kept.
		Player nearest = self.m_9236_().m_45930_(self, 64.0);
		if (nearest != null) {
			cir.setReturnValue(nearest);
		}
	}
}
