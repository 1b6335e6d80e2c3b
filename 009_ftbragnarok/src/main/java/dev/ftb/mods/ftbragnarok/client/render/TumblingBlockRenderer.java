/*
 * Draws a tumbling-block entity as the baked model of the block held in its ItemStack, spinning it
 * when tumbleVec is set. m_7392_ returns early when m_41619_ is true, when the item is not a
 * BlockItem, when m_60799_ is not RenderShape.MODEL, or when the state equals the level's state at
 * the entity. Otherwise it tessellates the model once for each of its render types.
 */
package dev.ftb.mods.ftbragnarok.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ftb.mods.ftbragnarok.entity.TumblingBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class TumblingBlockRenderer extends EntityRenderer<TumblingBlockEntity> {

    public TumblingBlockRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation m_5478_(TumblingBlockEntity entity) {
        return null;
    }

    @Override
    public void m_7392_(TumblingBlockEntity entity, float entityYaw, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        ItemStack stack = entity.getStack();
        if (stack.m_41619_()) {
            return;
        }

        if (!(stack.m_41720_() instanceof BlockItem bi)) {
            return;
        }
        Block block = bi.m_40614_();
        // The state comes from the block alone, so nothing else carried on the stack affects what
        // is drawn.
        BlockState state = block.m_49966_();
        if (state.m_60799_() != RenderShape.MODEL) {
            return;
        }

        Level world = entity.m_9236_();

        // When the level already reports this same state at m_20183_, nothing is drawn for that
        // frame.
        if (state == world.m_8055_(entity.m_20183_()) || state.m_60799_() == RenderShape.INVISIBLE) {
            return;
        }

        // Every early return sits above this call, so it is always paired with the m_85849_ call
        // at the end.
        matrixStackIn.m_85836_();

        // spin around the tumble axis, pivoting on the block's centre
        if (entity.tumbleVec != null) {
            matrixStackIn.m_85837_(0, 0.5, 0);
            // Example: at f_19797_ = 10 and partialTicks 0.5, rot is 10.5 * 18 = 189. Adding
            // partialTicks moves the angle between ticks as well.
            float rot = (entity.f_19797_ + partialTicks) * 18f;
            matrixStackIn.m_252781_(Axis.m_253057_(entity.tumbleVec).m_252977_(rot));
            matrixStackIn.m_85837_(-0.5, -0.5, -0.5);
        }

        BlockPos blockpos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20191_().f_82292_, entity.m_20189_());

        BlockRenderDispatcher blockrendererdispatcher = Minecraft.m_91087_().m_91289_();
        BakedModel ibakedmodel = blockrendererdispatcher.m_110910_(state);
        for (RenderType rt : ibakedmodel.getRenderTypes(state, world.m_213780_(), ModelData.EMPTY)) {
            // Each render type gets its own buffer from bufferIn. The seed argument is derived
            // from getOrigin rather than from blockpos.
            blockrendererdispatcher.m_110937_().tesselateBlock(world, ibakedmodel, state, blockpos, matrixStackIn, bufferIn.m_6299_(rt), false, world.m_213780_(), state.m_60726_(entity.getOrigin()), OverlayTexture.f_118083_, ModelData.EMPTY, rt);
        }
        matrixStackIn.m_85849_();
    }
}
