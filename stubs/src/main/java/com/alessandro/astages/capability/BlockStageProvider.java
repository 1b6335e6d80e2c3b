// Stand-in for AStages' BlockStageProvider: the block-stage capability of block entities.
package com.alessandro.astages.capability;

import net.minecraftforge.common.capabilities.Capability;

public class BlockStageProvider {
    public static final Capability<BlockStage> BLOCK_STAGE = new Capability<>("astages:block_stage");
}
