// Test data of the failed-mixin start: its shadow names a method the target lacks, so it cannot apply.
package standin.broken;

import net.minecraft.world.level.block.PowderSnowBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PowderSnowBlock.class)
public abstract class BrokenMixin {
    @Shadow
    protected abstract void noSuchMethod();
}
