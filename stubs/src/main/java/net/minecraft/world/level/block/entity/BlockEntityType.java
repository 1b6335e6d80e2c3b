// Stand-in for the game's BlockEntityType: the kind of a block entity.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<JigsawBlockEntity> f_58923_ = new BlockEntityType<>();
    public static final BlockEntityType<JigsawBlockEntity> JIGSAW = f_58923_;
    public static final BlockEntityType<StructureBlockEntity> f_58922_ = new BlockEntityType<>();
    public static final BlockEntityType<StructureBlockEntity> STRUCTURE_BLOCK = f_58922_;
}
