// Stand-in for the game's JigsawBlockEntity: a jigsaw block and the template pool it points at.
package net.minecraft.world.level.block.entity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class JigsawBlockEntity extends BlockEntity {
    private ResourceLocation pool = new ResourceLocation("empty");
    private ResourceLocation name = new ResourceLocation("empty");
    private ResourceLocation target = new ResourceLocation("empty");
    private String finalState = "minecraft:air";
    private JointType joint = JointType.ROLLABLE;

    /** How a jigsaw may turn when joined, by its serialized (lower-case) name. */
    public enum JointType {
        ROLLABLE, ALIGNED
    }

    public JigsawBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58923_, pos, state);
    }

    public ResourceLocation m_59444_() {
        return pool;
    }

    public void m_59440_(ResourceLocation pool) {
        this.pool = pool;
    }

    public ResourceLocation getName() {
        return name;
    }

    public void setName(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getTarget() {
        return target;
    }

    public void m_59438_(ResourceLocation target) {
        this.target = target;
    }

    public String getFinalState() {
        return finalState;
    }

    public JointType getJoint() {
        return joint;
    }

    public void m_59424_(JointType joint) {
        this.joint = joint;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        tag.m_128359_("pool", pool.toString());
        tag.m_128359_("name", name.toString());
        tag.m_128359_("target", target.toString());
        tag.m_128359_("final_state", finalState);
        tag.m_128359_("joint", joint.name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void load(CompoundTag tag) {
        pool = new ResourceLocation(tag.m_128461_("pool"));
        name = new ResourceLocation(tag.m_128461_("name"));
        target = new ResourceLocation(tag.m_128461_("target"));
        finalState = tag.m_128461_("final_state");
        // A missing or unknown joint name makes valueOf throw IllegalArgumentException here; the
        // game falls back to aligned for a sideways-facing jigsaw and rollable otherwise.
        joint = JointType.valueOf(tag.m_128461_("joint").toUpperCase(Locale.ROOT));
    }

    /** The game's hook after a jigsaw's settings change; the stand-in keeps no derived state. */
    public void m_187480_() {
    }
}
