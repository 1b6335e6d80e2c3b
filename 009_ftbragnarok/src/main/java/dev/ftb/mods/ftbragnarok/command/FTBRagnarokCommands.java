/*
 * Builds a command tree under ftbragnarok, limited to sources with permission level 2, and
 * registers it when the command registration event fires. summontwins places two bosses on either
 * side of a center point, offset across the source's horizontal view, then links them and gives
 * both the same arena center, home position and cutscene skip flag. divebomb spawns a phantom high
 * up and ahead of a target player, facing back toward that player, and sets the player as its
 * target. Each command returns 1 on success, or reports an error and returns 0 if an entity cannot
 * be created.
 */
package dev.ftb.mods.ftbragnarok.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbragnarok.entity.HatiBoss;
import dev.ftb.mods.ftbragnarok.entity.PhantomNidhogg;
import dev.ftb.mods.ftbragnarok.entity.SkollBoss;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ftbragnarok")
public class FTBRagnarokCommands {

    /**
     * Distance from the center to each twin, so the two stand 4 blocks apart.
     */
    private static final double SPAWN_OFFSET = 2.0;
    /**
     * Length of the slanted line from the player to the spawn point; at 25 degrees this splits
     * into about 81.6 blocks horizontally and 38.0 blocks up.
     */
    private static final double DIVEBOMB_RANGE = 90.0;
    private static final double DIVEBOMB_ANGLE_DEGREES = 25.0;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // summontwins has three forms: with no arguments it uses the source's position, and
        // skipCutscene is false unless it is given. divebomb needs exactly one player argument.
        dispatcher.register(
                Commands.m_82127_("ftbragnarok")
                        .requires(source -> source.m_6761_(2))
                        // /ftbragnarok summontwins | summontwins <pos> | summontwins <pos> <skipCutscene>
                        .then(Commands.m_82127_("summontwins")
                                .executes(ctx -> summonTwins(
                                        ctx.getSource(),
                                        ctx.getSource().m_81371_(),
                                        false
                                ))
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(ctx -> summonTwins(
                                                ctx.getSource(),
                                                Vec3Argument.m_120844_(ctx, "pos"),
                                                false
                                        ))
                                        .then(Commands.m_82129_("skipCutscene", BoolArgumentType.bool())
                                                .executes(ctx -> summonTwins(
                                                        ctx.getSource(),
                                                        Vec3Argument.m_120844_(ctx, "pos"),
                                                        BoolArgumentType.getBool(ctx, "skipCutscene")
                                                ))
                                        )
                                )
                        )
                        // /ftbragnarok divebomb <player>
                        .then(Commands.m_82127_("divebomb")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> divebomb(
                                                ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player")
                                        ))
                                )
                        )
        );
    }

    private static int summonTwins(CommandSourceStack source, Vec3 center,
                                   boolean skipCutscene) throws CommandSyntaxException {
        ServerLevel level = source.m_81372_();

        // Get the source's facing direction (where it's looking horizontally)
        Vec3 lookDir;
        // Only the source's yaw is used, with pitch 0, so the direction stays flat; a source with
        // no rotation falls back to +X.
        if (source.m_81376_() != null) {
            lookDir = Vec3.m_82498_(0, source.m_81376_().f_82471_);
        } else {
            lookDir = new Vec3(1, 0, 0); // Default facing
        }

        // Calculate perpendicular direction (left/right of the view)
        // Perpendicular to look vector in XZ plane
        Vec3 perpendicular = new Vec3(-lookDir.f_82481_, 0, lookDir.f_82479_).m_82541_();

        // Calculate spawn positions: Skoll on one side, Hati on the other
        double skollX = center.f_82479_ + perpendicular.f_82479_ * SPAWN_OFFSET;
        double skollZ = center.f_82481_ + perpendicular.f_82481_ * SPAWN_OFFSET;
        // The perpendicular swaps and negates X and Z. For a look of (0,0,1) it is (-1,0,0), so
        // with a center at x=10, z=10 Skoll lands at x=8 and Hati at x=12, both at the center's Y.
        double hatiX = center.f_82479_ - perpendicular.f_82479_ * SPAWN_OFFSET;
        double hatiZ = center.f_82481_ - perpendicular.f_82481_ * SPAWN_OFFSET;

        // Floors each coordinate, e.g. (10.7, 64.2, -3.5) becomes (10, 64, -4).
        BlockPos arenaCenter = BlockPos.m_274446_(center);

        // Create Skoll
        SkollBoss skoll = ModEntityTypes.SKOLL.get().m_20615_(level);
        // Nothing has been added to the level yet, so reporting the error is enough.
        if (skoll == null) {
            source.m_81352_(Component.m_237113_("Failed to create Skoll entity."));
            return 0;
        }
        // Yaw is random in [0, 360) and pitch is 0.
        skoll.m_7678_(skollX, center.f_82480_, skollZ,
                level.f_46441_.m_188501_() * 360f, 0f);
        // Difficulty is taken at the arena center; group data and tag are passed as null.
        skoll.m_6518_(level, level.m_6436_(arenaCenter),
                MobSpawnType.COMMAND, null, null);

        // Create Hati
        HatiBoss hati = ModEntityTypes.HATI.get().m_20615_(level);
        if (hati == null) {
            // Skoll was created but never added to the level, so it is discarded to avoid leaving
            // half a pair.
            skoll.m_146870_();
            source.m_81352_(Component.m_237113_("Failed to create Hati entity."));
            return 0;
        }
        hati.m_7678_(hatiX, center.f_82480_, hatiZ,
                level.f_46441_.m_188501_() * 360f, 0f);
        hati.m_6518_(level, level.m_6436_(arenaCenter),
                MobSpawnType.COMMAND, null, null);

        // Link twins to each other
        skoll.setTwin(hati);
        // The link is set both ways so each twin holds the other.
        hati.setTwin(skoll);

        // Set arena center and home positions (both twins share the same arena center)
        skoll.setArenaCenter(arenaCenter);
        hati.setArenaCenter(arenaCenter);
        skoll.setHomePos(arenaCenter);
        hati.setHomePos(arenaCenter);

        // Set cutscene skip flag if requested
        skoll.setSkipCutscene(skipCutscene);
        hati.setSkipCutscene(skipCutscene);

        // Both are added only after linking and setup, so they enter the world fully configured.
        level.m_7967_(skoll);
        level.m_7967_(hati);

        String suffix = skipCutscene ? " (cutscene skipped)" : "";
        // The message shows the floored block position, not the exact center.
        source.m_288197_(() -> Component.m_237113_(
                "Summoned Skoll and Hati at " + arenaCenter.m_123341_() + ", "
                        + arenaCenter.m_123342_() + ", " + arenaCenter.m_123343_() + suffix
        ), true);

        return 1;
    }

    private static int divebomb(CommandSourceStack source, ServerPlayer target) {
        // Uses the target's level, so the phantom spawns in the player's dimension even if the
        // command source is elsewhere.
        ServerLevel level = target.m_284548_();

        // Get target's look direction (horizontal plane)
        float yawRad = (float) Math.toRadians(target.m_146908_());

        // Calculate spawn position: 90 blocks at 25-degree angle toward player's look direction
        double horizontalDist = DIVEBOMB_RANGE * Math.cos(Math.toRadians(DIVEBOMB_ANGLE_DEGREES));
        double verticalDist = DIVEBOMB_RANGE * Math.sin(Math.toRadians(DIVEBOMB_ANGLE_DEGREES));

        // Direction the player is looking (horizontal component)
        double fx = -Math.sin(yawRad);
        // Forward from yaw is (-sin, cos). Yaw 0 gives (0,1), so the spawn is about 81.6 blocks
        // toward +Z; yaw 90 gives (-1,0), so it is toward -X.
        double fz = Math.cos(yawRad);

        double spawnX = target.m_20185_() + fx * horizontalDist;
        // The height is measured from the player's Y, so the spawn is about 38 blocks above them.
        double spawnY = target.m_20186_() + verticalDist;
        double spawnZ = target.m_20189_() + fz * horizontalDist;

        PhantomNidhogg phantom = ModEntityTypes.PHANTOM_NIDHOGG.get().m_20615_(level);
        if (phantom == null) {
            source.m_81352_(Component.m_237113_("Failed to create phantom Nidhogg entity."));
            return 0;
        }

        // Calculate yaw to face the target
        float facing = (float) Math.toDegrees(Math.atan2(-fx, -fz));

        // The facing is the reverse of the player's forward vector. For yaw 0, atan2(0,-1) is 180
        // degrees, which faces -Z, back toward the player.
        phantom.m_7678_(spawnX, spawnY, spawnZ, facing, 0f);
        // The target is set before the phantom is added to the level.
        phantom.setTargetPlayer(target);

        level.m_7967_(phantom);

        // Spawn coordinates are shown to one decimal place.
        source.m_288197_(() -> Component.m_237113_(
                "Divebombing " + target.m_7755_().getString()
                        + " from " + String.format("%.1f, %.1f, %.1f", spawnX, spawnY, spawnZ)
        ), true);

        return 1;
    }
}
