/*
 * Spawns a linked Skoll and Hati pair when the item is used on a block on the server. It places
 * them two blocks to either side of the chosen spawn block, across the player's line of sight. It
 * then links each to the other and gives both the same arena centre and home. Only after that are
 * both added to the world, and one item is used up outside creative.
 */
package dev.ftb.mods.ftbragnarok.item;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TwinWolfSpawnEggItem extends Item {

    private static final double SPAWN_OFFSET = 2.0;

    public TwinWolfSpawnEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // On the client it only reports success. All spawning happens on the server, which is why
        // the cast below holds.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        ServerLevel serverLevel = (ServerLevel) level;
        BlockPos clickedPos = context.m_8083_();
        Direction clickedFace = context.m_43719_();
        BlockState clickedState = level.m_8055_(clickedPos);
        BlockPos spawnPos;

        // A block with no collision shape is spawned into directly; a block with a shape sends the
        // spawn to its neighbour on the clicked face.
        if (clickedState.m_60812_(level, clickedPos).m_83281_()) {
            spawnPos = clickedPos;
        } else {
            spawnPos = clickedPos.m_121945_(clickedFace);
        }

        // Calculate direction the player is facing for offset placement
        Vec3 lookVec = context.m_43723_() != null
                ? context.m_43723_().m_20154_()
                : new Vec3(1, 0, 0);
        // Perpendicular to look direction (horizontal offset for twin placement)
        Vec3 perpendicular = new Vec3(-lookVec.f_82481_, 0, lookVec.f_82479_).m_82541_();

        // The perpendicular (-z, 0, x) lies flat. Looking along +Z gives (-1, 0, 0), so Skoll
        // lands 2 blocks toward -X of the block centre and Hati 2 blocks toward +X. Looking
        // straight up or down makes it zero, and both twins share the centre.
        double centerX = spawnPos.m_123341_() + 0.5;
        double centerY = spawnPos.m_123342_();
        double centerZ = spawnPos.m_123343_() + 0.5;

        double skollX = centerX + perpendicular.f_82479_ * SPAWN_OFFSET;
        double skollZ = centerZ + perpendicular.f_82481_ * SPAWN_OFFSET;
        double hatiX = centerX - perpendicular.f_82479_ * SPAWN_OFFSET;
        double hatiZ = centerZ - perpendicular.f_82481_ * SPAWN_OFFSET;

        // Spawn Skoll
        SkollBoss skoll = ModEntityTypes.SKOLL.get().m_20615_(serverLevel);
        // Returning here means nothing has been added to the world yet.
        if (skoll == null) {
            return InteractionResult.FAIL;
        }
        skoll.m_7678_(skollX, centerY, skollZ, level.f_46441_.m_188501_() * 360.0f, 0.0f);
        skoll.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos), MobSpawnType.SPAWN_EGG, null, null);

        // Spawn Hati
        HatiBoss hati = ModEntityTypes.HATI.get().m_20615_(serverLevel);
        if (hati == null) {
            // Skoll is not yet in the world, so discarding it leaves nothing behind.
            skoll.m_146870_(); // Clean up Skoll if Hati fails to spawn
            return InteractionResult.FAIL;
        }
        hati.m_7678_(hatiX, centerY, hatiZ, level.f_46441_.m_188501_() * 360.0f, 0.0f);
        hati.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos), MobSpawnType.SPAWN_EGG, null, null);

        // Link twins
        skoll.setTwin(hati);
        hati.setTwin(skoll);

        // Set shared arena center
        BlockPos arenaCenter = new BlockPos((int) Math.floor(centerX), (int) centerY, (int) Math.floor(centerZ));
        // Flooring the half-block centre gives back spawnPos. For example, spawnPos (10, 64, -3)
        // gives centre (10.5, 64, -2.5) and arena (10, 64, -3).
        skoll.setArenaCenter(arenaCenter);
        hati.setArenaCenter(arenaCenter);

        // Set home pos
        skoll.setHomePos(arenaCenter);
        hati.setHomePos(arenaCenter);

        // Add to world
        serverLevel.m_7967_(skoll);
        serverLevel.m_7967_(hati);

        // Consume the item (unless creative)
        if (context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }

        // Reaching this point means both bosses were linked, configured and added.
        return InteractionResult.CONSUME;
    }
}
