// Stand-in for Woot Revived's MobShardProjectile: the tag it puts on a mob it killed.
package wootrevived.woot.items.mob_shard;

public class MobShardProjectile {
    public static final String MOB_SHARD_KILLED_BY_PROJECTILE = "woot_revived.mob_shard_killed_by_projectile";
}
