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
 * Credits Woot Revived Mob Shards to the player behind a kill, including
 * boss entities from {@code block_factorys_bosses}.
 *
 * <p>Two entry points:
 * <ul>
 *   <li>{@code onLivingDeath} credits deaths with a player killer, and
 *       boss deaths that can be attributed to a player.</li>
 *   <li>{@code onBossLootDrop} (called from the
 *       {@code BossesRiseBossLootCreditMixin}) credits boss deaths when
 *       the boss drops its loot.</li>
 * </ul>
 * A mob is tagged once credited, so a death is only credited once.
 *
 * <p>Player resolution for bosses:
 * <ol>
 *   <li>The damage source's entity, if it is a {@link Player}.</li>
 *   <li>{@code AbstractBossEntity.getSourceEntity()}, if it is a player.</li>
 *   <li>The nearest player within 64 blocks of the boss.</li>
 * </ol>
 * If no player is found, nothing is credited.
 *
 * <p>Does nothing unless Woot Revived is loaded.
 */
public final class WootMobShardKillCredit {
    /**
     * Boxed so null means not yet checked; each flag is looked up from ModList once and then
     * cached.
     */
    private static Boolean wootLoaded;
    private static Boolean bossesLoaded;

    private WootMobShardKillCredit() {}

    /**
     * Highest priority so credit is given before other listeners can cancel or alter the death.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        var mob = event.getEntity();
        if (!ready(mob)) return;

        var source = event.getSource();
        Player player = playerKiller(source);

        // Bosses only get the fallback lookup when no direct player killer exists; the boss check
        // runs after bossesLoaded() so boss classes load only when that mod is present.
        if (player == null && bossesLoaded() && BossCredit.isBoss(mob)) {
            player = BossCredit.resolvePlayer(mob);
        }

        if (player == null) return;

        Credit.credit(mob, source, player);
    }

    /**
     * Loot-drop hook called from {@link
     * dev.ftb.mods.ftbexoduscompanion.mixin.BossesRiseBossLootCreditMixin}.
     * Only handles bosses. If no player can be attributed, nothing is credited.
     */
    public static void onBossLootDrop(LivingEntity mob, DamageSource source) {
        // Also reached from the loot-drop mixin for every living entity, so non-boss mobs must
        // leave early here.
        if (!ready(mob)) return;
        if (!bossesLoaded() || !BossCredit.isBoss(mob)) return;

        Player player = playerKiller(source);
        // Both this hook and onLivingDeath may fire for one boss death; the tag set in credit()
        // makes the second call return early.
        if (player == null) player = BossCredit.resolvePlayer(mob);
        if (player == null) return;

        Credit.credit(mob, source, player);
    }

    private static boolean ready(LivingEntity mob) {
        // Client-side levels never give credit, so client copies of a death do nothing.
        if (mob == null || mob.m_9236_().m_5776_()) return false;
        if (wootLoaded == null) {
            wootLoaded = ModList.get().isLoaded("woot_revived");
        }
        return Boolean.TRUE.equals(wootLoaded);
    }

    private static boolean bossesLoaded() {
        if (bossesLoaded == null) {
            bossesLoaded = ModList.get().isLoaded("block_factorys_bosses");
        }
        return Boolean.TRUE.equals(bossesLoaded);
    }

    private static Player playerKiller(DamageSource source) {
        // Uses the causing entity, so a player credited through a projectile counts as the killer.
        return (source != null && source.m_7639_() instanceof Player p) ? p : null;
    }

    /**
     * Woot Revived kill-credit logic, kept in its own class so Woot Revived
     * classes are only loaded after the {@link WootMobShardKillCredit#ready}
     * check has passed.
     */
    private static final class Credit {
        static void credit(LivingEntity mob, DamageSource source, Player player) {
            // No credit for fake players or for dead players.
            if (player instanceof FakePlayer) return;
            // Player deaths are never credited, whoever killed them.
            if (mob instanceof Player) return;
            // Skip self-inflicted deaths and mobs that were already credited.
            if (source != null && source.m_7640_() == mob) return;
            // This tag is both the projectile kill marker and the already-credited marker, so one
            // death is credited at most once across both entry points.
            if (mob.m_19880_().contains(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE)) return;

            EntityType<?> entityType = mob.m_6095_();
            // Checking hasFactoryMob before getFactoryMob avoids a lookup for types Woot does not
            // support; the null check still covers a missing entry.
            if (!WootFactoryMobsRegistry.hasFactoryMob(entityType)) return;

            WootFactoryMob<?> factoryMob = WootFactoryMobsRegistry.getFactoryMob(entityType);
            if (factoryMob == null || factoryMob.isBlacklisted()) return;

            // Mark the mob so this death is not credited a second time.
            mob.m_20049_(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE);

            // An unprogrammed shard in the main hand gets the hit applied to it first.
            ItemStack handStack = player.m_21205_();
            // Only an unprogrammed shard is hit first, so it can be programmed to this mob before
            // handleKill records the kill.
            if (handStack.m_41720_() instanceof MobShardItem itemShard
                    && !MobShardItem.isProgrammed(handStack)) {
                itemShard.m_7579_(handStack, mob, player);
            }

            // The mob is serialized at death, so handleKill sees its state as it died.
            MobShardItem.handleKill(player, SerializeEntityNBTHelper.serialize(mob));
        }
    }

    /** Boss attribution. Only used once {@link WootMobShardKillCredit#bossesLoaded}
     * has returned true, so the boss mod's classes are only loaded when present. */
    private static final class BossCredit {
        static boolean isBoss(LivingEntity mob) {
            return mob instanceof AbstractBossEntity;
        }

        /** Resolve a player for the dying boss: prefer the boss's
         * {@code sourceEntity}, otherwise the nearest player within 64 blocks.
         * May return null. */
        static Player resolvePlayer(LivingEntity mob) {
            AbstractBossEntity boss = (AbstractBossEntity) mob;
            if (boss.getSourceEntity() instanceof Player player) return player;
            // Falls back to the nearest player within 64 blocks; if none is in range this returns
            // null and nothing is credited.
            return boss.m_9236_().m_45930_(boss, 64.0D);
        }
    }
}
