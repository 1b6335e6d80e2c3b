package dev.ftb.mods.ftbexoduscompanion.events;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;

import wootrevived.api.WootFactoryMob;
import wootrevived.woot.items.mob_shard.MobShardItem;
import wootrevived.woot.items.mob_shard.MobShardProjectile;
import wootrevived.woot.registries.WootFactoryMobsRegistry;
import wootrevived.woot.util.helper.SerializeEntityNBTHelper;

/**
 * Credits a Woot Revived mob-shard kill to a player when a Block Factory's Bosses boss dies.
 *
 * <p>On {@code LivingDeathEvent} at {@code HIGHEST} priority, if the dying entity is an
 * {@link AbstractBossEntity} with a registered, non-blacklisted {@code WootFactoryMob}:
 * <ol>
 *   <li>resolve the killing {@link Player} (damage-source attacker, then the boss's source entity,
 *       then the nearest player within 64 blocks); fake players are ignored,</li>
 *   <li>tag the boss with {@link MobShardProjectile#MOB_SHARD_KILLED_BY_PROJECTILE},</li>
 *   <li>let an un-programmed {@link MobShardItem} in the player's main hand react to the boss,</li>
 *   <li>record the kill with the boss's serialized entity data ({@link SerializeEntityNBTHelper}).</li>
 * </ol>
 * Only runs when both mods are loaded.
 */
public final class BossesRiseWootKillCredit {

    /**
     * Null until the first server-side death, then cached, so the two ModList lookups run once.
     */
    private static Boolean enabled;

    private BossesRiseWootKillCredit() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // Client-side deaths are skipped before the mod check, so only server deaths can credit a
        // kill.
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        if (enabled == null) {
            enabled = ModList.get().isLoaded("block_factorys_bosses") && ModList.get().isLoaded("woot_revived");
        }
        if (!enabled) {
            return;
        }

        // Impl is only reached when both mods are loaded, so their classes are never loaded
        // otherwise.
        Impl.creditBossKill(event);
    }

    /** Touched only once {@link #enabled} is true, so no Woot Revived/boss mod classes load otherwise. */
    private static final class Impl {

        static void creditBossKill(LivingDeathEvent event) {
            LivingEntity dead = event.getEntity();
            if (!(dead instanceof AbstractBossEntity boss)) {
                return;
            }
            // Skip if this death already carries the mob shard kill tag.
            if (dead.m_19880_().contains(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE)) {
                return;
            }

            EntityType<?> type = dead.m_6095_();
            if (!WootFactoryMobsRegistry.hasFactoryMob(type)) {
                return;
            }
            WootFactoryMob<?> factoryMob = WootFactoryMobsRegistry.getFactoryMob(type);
            // Checked even after hasFactoryMob, since a null or blacklisted entry still means no
            // credit.
            if (factoryMob == null || factoryMob.isBlacklisted()) {
                return;
            }

            Player player = resolvePlayer(event, boss);
            // Fake players such as machines never receive credit, even when they are the direct
            // attacker.
            if (player == null || player instanceof FakePlayer) {
                return;
            }

            // Tag the boss with the mob shard kill marker.
            dead.m_20049_(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE);

            // Let an un-programmed mob shard in the main hand react to the boss as if it had hit it.
            ItemStack held = player.m_21205_();
            // A programmed shard is left alone, so the hit reaction cannot reprogram it to this
            // boss.
            if (held.m_41720_() instanceof MobShardItem shard && !MobShardItem.isProgrammed(held)) {
                shard.m_7579_(held, dead, player);
            }

            // Record the kill with the boss's serialized entity data.
            MobShardItem.handleKill(player, SerializeEntityNBTHelper.serialize(dead));
        }

        private static Player resolvePlayer(LivingDeathEvent event, AbstractBossEntity boss) {
            DamageSource source = event.getSource();
            if (source.m_7639_() instanceof Player p) {
                return p;
            }
            if (boss.getSourceEntity() instanceof Player p) {
                return p;
            }
            // Fall back to the nearest player within 64 blocks.
            return boss.m_9236_().m_45930_(boss, 64.0D);
        }
    }
}
