/*
 * Places two monsters of one type 2.5 blocks apart on the x axis, throws a tumbling block of three
 * items from the thrower's position towards the target, and ticks the server until the block is
 * gone. Afterwards only the target may have lost health, and the thrower must be recorded against
 * it. A second tumbling block read from a tag written right after the throw must give back the
 * stack and the origin.
 */
package dev.ftb.mods.ftbragnarok;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbragnarok.entity.TumblingBlockEntity;
import dev.ftb.mods.ftbragnarok.registry.ModEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Loader;

/** A block thrown by a mob, as ThrowBlockGoal throws it, in an arena away from other tests. */
class TumblingBlockTest {
    @Test
    void thrownBlockHitsTheMobNotItsThrowerAndReadsBackItsState() {
        MinecraftServer server = Loader.boot().server();
        ServerLevel level = server.m_129783_();
        Monster thrower = EntityType.f_20501_.m_20615_(level);
        Monster target = EntityType.f_20501_.m_20615_(level);
        thrower.m_6034_(7000, 64, 7000);
        target.m_6034_(7002.5, 64, 7000);
        level.m_7967_(thrower);
        level.m_7967_(target);

        // Thrown from inside its thrower's box, towards the target.
        TumblingBlockEntity block = new TumblingBlockEntity(level, thrower, 7000, 65, 7000, new ItemStack(Items.f_42517_, 3));
        // The vector points from thrower to target along x. At 0.5 per tick the 2.5-block gap
        // takes about five of the ten ticks allowed below.
        block.m_20256_(new Vec3(0.5, 0, 0));
        level.m_7967_(block);
        // The tag is written before any tick, so the load further down checks the state as thrown,
        // not as it was after the hit.
        CompoundTag saved = new CompoundTag();
        block.m_7380_(saved);
        // Runs at most ten server ticks and stops as soon as the block is gone. If ten were not
        // enough, the next assertion fails.
        for (int i = 0; i < 10 && !block.m_213877_(); i++) {
            server.m_5705_();
        }
        assertTrue(block.m_213877_());
        assertEquals(thrower.m_21233_(), thrower.m_21223_());
        // The target must have lost exactly 6 from its maximum after the single hit. Meanwhile the
        // thrower, though the block started inside its box, must still be at its maximum.
        assertEquals(target.m_21233_() - 6, target.m_21223_());
        assertSame(thrower, target.m_21188_());

        TumblingBlockEntity loaded = ModEntityTypes.TUMBLING_BLOCK.get().m_20615_(level);
        loaded.m_7378_(saved);
        assertSame(Items.f_42517_, loaded.getStack().m_41720_());
        assertEquals(3, loaded.getStack().m_41613_());
        assertEquals(new BlockPos(7000, 65, 7000), loaded.getOrigin());
        target.m_146870_();
        thrower.m_146870_();
    }
}
