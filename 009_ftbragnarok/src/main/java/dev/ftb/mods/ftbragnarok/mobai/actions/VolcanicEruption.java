/*
 * Spreads volcanic blocks outward across the ground from a point, using a set of walkers that each
 * step one block per tick along a fixed horizontal heading. The owner calls tick repeatedly. Each
 * call moves every walker, drops any that leave the radius or fail the validator, and may fork new
 * walkers sideways. It returns false once no walkers remain. Walkers share the level, validator,
 * origin and squared radius of their enclosing eruption.
 */
package dev.ftb.mods.ftbragnarok.mobai.actions;

import dev.ftb.mods.ftbragnarok.FTBRagnarokTags;
import dev.ftb.mods.ftbragnarok.util.MiscUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class VolcanicEruption {
    /**
     * Branching is allowed only while the list is below this size, and the check counts the list
     * before this tick's new branches are appended.
     */
    private static final int MAX_WORKERS = 15;

    private final Level level;
    private final Predicate<BlockPos> validator;
    private final BlockPos origin;
    private final int maxRadiusSq;

    private final List<EruptionWorker> workers = new ArrayList<>();

    public VolcanicEruption(Level level, BlockPos pos, int maxRadius, int nInitialWorkers, Predicate<BlockPos> validator) {
        this.level = level;
        this.validator = validator;
        // The radius check measures from this surface block, while the workers start from the
        // centre of pos itself.
        this.origin = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, pos).below();
        this.maxRadiusSq = maxRadius * maxRadius;

        // Headings are spread evenly around the circle from a random start angle. With 4 workers,
        // incr is about 1.571 rad, so the headings sit roughly a quarter turn apart, each jittered
        // by up to 0.3 rad either way.
        float incr = Mth.TWO_PI / nInitialWorkers;
        float rot = incr * level.random.nextFloat();

        for (int i = 0; i < nInitialWorkers; i++) {
            float fudge = level.random.nextFloat() * 0.6f - 0.3f;
            // A unit X vector turned about Y gives a horizontal step one block long.
            workers.add(new EruptionWorker(Vec3.atCenterOf(pos), new Vec3(1, 0, 0).yRot(rot + fudge)));
            rot += incr;
        }

    }

    /**
     * Flag 3 both notifies neighbours and sends the change to clients; a protected block is left
     * untouched.
     */
    private void setIfNotProtected(BlockPos pos, BlockState state) {
        if (!FTBRagnarokTags.isBossProtected(level.getBlockState(pos))) {
            level.setBlock(pos, state, 3);
        }
    }

    /**
     * Returns true while any worker is left, so the caller should keep ticking until it gets
     * false.
     */
    public boolean tick() {
        // Branches are gathered apart and added after the loop, because adding to workers while
        // iterating it would break the iterator.
        List<EruptionWorker> newWorkers = new ArrayList<>();

        Iterator<EruptionWorker> iter = workers.iterator();
        while (iter.hasNext()) {
            EruptionWorker worker = iter.next();
            if (worker.tick()) {
                // A surviving worker forks with a 1 in 8 chance on each tick.
                if (workers.size() < MAX_WORKERS && level.random.nextInt(8) == 0) {
                    newWorkers.add(worker.createBranch());
                }
            } else {
                iter.remove();
            }
        }

        workers.addAll(newWorkers);

        return !workers.isEmpty();
    }

    class EruptionWorker {
        private Vec3 pos;
        private final Vec3 direction;

        private EruptionWorker(Vec3 pos, Vec3 direction) {
            this.pos = pos;
            this.direction = direction;
        }

        boolean tick() {
            pos = pos.add(direction);

            BlockPos blockPos = BlockPos.containing(pos);

            // For example, a maxRadius of 10 gives 100, so a worker 11 blocks out (121) ends here;
            // a position the validator rejects ends it too.
            if (origin.distToCenterSqr(pos) > maxRadiusSq || !validator.test(blockPos)) {
                return false;
            }

            // below() selects the top block of the column itself rather than the space above it.
            BlockPos workPos = level.getHeightmapPos(Heightmap.Types.OCEAN_FLOOR, blockPos).below();
            BlockState state = level.getBlockState(workPos);
            // On a protected surface the worker places nothing but stays alive and keeps moving.
            if (FTBRagnarokTags.isBossProtected(state)) {
                return true;
            }

            Registry<Block> blockReg = level.registryAccess().registryOrThrow(Registries.BLOCK);
            BlockPos above = workPos.above();

            // If the tag yields no element, nothing is placed this step.
            MiscUtil.getRandomElementOf(blockReg, FTBRagnarokTags.Blocks.VOLCANIC_BLOCKS, level.random).ifPresent(holder -> {
                level.setBlock(workPos, holder.value().defaultBlockState(), 3);
                // In this 10% case, half the time lava of amount 7 goes above and amount 6 on the
                // four sides; otherwise a second copy of the chosen block is stacked on top.
                if (level.random.nextFloat() < 0.1f) {
                    // spawn lava sometimes
                    BlockState lava = Fluids.LAVA.getFlowing(7, false).createLegacyBlock();
                    BlockState lava6 = Fluids.LAVA.getFlowing(6, false).createLegacyBlock();
                    if (level.random.nextBoolean()) {
                        setIfNotProtected(above, lava);
                        setIfNotProtected(above.east(), lava6);
                        setIfNotProtected(above.north(), lava6);
                        setIfNotProtected(above.west(), lava6);
                        setIfNotProtected(above.south(), lava6);
                    } else {
                        setIfNotProtected(above, holder.value().defaultBlockState());
                    }
                }
            });

            // state still holds the block read before replacement, so the event receives that
            // block's id.
            if (level.random.nextInt(5) == 0) {
                // lava fizz effect
                level.levelEvent(1501, above, Block.getId(state));
            }

            return true;
        }

        public EruptionWorker createBranch() {
            // Turns the heading by 0.35 to 0.85 rad to a random side. The branch starts one step
            // ahead of its parent along the new heading, and yRot keeps that step one block long.
            float yaw = level.random.nextFloat() * 0.5f + 0.35f;
            Vec3 newDir = direction.yRot(level.random.nextBoolean() ? yaw : -yaw);
            return new EruptionWorker(pos.add(newDir), newDir);
        }
    }
}
