// Stand-in for ProjectE's WorldTransmutationEntry: a block the philosopher's stone turns into another (or an alternative).
package moze_intel.projecte.api.imc;

import net.minecraft.world.level.block.state.BlockState;

public record WorldTransmutationEntry(BlockState origin, BlockState result, BlockState altResult) {
}
