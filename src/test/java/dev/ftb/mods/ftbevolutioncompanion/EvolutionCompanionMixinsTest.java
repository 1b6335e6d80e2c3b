/*
 * Checks behaviour this companion adds to several other mods, each through that mod's own public
 * entry points. boot() runs once and shares one server player, its level, and a test ore block and
 * item with every test. Each test drives one mod and asserts the changed result, sometimes by
 * reading or writing the added static fields through reflection. Tests that change global state
 * restore it in a finally block: System.err, FMLEnvironment.dist and ModScreens.FERTILIZER_SCREEN.
 * Because the level is shared, the block-breaking tests use separate positions: 200–202, 210 and
 * 300–301 on x.
 */
package dev.ftb.mods.ftbevolutioncompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import at.minecraftschurli.mods.arsmagicalegacy.apiimpl.MagicHelperImpl;
import at.minecraftschurli.mods.arsmagicalegacy.spell.component.Dig;

import com.almostreliable.energymeter.block.component.MeterEnergyHandler;
import com.buuz135.replication.Replication;

import dev.ftb.mods.ftbevolutioncompanion.mixin.RecipeManagerAccessor;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ryanhcode.sable.util.SubLevelInclusiveLevelEntityGetter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rearth.oritech.block.entity.interaction.FertilizerBlockEntity;
import rearth.oritech.client.init.ModScreens;

import standin.Loader;

class EvolutionCompanionMixinsTest {
    /**
     * The block and its item are registered under this one id, and the Ultimine test matches
     * dropped items against oreItem.
     */
    private static final ResourceLocation ORE_ID = ResourceLocation.fromNamespaceAndPath("ftbevolutioncompanion", "test_ore");
    private static ServerPlayer player;
    private static ServerLevel level;
    private static Block ore;
    private static Item oreItem;

    @BeforeAll
    static void boot() {
        player = Loader.boot().player();
        level = player.serverLevel();
        ore = Registry.register(BuiltInRegistries.BLOCK, ORE_ID, new Block());
        oreItem = Registry.register(BuiltInRegistries.ITEM, ORE_ID, new Item(new Item.Properties()));
    }

    /**
     * Scans every entity of the level and keeps those of the given type whose block position
     * equals pos exactly. The result is an empty list when nothing matches, and the cast means
     * `in` must be a ServerLevel.
     */
    private static <T> List<T> entitiesAt(Level in, Class<T> type, BlockPos pos) {
        List<T> found = new ArrayList<>();
        for (Entity entity : ((ServerLevel) in).getAllEntities()) {
            if (type.isInstance(entity) && entity.blockPosition().equals(pos)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Test
    void sableLogErrorLetsOneCallThroughAMinute() throws ReflectiveOperationException {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so each logged line reaches out before it is counted.
        System.setErr(new PrintStream(out, true));
        try {
            AABB box = new AABB(0, 0, 0, 1, 1, 1);
            SubLevelInclusiveLevelEntityGetter.logError(box);
            SubLevelInclusiveLevelEntityGetter.logError(box);
            // The second call falls inside the throttle window, so only one line was written.
            assertEquals(1, out.toString().lines().count());

            Field last = SubLevelInclusiveLevelEntityGetter.class.getDeclaredField("ftbevolutioncompanion$lastAbortLog");
            last.setAccessible(true);
            // The field is static, hence the null target. Moving the stored time back 60 000 ms,
            // one minute, opens the window, so the next call logs a second line.
            last.setLong(null, System.currentTimeMillis() - 60_000);
            SubLevelInclusiveLevelEntityGetter.logError(box);
            assertEquals(2, out.toString().lines().count());
        } finally {
            System.setErr(err);
        }
    }

    @Test
    void arsMagicKnowsMagicAnswersDefaultBeforeConfigLoads() {
        // The config spec has not been loaded here, yet knowsMagic still answers true.
        assertFalse(MagicHelperImpl.SPEC.isLoaded());
        assertTrue(new MagicHelperImpl().knowsMagic(player));
    }

    @Test
    void energyMeterAnswersZeroToNestedPush() {
        // The -1 sentinel proves the nested call really ran, because the later assertion expects
        // 0.
        int[] nested = {-1};
        // A one-element array lets the lambda reach the handler it is being passed to.
        MeterEnergyHandler[] meter = new MeterEnergyHandler[1];
        meter[0] = new MeterEnergyHandler((energy, transaction) -> {
            nested[0] = meter[0].forwardEnergy(energy, transaction);
            return energy;
        });
        // The outer push of 100 goes through the callback and returns 100, while the re-entrant
        // push inside the callback got 0.
        assertEquals(100, meter[0].forwardEnergy(100, null));
        assertEquals(0, nested[0]);
        // After the outer call returns, a new top-level push of 50 is accepted again, so the
        // nesting guard was reset.
        assertEquals(50, meter[0].forwardEnergy(50, null));
    }

    @Test
    void replicationSkipsGuideModuleOffTheClient() {
        Replication client = new Replication();
        client.initModules();
        assertEquals(List.of("guideme"), client.getModules());

        // On a dedicated server no modules are set up. The finally block puts the client side back
        // for the other tests.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            Replication server = new Replication();
            server.initModules();
            assertEquals(List.of(), server.getModules());
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
        }
    }

    @Test
    void ultimineReleasesHeldDropsAfterOutermostBreakAlsoWhenItThrows() {
        BlockPos pos = new BlockPos(200, 64, 0);
        // Three ore blocks in a row at x 200, 201 and 202.
        for (int x = 0; x < 3; x++) {
            level.setBlock(pos.offset(x, 0, 0), ore.defaultBlockState(), 3);
        }
        new FTBUltimine().handleBlockBreak(level, pos, ore.defaultBlockState(), player);
        // Breaking the first block also cleared the farthest one at x 202.
        assertSame(Blocks.AIR, level.getBlockState(pos.offset(2, 0, 0)).getBlock());
        // All three drops are released at the starting position, not at each broken block.
        assertEquals(3, entitiesAt(level, ItemEntity.class, pos).stream().filter(e -> e.getItem().getItem() == oreItem).count());
        // The experience comes out as a single orb worth 3, not three separate orbs.
        assertEquals(List.of(3), entitiesAt(level, ExperienceOrb.class, pos).stream().map(ExperienceOrb::getValue).toList());

        BlockPos thrown = new BlockPos(300, 64, 0);
        // This level throws when the second block, at x 301, is removed, partway through the
        // chain.
        ServerLevel failing = new ServerLevel(level.getServer(), Level.OVERWORLD) {
            @Override
            public boolean removeBlock(BlockPos at, boolean isMoving) {
                if (at.equals(thrown.offset(1, 0, 0))) {
                    throw new IllegalStateException("Cannot break");
                }
                return super.removeBlock(at, isMoving);
            }
        };
        failing.setBlock(thrown, ore.defaultBlockState(), 3);
        failing.setBlock(thrown.offset(1, 0, 0), ore.defaultBlockState(), 3);
        assertThrows(IllegalStateException.class, () -> new FTBUltimine().handleBlockBreak(failing, thrown, ore.defaultBlockState(), player));
        // Even though the break threw, the drops held from the first block were released: one item
        // and one orb worth 1.
        assertEquals(1, entitiesAt(level, ItemEntity.class, thrown).size());
        assertEquals(List.of(1), entitiesAt(level, ExperienceOrb.class, thrown).stream().map(ExperienceOrb::getValue).toList());
    }

    @Test
    void arsMagicDigDropsWithTheDestroyedBlocksBlockEntity() {
        BlockPos pos = new BlockPos(210, 64, 0);
        // The block entity writes an Owner tag, so the drop can show it carried the destroyed
        // block's data.
        level.setBlockEntity(new BlockEntity(null, pos, ore.defaultBlockState()) {
            @Override
            protected void saveAdditional(CompoundTag tag) {
                tag.putString("Owner", "Dev");
            }
        });
        List<ItemStack> drops = new Dig().castBlock(level, pos, player, ItemStack.EMPTY);
        assertSame(Blocks.AIR, level.getBlockState(pos).getBlock());
        // The first drop holds the block entity's saved data under BlockEntityTag.
        assertEquals("Dev", drops.get(0).getTag().getCompound("BlockEntityTag").getString("Owner"));
    }

    @Test
    void oritechFertilizerAnswersItsOwnMenuTypeLookedUpOnce() throws ReflectiveOperationException {
        FertilizerBlockEntity fertilizer = new FertilizerBlockEntity();
        MenuType<?> menu = ModScreens.FERTILIZER_SCREEN.get();
        // The first call looks the menu type up and keeps it.
        assertSame(menu, fertilizer.getScreenHandlerType());

        Supplier<MenuType<?>> registered = ModScreens.FERTILIZER_SCREEN;
        // Swapping the supplier after the first lookup does not change the answer, which shows the
        // kept value is reused.
        ModScreens.FERTILIZER_SCREEN = ModScreens.MACHINE_SCREEN;
        try {
            assertSame(menu, fertilizer.getScreenHandlerType());
        } finally {
            ModScreens.FERTILIZER_SCREEN = registered;
        }

        // After a failed lookup the machines' menu is answered and the lookup is not tried again.
        Field screen = FertilizerBlockEntity.class.getDeclaredField("ftbevo$fertilizerScreen");
        Field missing = FertilizerBlockEntity.class.getDeclaredField("ftbevo$missing");
        screen.setAccessible(true);
        missing.setAccessible(true);
        // Clears the kept menu type and sets the missing flag, the state left after a failed
        // lookup.
        screen.set(null, null);
        missing.set(null, true);
        assertSame(ModScreens.MACHINE_SCREEN.get(), fertilizer.getScreenHandlerType());
        // The kept menu type is still null, so no lookup ran.
        assertEquals(null, screen.get(null));
    }

    @Test
    void recipeManagerAccessorSetsTheRecipeMap() {
        RecipeManager manager = new RecipeManager();
        RecipeMap recipes = RecipeMap.create(List.of());
        ((RecipeManagerAccessor) manager).ftbevo$setRecipes(recipes);
        // The accessor replaces the manager's map, and getRecipes then returns that map's values.
        assertSame(recipes.values(), manager.getRecipes());
    }
}
