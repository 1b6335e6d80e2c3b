// Stand-in for the game's PoolElementStructurePiece: a pool element's template at a position; placing it puts its
// blocks into the level (jigsaw blocks become their final state unless kept).
package net.minecraft.world.level.levelgen.structure;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureFeatureManager;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class PoolElementStructurePiece {
    private final StructureManager structureManager;
    private final StructurePoolElement element;
    private final BlockPos position;
    private final BoundingBox boundingBox;

    /**
     * In this stub groundLevelDelta and rotation are dropped, so the template is always placed
     * unrotated; the game's piece keeps both and places its template with the rotation.
     */
    public PoolElementStructurePiece(StructureManager structureManager, StructurePoolElement element, BlockPos position,
                                     int groundLevelDelta, Rotation rotation, BoundingBox boundingBox) {
        this.structureManager = structureManager;
        this.element = element;
        this.position = position;
        this.boundingBox = boundingBox;
    }

    public StructurePoolElement getElement() {
        return element;
    }

    public BlockPos getPosition() {
        return position;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** Places the template's blocks that fall inside the box. */
    public void m_192416_(Level level, StructureFeatureManager structures, ChunkGenerator generator, Random random, BoundingBox box,
                          BlockPos pivot, boolean keepJigsaws) {
        StructureTemplate template = element.template(structureManager);
        if (template == null) {
            return;
        }
        for (StructureTemplate.BlockInfo info : template.blocks()) {
            BlockPos pos = position.m_142082_(info.pos().getX(), info.pos().getY(), info.pos().getZ());
            if (!box.isInside(pos)) {
                continue;
            }
            boolean jigsaw = info.nbt() != null && info.nbt().m_128441_("pool");
            if (jigsaw && !keepJigsaws) {
                // The final_state text is only looked up as a block id and that block's default
                // state is set; the game parses it as a full block state, properties included.
                BlockState finalState = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(info.nbt().m_128461_("final_state"))).m_49966_();
                level.m_7731_(pos, finalState, 3);
            } else {
                level.m_7731_(pos, info.state(), 3);
                if (jigsaw && level.m_7702_(pos) instanceof JigsawBlockEntity blockEntity) {
                    blockEntity.m_59440_(new ResourceLocation(info.nbt().m_128461_("pool")));
                    blockEntity.setName(new ResourceLocation(info.nbt().m_128461_("name")));
                    blockEntity.m_59438_(new ResourceLocation(info.nbt().m_128461_("target")));
                }
            }
        }
    }
}
