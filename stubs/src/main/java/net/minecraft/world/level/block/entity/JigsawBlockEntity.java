// Stand-in for the game's JigsawBlockEntity: a jigsaw block and the template pool it points at.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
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

    /** The game's hook after a jigsaw's settings change; the stand-in keeps no derived state. */
    public void m_187480_() {
    }
}
