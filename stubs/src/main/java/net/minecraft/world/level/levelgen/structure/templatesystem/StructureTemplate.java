// Stand-in for the game's StructureTemplate: blocks (with their block entity data) relative to the template's
// corner, captured from a level or read from a data pack's structure.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.FrontAndTop;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JigsawBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JigsawBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    /** A block of the template; nbt holds a jigsaw's settings (pool, name, target, joint, final_state) or is null. */
    public record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);

    public List<BlockInfo> blocks() {
        return blocks;
    }

    public Vec3i getSize() {
        return size;
    }

    /** Captures the non-air blocks of the box at origin with the given size. */
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, Block toIgnore) {
        blocks.clear();
        this.size = size;
        for (int x = 0; x < size.getX(); x++) {
            for (int y = 0; y < size.getY(); y++) {
                for (int z = 0; z < size.getZ(); z++) {
                    BlockPos pos = origin.m_142082_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60713_(Blocks.f_50016_) || toIgnore != null && state.m_60713_(toIgnore)) {
                        continue;
                    }
                    BlockEntity blockEntity = level.m_7702_(pos);
                    CompoundTag nbt = null;
                    // Only a jigsaw's settings are kept here; the game keeps the full block entity
                    // data of every block that has one.
                    if (blockEntity instanceof JigsawBlockEntity jigsaw) {
                        nbt = new CompoundTag();
                        nbt.m_128359_("pool", jigsaw.m_59444_().toString());
                        nbt.m_128359_("name", jigsaw.getName().toString());
                        nbt.m_128359_("target", jigsaw.getTarget().toString());
                        nbt.m_128359_("joint", jigsaw.getJoint().name().toLowerCase(Locale.ROOT));
                        nbt.m_128359_("final_state", jigsaw.getFinalState());
                    }
                    blocks.add(new BlockInfo(new BlockPos(x, y, z), state, nbt));
                }
            }
        }
    }

    /** Reads the game's structure form: size, palette (Name, Properties) and blocks (pos, state, nbt). */
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        size = new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));
        List<BlockState> palette = new ArrayList<>();
        for (Tag entry : tag.m_128437_("palette", Tag.TAG_COMPOUND)) {
            CompoundTag state = (CompoundTag) entry;
            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(state.m_128461_("Name")));
            BlockState blockState = block.m_49966_();
            // Only a jigsaw's orientation is read from Properties, so all other blocks get their
            // default state; the game reads every property.
            String orientation = state.m_128469_("Properties").m_128461_("orientation");
            if (block instanceof JigsawBlock && !orientation.isEmpty()) {
                blockState = blockState.m_61124_(JigsawBlock.f_54222_, FrontAndTop.valueOf(orientation.toUpperCase(Locale.ROOT)));
            }
            palette.add(blockState);
        }
        for (Tag entry : tag.m_128437_("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag block = (CompoundTag) entry;
            ListTag pos = block.m_128437_("pos", Tag.TAG_INT);
            blocks.add(new BlockInfo(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)),
                    palette.get(block.m_128451_("state")), block.m_128441_("nbt") ? block.m_128469_("nbt") : null));
        }
    }
}
