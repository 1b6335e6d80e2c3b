package dev.ftb.mods.ftbexoduscompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import com.alessandro.astages.capability.BlockStage;
import com.alessandro.astages.capability.BlockStageProvider;
import com.alessandro.astages.core.ARestriction;
import com.alessandro.astages.core.ARestrictionManager;
import com.alessandro.astages.core.wrapper.RecipeWrapper;
import com.glodblock.github.extendedae.container.ContainerExCraftingTerminal;
import com.hollingsworth.arsnouveau.client.container.CraftingTerminalMenu;
import com.klikli_dev.occultism.common.container.storage.StorageControllerContainerBase;
import com.mojang.authlib.GameProfile;
import com.brandon3055.draconicevolution.inventory.DraconiumChestMenu;

import appeng.api.stacks.AEItemKey;
import appeng.menu.me.crafting.CraftConfirmMenu;
import appeng.menu.me.items.CraftingTermMenu;
import appeng.menu.me.items.PatternEncodingTermMenu;
import cofh.thermal.lib.common.block.entity.MachineBlockEntity;
import cofh.thermal.lib.util.recipes.internal.IMachineRecipe;
import de.ellpeck.actuallyadditions.mod.util.WorldUtil;
import de.ellpeck.naturesaura.blocks.tiles.BlockEntityPlacer;
import mcjty.rftoolsstorage.craftinggrid.RFCraftingRecipe;
import mcjty.rftoolsstorage.craftinggrid.StorageCraftingTools;
import mrthomas20121.thermal_extra.block.entity.MachineComponentAssemblyBlockEntity;
import net.blay09.mods.trashslot.network.MessageTrashSlotClick;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.crafting.CraftingUpgradeContainer;
import org.cyclops.integratedterminals.core.terminalstorage.TerminalStorageTabIngredientComponentItemStackCraftingCommon;
import slimeknights.tconstruct.tables.block.entity.table.CraftingStationBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

/** The ftbexoduscompanion mixins, each seen through the target method it patches. */
class ExodusMixinsTest {
    private static ServerPlayer player;
    private static ServerLevel level;
    private static Enchantment mending;
    private static Enchantment sharpness;
    private static Item sword;
    private static Item gated;
    private static Item lockedInput;
    private static Item gatedOutputInput;
    private static Item freeInput;
    private static Item plain;

    /** A crafting recipe of one input (in the grid's first slot) and a result. */
    record OneItemRecipe(ResourceLocation m_6423_, Item input, ItemStack result) implements CraftingRecipe {
        @Override
        public boolean m_5818_(net.minecraft.world.inventory.CraftingContainer grid, net.minecraft.world.level.Level level) {
            return grid.m_8020_(0).m_41720_() == input;
        }

        @Override
        public ItemStack m_8043_(net.minecraft.core.RegistryAccess access) {
            return result;
        }

        @Override
        public RecipeSerializer<?> m_7703_() {
            return null;
        }
    }

    @BeforeAll
    static void boot() throws Exception {
        String pack = Path.of(ExodusMixinsTest.class.getResource("/ftbexoduscompanion").toURI()).toString();
        String packs = System.getProperty("standin.datapacks");
        System.setProperty("standin.datapacks", packs == null || packs.isBlank() ? pack : packs + File.pathSeparator + pack);
        player = Loader.boot().player();
        level = player.serverLevel();
        mending = Registry.m_122965_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("mending"), new Enchantment());
        sharpness = Registry.m_122965_(BuiltInRegistries.ENCHANTMENT, new ResourceLocation("sharpness"), new Enchantment());
        sword = item("sword", new Item.Properties().m_41503_(100));
        gated = item("gated", new Item.Properties());
        plain = item("plain", new Item.Properties());
        lockedInput = item("locked_input", new Item.Properties());
        gatedOutputInput = item("gated_output_input", new Item.Properties());
        freeInput = item("free_input", new Item.Properties());
        ARestrictionManager.ITEM_INSTANCE.addRestriction(ARestriction.item("gated", "tier2", gated, true));
        ResourceLocation locked = new ResourceLocation("exodustest", "locked");
        ARestrictionManager.RECIPE_INSTANCE.addRestriction(ARestriction.recipe("locked", "tier2", new RecipeWrapper(RecipeType.f_44107_, locked)));
        level.m_7465_().m_44024_(java.util.List.of(new OneItemRecipe(locked, lockedInput, new ItemStack(plain)),
                new OneItemRecipe(new ResourceLocation("exodustest", "gated_output"), gatedOutputInput, new ItemStack(gated)),
                new OneItemRecipe(new ResourceLocation("exodustest", "free"), freeInput, new ItemStack(plain))));
    }

    private static Item item(String name, Item.Properties properties) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("exodustest", name), new Item(properties));
    }

    private static ListTag enchantments(String id) {
        ListTag list = new ListTag();
        list.add(EnchantmentHelper.storeEnchantment(id, 1));
        return list;
    }

    private static String ids(ItemStack stack, String key) {
        StringBuilder ids = new StringBuilder();
        stack.m_41784_().m_128437_(key, 10).forEach(t -> ids.append(((CompoundTag) t).m_128461_("id")).append(' '));
        return ids.toString().trim();
    }

    @Test
    void disabledEnchantmentsAreStrippedRefusedAndNotOffered() {
        CompoundTag book = new ItemStack(Items.f_42690_).m_41739_(new CompoundTag());
        CompoundTag bookTag = new CompoundTag();
        bookTag.m_128365_("StoredEnchantments", enchantments("minecraft:mending"));
        book.m_128365_("tag", bookTag);
        assertSame(Items.f_42517_, ItemStack.m_41712_(book).m_41720_());

        CompoundTag swordTag = new CompoundTag();
        ListTag both = enchantments("minecraft:mending");
        both.add(EnchantmentHelper.storeEnchantment("minecraft:sharpness", 2));
        swordTag.m_128365_("Enchantments", both);
        CompoundTag saved = new ItemStack(sword).m_41739_(new CompoundTag());
        saved.m_128365_("tag", swordTag);
        assertEquals("minecraft:sharpness", ids(ItemStack.m_41712_(saved), "Enchantments"));

        ItemStack stack = new ItemStack(sword);
        stack.enchant(mending, 1);
        stack.m_41663_(sharpness, 1);
        assertEquals("minecraft:sharpness", ids(stack, "Enchantments"));

        ItemStack enchantedBook = new ItemStack(Items.f_42690_);
        EnchantedBookItem.addEnchantment(enchantedBook, new EnchantmentInstance(mending, 1));
        Map<Enchantment, Integer> set = new LinkedHashMap<>();
        set.put(mending, 1);
        set.put(sharpness, 3);
        EnchantmentHelper.setEnchantments(set, enchantedBook);
        assertEquals("minecraft:sharpness", ids(enchantedBook, "StoredEnchantments"));
        ItemStack other = new ItemStack(sword);
        EnchantmentHelper.setEnchantments(set, other);
        assertEquals("minecraft:sharpness", ids(other, "Enchantments"));

        assertTrue(EnchantmentHelper.getAvailableEnchantmentResults(30, other, false).stream().noneMatch(i -> i.f_44947_ == mending));
        assertFalse(EnchantmentHelper.getAvailableEnchantmentResults(30, other, false).isEmpty());
    }

    private static <C extends Container> C grid(C container, Item input) {
        container.m_6836_(0, new ItemStack(input));
        return container;
    }

    private static <T extends BlockEntity> T ownedByDev(T blockEntity) {
        BlockStage stage = new BlockStage();
        stage.setOwner(player.m_20148_());
        blockEntity.attachCapability(BlockStageProvider.BLOCK_STAGE, stage);
        level.m_151523_(blockEntity);
        return blockEntity;
    }

    @Test
    void stageGatesBlockRestrictedCraftsAndItems() {
        CraftConfirmMenu confirm = new CraftConfirmMenu(player, () -> Map.of(AEItemKey.of(new ItemStack(gated)), 1L));
        confirm.startJob();
        assertTrue(confirm.startedJobs.isEmpty());
        confirm = new CraftConfirmMenu(player, () -> Map.of(AEItemKey.of(new ItemStack(plain)), 1L));
        confirm.startJob();
        assertEquals(1, confirm.startedJobs.size());

        for (Item input : new Item[]{lockedInput, gatedOutputInput, freeInput}) {
            boolean free = input == freeInput;
            CraftingTermMenu ae2 = new CraftingTermMenu(player);
            grid(ae2.getCraftingGrid(), input);
            ae2.updateCurrentRecipeAndOutput(true);
            assertEquals(free, !ae2.getOutputSlot().m_7993_().m_41619_(), "AE2 crafting terminal");
            assertEquals(free, ae2.getCurrentRecipe() != null);

            ContainerExCraftingTerminal extended = new ContainerExCraftingTerminal(player);
            grid(extended.getCraftingGrid(), input);
            extended.updateCurrentRecipeAndOutput(true);
            assertEquals(free, !extended.getOutputSlot().m_7993_().m_41619_(), "ExtendedAE crafting terminal");

            CraftingTerminalMenu lectern = new CraftingTerminalMenu(player.m_150109_());
            lectern.m_6199_(grid(lectern.getCraftMatrix(), input));
            assertEquals(free, !lectern.sentResult.m_41619_(), "Ars crafting lectern");

            StorageControllerContainerBase occultism = new StorageControllerContainerBase(player);
            grid(occultism.getCraftMatrix(), input);
            occultism.findRecipeForMatrix();
            assertEquals(free, !occultism.getResult().m_8020_(0).m_41619_(), "Occultism storage");

            var terminals = new TerminalStorageTabIngredientComponentItemStackCraftingCommon();
            grid(terminals.getInventoryCrafting(), input);
            terminals.updateCraftingResult(player, null, null);
            assertEquals(free, !terminals.getInventoryCraftResult().m_8020_(0).m_41619_(), "Integrated Terminals");

            ResultContainer result = new ResultContainer();
            new DraconiumChestMenu().slotChangedCraftingGrid(0, level, player, grid(new TransientCraftingContainer(null, 3, 3), input), result);
            assertEquals(free || input == lockedInput, !result.m_8020_(0).m_41619_(), "Draconium chest (items only)");

            result = new ResultContainer();
            new CraftingUpgradeContainer().updateCraftingResult(level, player, grid(new TransientCraftingContainer(null, 3, 3), input), result, null);
            assertEquals(free, !result.m_8020_(0).m_41619_(), "Sophisticated crafting upgrade");

            CraftingStationBlockEntity station = new CraftingStationBlockEntity();
            grid(station.getCraftingInventory(), input);
            assertEquals(free || input == gatedOutputInput, !station.calcResult(player).m_41619_(), "Tinkers station (recipe only)");

            RFCraftingRecipe stored = new RFCraftingRecipe();
            grid(stored.getInventory(), input);
            stored.setResult(input == gatedOutputInput ? new ItemStack(gated) : new ItemStack(plain));
            int before = count(plain) + count(gated);
            StorageCraftingTools.craftItems(player, 1, stored, null);
            assertEquals(free ? before + 1 : before, count(plain) + count(gated), "RFTools storage");
        }

        PatternEncodingTermMenu patterns = new PatternEncodingTermMenu(player, new OneItemRecipe(new ResourceLocation("exodustest", "locked"), lockedInput, new ItemStack(plain)));
        assertTrue(patterns.encodeCraftingPattern().m_41619_());
        patterns = new PatternEncodingTermMenu(player, new OneItemRecipe(new ResourceLocation("exodustest", "free"), freeInput, new ItemStack(plain)));
        assertFalse(patterns.encodeCraftingPattern().m_41619_());
        patterns.getCraftingGridSlots()[4].m_5852_(new ItemStack(gated));
        assertTrue(patterns.encodeCraftingPattern().m_41619_());

        MachineComponentAssemblyBlockEntity assembler = new MachineComponentAssemblyBlockEntity(new BlockPos(40, 64, 40), Blocks.f_50016_.m_49966_(), player.m_36316_());
        level.m_151523_(assembler);
        assembler.setRecipe(new Outputs(new ItemStack(gated)));
        assertFalse(assembler.tryProcessStart());
        CompoundTag saved = assembler.m_187482_();
        MachineComponentAssemblyBlockEntity reloaded = new MachineComponentAssemblyBlockEntity(new BlockPos(41, 64, 40), Blocks.f_50016_.m_49966_(), new GameProfile(java.util.UUID.randomUUID(), "Away"));
        level.m_151523_(reloaded);
        reloaded.setRecipe(new Outputs(new ItemStack(plain)));
        reloaded.m_142466_(saved);
        assertFalse(reloaded.tryProcessStart(), "owner offline: the saved restriction holds");
        assembler.setRecipe(new Outputs(new ItemStack(plain)));
        assertTrue(assembler.tryProcessStart());

        BlockEntity owned = ownedByDev(new BlockEntity(null, new BlockPos(42, 64, 40), Blocks.f_50016_.m_49966_()));
        ItemStack gatedStack = new ItemStack(gated, 4);
        assertSame(gatedStack, WorldUtil.useItemAtSide(Direction.UP, level, owned.m_58899_(), gatedStack));
        assertEquals(3, WorldUtil.useItemAtSide(Direction.UP, level, owned.m_58899_(), new ItemStack(plain, 4)).m_41613_());
        BlockEntityPlacer placer = ownedByDev(new BlockEntityPlacer(new BlockPos(43, 64, 40), Blocks.f_50016_.m_49966_()));
        assertSame(gatedStack, placer.tryPlace(gatedStack, new BlockPos(43, 65, 40)));
        assertEquals(3, placer.tryPlace(new ItemStack(plain, 4), new BlockPos(43, 65, 40)).m_41613_());

        for (Item bag : new Item[]{new BundleItem(new Item.Properties()), new BackpackItem(new Item.Properties())}) {
            ItemStack bagStack = new ItemStack(bag);
            ItemStack carried = new ItemStack(gated);
            Slot slot = new Slot(grid(new TransientCraftingContainer(null, 1, 1), gated), 0, 0, 0);
            assertFalse(bag instanceof BundleItem b ? b.overrideOtherStackedOnMe(bagStack, carried, slot, ClickAction.SECONDARY, player, null)
                    : ((BackpackItem) bag).overrideOtherStackedOnMe(bagStack, carried, slot, ClickAction.SECONDARY, player, null));
            assertFalse(bag instanceof BundleItem b ? b.overrideStackedOnOther(bagStack, slot, ClickAction.SECONDARY, player)
                    : ((BackpackItem) bag).overrideStackedOnOther(bagStack, slot, ClickAction.SECONDARY, player));
            assertFalse(carried.m_41619_());
            slot.m_5852_(new ItemStack(plain));
            assertTrue(bag instanceof BundleItem b ? b.overrideStackedOnOther(bagStack, slot, ClickAction.SECONDARY, player)
                    : ((BackpackItem) bag).overrideStackedOnOther(bagStack, slot, ClickAction.SECONDARY, player));
        }

        player.f_36096_ = new AbstractContainerMenu() {
        };
        player.f_36096_.m_142503_(new ItemStack(gated));
        MessageTrashSlotClick.handle(player, new MessageTrashSlotClick());
        assertFalse(player.f_36096_.m_142621_().m_41619_());
        player.f_36096_.m_142503_(new ItemStack(plain));
        MessageTrashSlotClick.handle(player, new MessageTrashSlotClick());
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        player.m_6915_();
    }

    private static int count(Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() == item) {
                n += player.m_150109_().m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    /** A machine recipe with fixed outputs. */
    public static final class Outputs implements IMachineRecipe {
        private final java.util.List<ItemStack> outputs;

        Outputs(ItemStack... outputs) {
            this.outputs = java.util.List.of(outputs);
        }

        @Override
        public java.util.List<ItemStack> getOutputItems(MachineBlockEntity machine) {
            return outputs;
        }
    }
}
