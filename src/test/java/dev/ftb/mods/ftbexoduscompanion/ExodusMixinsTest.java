/*
 * Boots one server player and level through Loader, then drives enchanting, crafting terminals,
 * item-use paths, rituals, machines and world rules, asserting the behaviour the
 * ftbexoduscompanion mixins are expected to give their targets. boot runs once before any test. It
 * registers the test items, an item restriction and a recipe restriction on stage "tier2", and
 * three one-input recipes, all kept in static fields that the tests read. Helpers such as grid,
 * ownedByDev, count and view build inputs and read results. OneItemRecipe, Outputs and
 * MenuBlockEntity supply minimal recipe, machine-recipe and menu types. Tests change the shared
 * player's held items, armour, open menu, stages and attached capabilities, and static registries
 * such as the altar and offering recipe lists, so what one test leaves behind can be seen by later
 * ones.
 */
package dev.ftb.mods.ftbexoduscompanion;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import appeng.api.stacks.AEItemKey;
import appeng.menu.me.crafting.CraftConfirmMenu;
import appeng.menu.me.items.CraftingTermMenu;
import appeng.menu.me.items.PatternEncodingTermMenu;

import cofh.thermal.lib.common.block.entity.MachineBlockEntity;
import cofh.thermal.lib.util.recipes.internal.IMachineRecipe;

import com.alessandro.astages.capability.BlockStage;
import com.alessandro.astages.capability.BlockStageProvider;
import com.alessandro.astages.core.ARestriction;
import com.alessandro.astages.core.ARestrictionManager;
import com.alessandro.astages.core.wrapper.RecipeWrapper;
import com.alessandro.astages.util.AStagesUtil;
import com.brandon3055.draconicevolution.api.crafting.IFusionRecipe;
import com.brandon3055.draconicevolution.blocks.tileentity.TileFusionCraftingCore;
import com.brandon3055.draconicevolution.entity.guardian.control.ChargeUpPhase;
import com.brandon3055.draconicevolution.inventory.DraconiumChestMenu;
import com.cazsius.solcarrot.tracking.FoodList;
import com.cazsius.solcarrot.tracking.FoodTracker;
import com.glodblock.github.extendedae.container.ContainerExCraftingTerminal;
import com.hollingsworth.arsnouveau.api.mana.IManaCap;
import com.hollingsworth.arsnouveau.client.container.CraftingTerminalMenu;
import com.hollingsworth.arsnouveau.common.items.curios.JumpingRing;
import com.hollingsworth.arsnouveau.common.perk.RepairingPerk;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.klikli_dev.occultism.common.container.storage.StorageControllerContainerBase;
import com.klikli_dev.occultism.integration.jei.StorageControllerRecipeTransferHandler;
import com.mojang.authlib.GameProfile;
import com.nyfaria.manaunification.cap.ManaHolder;
import com.nyfaria.manaunification.cap.ManaHolderAttacher;
import com.sammy.malum.compability.irons_spellbooks.IronsSpellsCompat;
import com.teamdman.animus.rituals.RitualPeacefulBeckoning;

import de.ellpeck.actuallyadditions.mod.util.WorldUtil;
import de.ellpeck.naturesaura.api.NaturesAuraAPI;
import de.ellpeck.naturesaura.api.aura.type.BasicAuraType;
import de.ellpeck.naturesaura.blocks.tiles.BlockEntityNatureAltar;
import de.ellpeck.naturesaura.blocks.tiles.BlockEntityOfferingTable;
import de.ellpeck.naturesaura.blocks.tiles.BlockEntityPlacer;
import de.ellpeck.naturesaura.recipes.AltarRecipe;
import de.ellpeck.naturesaura.recipes.OfferingRecipe;

import dev.latvian.mods.rhino.Context;
import dev.latvian.mods.rhino.ScriptRuntime;
import dev.latvian.mods.rhino.Scriptable;

import io.redspace.ironsspellbooks.api.backwards_compat.FluidHelper;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.spells.echoing_strikes.EchoingArrowProjectile;

import mcjty.rftoolsstorage.craftinggrid.RFCraftingRecipe;
import mcjty.rftoolsstorage.craftinggrid.StorageCraftingTools;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientType;

import moze_intel.projecte.api.imc.WorldTransmutationEntry;
import moze_intel.projecte.utils.ItemHelper;
import moze_intel.projecte.utils.WorldTransmutations;

import mrthomas20121.thermal_extra.block.entity.MachineComponentAssemblyBlockEntity;

import net.blay09.mods.trashslot.network.MessageTrashSlotClick;
import net.favouriteless.enchanted.common.blocks.entity.CauldronBlockEntity;
import net.favouriteless.enchanted.common.recipes.CauldronTypeRecipe;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.fluids.FluidStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.util.InventoryInteractionHelper;
import net.p3pp3rf1y.sophisticatedcore.upgrades.crafting.CraftingUpgradeContainer;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.event.ClientEvents;

import org.cyclops.integratedterminals.core.terminalstorage.TerminalStorageTabIngredientComponentItemStackCraftingCommon;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.recipe.material.MaterialRecipeCache;
import slimeknights.tconstruct.tables.block.entity.table.CraftingStationBlockEntity;
import slimeknights.tconstruct.tables.block.entity.table.PartBuilderBlockEntity;

import standin.Loader;

import team.lodestar.lodestone.systems.blockentity.LodestoneBlockEntityInventory;

import wayoftime.bloodmagic.client.screens.ScreenAlchemyTable;
import wayoftime.bloodmagic.common.block.BlockAlchemyTable;
import wayoftime.bloodmagic.common.item.soul.ItemSentientScythe;
import wayoftime.bloodmagic.common.tile.TileAlchemyTable;
import wayoftime.bloodmagic.ritual.types.RitualSimpleDungeon;

import wootrevived.woot.blocks.dye_liquifier.DyeLiquifierBlock;
import wootrevived.woot.blocks.enchanted_liquifier.EnchantedLiquifierBlock;
import wootrevived.woot.blocks.fluid_infuser.FluidInfuserBlock;
import wootrevived.woot.blocks.item_infuser.ItemInfuserBlock;
import wootrevived.woot.items.mob_shard.MobShardProjectile;

/** The ftbexoduscompanion mixins, each seen through the target method it patches. */
class ExodusMixinsTest {
    /**
     * The player returned by Loader.boot(). Every test shares it, including its inventory, open
     * menu, stages and any capabilities attached to it.
     */
    private static ServerPlayer player;
    /**
     * The player's server level. The recipes from boot go into its recipe store, and the block
     * entities and entities the tests place are added here.
     */
    private static ServerLevel level;
    /**
     * mending is the enchantment the first test expects to disappear wherever it is stored or
     * offered; sharpness is the one expected to survive alongside it.
     */
    private static Enchantment mending;
    private static Enchantment sharpness;
    /**
     * Looked up by the bare id "iron_sword"; used for enchanting, as the damaged repair target,
     * and as the non-blacklisted tool.
     */
    private static Item sword;
    /**
     * Carries an item restriction on stage "tier2", so without that stage the player is expected
     * not to obtain it as a crafting output, place it or move it into bags.
     */
    private static Item gated;
    /**
     * Sole input of the recipe "exodusmixintest:locked", whose recipe id carries the restriction
     * while its output, plain, is unrestricted.
     */
    private static Item lockedInput;
    /**
     * Sole input of a recipe with no recipe restriction whose output is the gated item, so only an
     * item check can refuse it.
     */
    private static Item gatedOutputInput;
    /**
     * Sole input of the unrestricted recipe that yields plain; the case every crafting path is
     * expected to allow.
     */
    private static Item freeInput;
    /**
     * An unrestricted item, used as the allowed counterpart to gated and as the output of the
     * locked and free recipes.
     */
    private static Item plain;

    /**
     * Wraps the id in a ResourceLocation and hands it to the registry's m_7745_; both bare ids
     * ("mending") and namespaced ones ("enchanted:taglock") go through here, and the result is
     * returned without a null check.
     */
    private static <T> T registered(Registry<T> registry, String id) {
        return registry.m_7745_(new ResourceLocation(id));
    }

    /** A crafting recipe of one input (in the grid's first slot) and a result. */
    record OneItemRecipe(ResourceLocation m_6423_, Item input, ItemStack result) implements CraftingRecipe {
        /**
         * Looks at slot 0 alone: any grid whose first slot holds the input item matches, whatever
         * the other slots contain, which is why grid fills only slot 0.
         */
        @Override
        public boolean m_5818_(CraftingContainer grid, Level level) {
            return grid.m_8020_(0).m_41720_() == input;
        }

        /**
         * Hands out result.m_41777_() on each assembly rather than the field itself, unlike
         * m_8043_ below, which returns the stored stack.
         */
        @Override
        public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
            return result.m_41777_();
        }

        @Override
        public ItemStack m_8043_(RegistryAccess access) {
            return result;
        }

        /**
         * Returns no serializer; these recipes exist only through the list boot passes to the
         * level.
         */
        @Override
        public RecipeSerializer<?> m_7703_() {
            return null;
        }
    }

    /**
     * Order matters: the level comes from the player, items must be registered before the
     * restrictions and recipes that name them, and the recipe restriction reuses the same locked
     * ResourceLocation as the locked recipe so the two ids are equal.
     */
    @BeforeAll
    static void boot() {
        player = Loader.boot().player();
        level = player.serverLevel();
        mending = registered(BuiltInRegistries.ENCHANTMENT, "mending");
        sharpness = Enchantments.f_44977_;
        sword = registered(BuiltInRegistries.f_257033_, "iron_sword");
        // Each call registers a new Item under the exodusmixintest namespace; boot being
        // @BeforeAll keeps this to a single registration per name.
        gated = item("gated", new Item.Properties());
        plain = item("plain", new Item.Properties());
        lockedInput = item("locked_input", new Item.Properties());
        gatedOutputInput = item("gated_output_input", new Item.Properties());
        freeInput = item("free_input", new Item.Properties());
        // The item restriction ties gated to stage "tier2"; the test adds that stage to the player
        // only briefly, so every other check runs without it.
        ARestrictionManager.ITEM_INSTANCE.addRestriction(ARestriction.item("gated", "tier2", gated, true));
        ResourceLocation locked = new ResourceLocation("exodusmixintest", "locked");
        // Restricts the recipe by crafting type plus id, so any recipe of that type carrying the
        // id exodusmixintest:locked is expected to be refused without "tier2".
        ARestrictionManager.RECIPE_INSTANCE.addRestriction(ARestriction.recipe("locked", "tier2", new RecipeWrapper(RecipeType.f_44107_, locked)));
        // Three recipes, one per case: a restricted recipe with a free output, a free recipe with
        // a gated output, and a recipe free on both counts; the stage test loops over their
        // inputs.
        level.m_7465_().m_44024_(List.of(new OneItemRecipe(locked, lockedInput, new ItemStack(plain)),
                new OneItemRecipe(new ResourceLocation("exodusmixintest", "gated_output"), gatedOutputInput, new ItemStack(gated)),
                new OneItemRecipe(new ResourceLocation("exodusmixintest", "free"), freeInput, new ItemStack(plain))));
    }

    /**
     * Registers a fresh Item built from the given properties as exodusmixintest:name and returns
     * what m_122965_ returns; nothing guards against registering the same name twice.
     */
    private static Item item(String name, Item.Properties properties) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("exodusmixintest", name), new Item(properties));
    }

    /**
     * A one-entry enchantment list at level 1, in the form EnchantmentHelper.storeEnchantment
     * writes, ready to be put under "Enchantments" or "StoredEnchantments".
     */
    private static ListTag enchantments(String id) {
        ListTag list = new ListTag();
        list.add(EnchantmentHelper.storeEnchantment(id, 1));
        return list;
    }

    /**
     * Reads the list under key with 10, the NBT type number for compound tags, so each entry can
     * be cast to CompoundTag. The ids are joined with spaces and trimmed: mending then sharpness
     * gives "minecraft:mending minecraft:sharpness", and an empty list gives "".
     */
    private static String ids(ItemStack stack, String key) {
        StringBuilder ids = new StringBuilder();
        stack.m_41784_().m_128437_(key, 10).forEach(t -> ids.append(((CompoundTag) t).m_128461_("id")).append(' '));
        return ids.toString().trim();
    }

    /**
     * Covers four ways mending can reach a stack: loading saved NBT, enchanting a live stack,
     * setting enchantments from a map, and the enchanting-table offer list.
     */
    @Test
    void disabledEnchantmentsAreStrippedRefusedAndNotOffered() {
        // A saved enchanted book whose only stored enchantment is mending; with that removed
        // nothing is left, and loading is expected to give Items.f_42517_ instead of
        // Items.f_42690_.
        CompoundTag book = new ItemStack(Items.f_42690_).m_41739_(new CompoundTag());
        CompoundTag bookTag = new CompoundTag();
        bookTag.m_128365_("StoredEnchantments", enchantments("minecraft:mending"));
        book.m_128365_("tag", bookTag);
        assertSame(Items.f_42517_, ItemStack.m_41712_(book).m_41720_());

        // A saved sword holding mending 1 and sharpness 2; after loading, only the sharpness entry
        // is expected under "Enchantments".
        CompoundTag swordTag = new CompoundTag();
        ListTag both = enchantments("minecraft:mending");
        both.add(EnchantmentHelper.storeEnchantment("minecraft:sharpness", 2));
        swordTag.m_128365_("Enchantments", both);
        CompoundTag saved = new ItemStack(sword).m_41739_(new CompoundTag());
        saved.m_128365_("tag", swordTag);
        assertEquals("minecraft:sharpness", ids(ItemStack.m_41712_(saved), "Enchantments"));

        // Two live enchanting calls, enchant for mending and m_41663_ for sharpness; only
        // sharpness is expected to be recorded.
        ItemStack stack = new ItemStack(sword);
        stack.enchant(mending, 1);
        stack.m_41663_(sharpness, 1);
        assertEquals("minecraft:sharpness", ids(stack, "Enchantments"));

        ItemStack enchantedBook = new ItemStack(Items.f_42690_);
        EnchantedBookItem.addEnchantment(enchantedBook, new EnchantmentInstance(mending, 1));
        // A LinkedHashMap fixes the order as mending then sharpness; setEnchantments is checked on
        // the book (StoredEnchantments) and on a fresh sword (Enchantments), and both should keep
        // sharpness alone.
        Map<Enchantment, Integer> set = new LinkedHashMap<>();
        set.put(mending, 1);
        set.put(sharpness, 3);
        EnchantmentHelper.setEnchantments(set, enchantedBook);
        assertEquals("minecraft:sharpness", ids(enchantedBook, "StoredEnchantments"));
        ItemStack other = new ItemStack(sword);
        EnchantmentHelper.setEnchantments(set, other);
        assertEquals("minecraft:sharpness", ids(other, "Enchantments"));

        // Offers at level 30 must exclude mending; the second assertion stops the first from
        // passing on an empty list.
        assertTrue(EnchantmentHelper.getAvailableEnchantmentResults(30, other, false).stream().noneMatch(i -> i.f_44947_ == mending));
        assertFalse(EnchantmentHelper.getAvailableEnchantmentResults(30, other, false).isEmpty());
    }

    /**
     * Places one stack of the input in slot 0 and returns the same container so it can be passed
     * inline; other slots keep whatever they held.
     */
    private static <C extends Container> C grid(C container, Item input) {
        container.m_6836_(0, new ItemStack(input));
        return container;
    }

    /**
     * Attaches a BlockStage whose owner is the shared player's m_20148_ value, then adds the block
     * entity to the level, so stage checks made at that position find the boot player as owner.
     */
    private static <T extends BlockEntity> T ownedByDev(T blockEntity) {
        BlockStage stage = new BlockStage();
        stage.setOwner(player.m_20148_());
        blockEntity.attachCapability(BlockStageProvider.BLOCK_STAGE, stage);
        level.m_151523_(blockEntity);
        return blockEntity;
    }

    /**
     * Exercises every path that should honour stages: AE2 autocrafting, many crafting terminals,
     * pattern encoding, a Thermal machine, block-driven item use, bag insertion and the trash
     * slot.
     */
    @Test
    void stageGatesBlockRestrictedCraftsAndItems() {
        // Without "tier2", a crafting job for gated is expected not to start and one for plain to
        // start, giving startedJobs sizes 0 and 1.
        CraftConfirmMenu confirm = new CraftConfirmMenu(player, () -> Map.of(AEItemKey.of(new ItemStack(gated)), 1L));
        confirm.startJob();
        assertTrue(confirm.startedJobs.isEmpty());
        confirm = new CraftConfirmMenu(player, () -> Map.of(AEItemKey.of(new ItemStack(plain)), 1L));
        confirm.startJob();
        assertEquals(1, confirm.startedJobs.size());
        // The stage is held only across startJob and removed straight after, so the later checks
        // run stage-less; startedJobs still counts the job begun while it was held.
        AStagesUtil.addStage(player, "tier2");
        confirm = new CraftConfirmMenu(player, () -> Map.of(AEItemKey.of(new ItemStack(gated)), 1L));
        confirm.startJob();
        AStagesUtil.removeStage(player, "tier2");
        assertEquals(1, confirm.startedJobs.size(), "the player holds the stage");

        // free is true only for freeInput, so most terminals must show a result for the free
        // recipe and none for either the locked recipe or the gated output.
        for (Item input : new Item[]{lockedInput, gatedOutputInput, freeInput}) {
            boolean free = input == freeInput;
            CraftingTermMenu ae2 = new CraftingTermMenu(player);
            grid(ae2.getCraftingGrid(), input);
            ae2.updateCurrentRecipeAndOutput(true);
            assertEquals(free, !ae2.getOutputSlot().m_7993_().m_41619_(), "AE2 crafting terminal");
            // A refused craft must also leave no current recipe, not just an empty output slot.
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
            // The crafting grid is built with a null menu, and the result goes into a separate
            // ResultContainer read afterwards.
            new DraconiumChestMenu().slotChangedCraftingGrid(0, level, player, grid(new TransientCraftingContainer(null, 3, 3), input), result);
            // This path checks the output item only: lockedInput yields plain, which is allowed,
            // so it shows a result, while gatedOutputInput's gated output is refused.
            assertEquals(free || input == lockedInput, !result.m_8020_(0).m_41619_(), "Draconium chest (items only)");

            result = new ResultContainer();
            new CraftingUpgradeContainer().updateCraftingResult(level, player, grid(new TransientCraftingContainer(null, 3, 3), input), result, null);
            assertEquals(free, !result.m_8020_(0).m_41619_(), "Sophisticated crafting upgrade");

            CraftingStationBlockEntity station = new CraftingStationBlockEntity();
            grid(station.getCraftingInventory(), input);
            // This path checks the recipe only: gatedOutputInput's recipe is unrestricted, so its
            // gated result appears, while the locked recipe gives nothing.
            assertEquals(free || input == gatedOutputInput, !station.calcResult(player).m_41619_(), "Tinkers station (recipe only)");

            // The stored recipe's result is set by hand to gated for gatedOutputInput and plain
            // otherwise, matching the level recipes. Inventory counts accumulate across loop
            // passes, so the check compares against before; the free pass goes from n to n + 1,
            // the others leave n.
            RFCraftingRecipe stored = new RFCraftingRecipe();
            grid(stored.getInventory(), input);
            stored.setResult(input == gatedOutputInput ? new ItemStack(gated) : new ItemStack(plain));
            int before = count(plain) + count(gated);
            StorageCraftingTools.craftItems(player, 1, stored, null);
            assertEquals(free ? before + 1 : before, count(plain) + count(gated), "RFTools storage");
        }

        // A pattern for the restricted recipe encodes to an empty stack, and one for the free
        // recipe does not; putting gated into grid slot index 4 then makes even the free pattern
        // encode to empty.
        PatternEncodingTermMenu patterns = new PatternEncodingTermMenu(player, new OneItemRecipe(new ResourceLocation("exodusmixintest", "locked"), lockedInput, new ItemStack(plain)));
        assertTrue(patterns.encodeCraftingPattern().m_41619_());
        patterns = new PatternEncodingTermMenu(player, new OneItemRecipe(new ResourceLocation("exodusmixintest", "free"), freeInput, new ItemStack(plain)));
        assertFalse(patterns.encodeCraftingPattern().m_41619_());
        patterns.getCraftingGridSlots()[4].m_5852_(new ItemStack(gated));
        assertTrue(patterns.encodeCraftingPattern().m_41619_());

        // The assembler is owned by the player's profile, so a gated output is refused. Its saved
        // tag is then loaded into a second assembler owned by an unknown profile whose own recipe
        // yields plain, and that one is still expected to refuse after the load.
        MachineComponentAssemblyBlockEntity assembler = new MachineComponentAssemblyBlockEntity(new BlockPos(40, 64, 40), Blocks.f_50016_.m_49966_(), player.m_36316_());
        level.m_151523_(assembler);
        assembler.setRecipe(new Outputs(new ItemStack(gated)));
        assertFalse(assembler.tryProcessStart());
        CompoundTag saved = assembler.m_187482_();
        MachineComponentAssemblyBlockEntity reloaded = new MachineComponentAssemblyBlockEntity(new BlockPos(41, 64, 40), Blocks.f_50016_.m_49966_(), new GameProfile(UUID.randomUUID(), "Away"));
        level.m_151523_(reloaded);
        reloaded.setRecipe(new Outputs(new ItemStack(plain)));
        reloaded.m_142466_(saved);
        assertFalse(reloaded.tryProcessStart(), "owner offline: the saved restriction holds");
        assembler.setRecipe(new Outputs(new ItemStack(plain)));
        // With a plain output the original assembler starts, showing the refusals above come from
        // the output item.
        assertTrue(assembler.tryProcessStart());

        BlockEntity owned = ownedByDev(new BlockEntity(null, new BlockPos(42, 64, 40), Blocks.f_50016_.m_49966_()));
        ItemStack gatedStack = new ItemStack(gated, 4);
        // The gated stack comes back as the same object, unused; a plain stack of 4 is used once,
        // leaving 3.
        assertSame(gatedStack, WorldUtil.useItemAtSide(Direction.UP, level, owned.m_58899_(), gatedStack));
        assertEquals(3, WorldUtil.useItemAtSide(Direction.UP, level, owned.m_58899_(), new ItemStack(plain, 4)).m_41613_());
        // The placer follows the same rule as useItemAtSide: gated returned untouched, plain 4
        // reduced to 3.
        BlockEntityPlacer placer = ownedByDev(new BlockEntityPlacer(new BlockPos(43, 64, 40), Blocks.f_50016_.m_49966_()));
        assertSame(gatedStack, placer.tryPlace(gatedStack, new BlockPos(43, 65, 40)));
        assertEquals(3, placer.tryPlace(new ItemStack(plain, 4), new BlockPos(43, 65, 40)).m_41613_());

        // For a bundle and a backpack, a gated stack is refused in both click directions and the
        // carried stack stays non-empty; once the slot holds plain, putting the bag onto it
        // succeeds.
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

        // An empty anonymous menu stands in as the open menu so its carried stack can be set; a
        // carried gated stack should survive a trash click, a carried plain stack should be
        // cleared.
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

    /**
     * Sums stack sizes across all m_6643_ slots of the player's inventory that hold the item, so
     * split stacks are counted together.
     */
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
        private final List<ItemStack> outputs;

        Outputs(ItemStack... outputs) {
            this.outputs = List.of(outputs);
        }

        @Override
        public List<ItemStack> getOutputItems(MachineBlockEntity machine) {
            return outputs;
        }
    }

    /**
     * A fresh anonymous Level built from Level.f_46428_ and true, separate from the shared server
     * level; the alchemy-table and part-builder checks place block entities in it.
     */
    private static Level clientLevel() {
        return new Level(Level.f_46428_, true) {
        };
    }

    /**
     * Expects each target to return a normal result, or leave state unchanged, on inputs such as
     * null arguments, unloaded partners, missing capabilities and malformed data, rather than
     * throwing.
     */
    @Test
    void crashFixesKeepTargetsRunning() {
        assertTrue(new RitualSimpleDungeon().activateRitual(null, null, UUID.randomUUID()));

        // Alchemy table use at the slave position goes through four states: no tile gives FAIL, a
        // master that is not loaded gives FAIL, a loaded master pointing back gives SUCCESS, and a
        // master pointing elsewhere gives CONSUME and removes the slave tile.
        BlockAlchemyTable table = new BlockAlchemyTable();
        BlockPos slave = new BlockPos(50, 64, 50);
        BlockPos master = new BlockPos(51, 64, 50);
        assertEquals(InteractionResult.FAIL, table.m_6227_(null, level, slave, player, InteractionHand.MAIN_HAND, null));
        TileAlchemyTable slaveTile = new TileAlchemyTable(slave, table.m_49966_());
        slaveTile.setInitialTableParameters(true, master);
        level.m_151523_(slaveTile);
        level.setLoaded(master, false);
        assertEquals(InteractionResult.FAIL, table.m_6227_(null, level, slave, player, InteractionHand.MAIN_HAND, null));
        level.setLoaded(master, true);
        TileAlchemyTable masterTile = new TileAlchemyTable(master, table.m_49966_());
        masterTile.setInitialTableParameters(false, slave);
        level.m_151523_(masterTile);
        assertEquals(InteractionResult.SUCCESS, table.m_6227_(null, level, slave, player, InteractionHand.MAIN_HAND, null));
        masterTile.setInitialTableParameters(false, new BlockPos(0, 0, 0));
        assertEquals(InteractionResult.CONSUME, table.m_6227_(null, level, slave, player, InteractionHand.MAIN_HAND, null));
        assertNull(level.m_7702_(slave));
        Level client = clientLevel();
        TileAlchemyTable orphan = new TileAlchemyTable(slave, table.m_49966_());
        client.m_151523_(orphan);
        // A neighbour change in the separate level must leave the orphaned tile in place, as the
        // same object.
        table.onNeighborChange(null, client, slave, master);
        assertSame(orphan, client.m_7702_(slave));

        // Temporarily makes the server player the client player with an empty menu open; after
        // m_7856_ the open menu and current screen are expected to be null and the screen not
        // initialised, and the previous client player is restored afterwards.
        Minecraft mc = Minecraft.m_91087_();
        Player clientPlayer = mc.f_91074_;
        mc.f_91074_ = player;
        player.f_36096_ = new AbstractContainerMenu() {
        };
        ScreenAlchemyTable screen = new ScreenAlchemyTable(null);
        mc.m_91152_(screen);
        screen.m_7856_();
        assertNull(player.f_36096_);
        assertNull(mc.f_91080_);
        assertFalse(screen.initialised);
        mc.f_91074_ = clientPlayer;

        // Using the scythe through the use-item packet must not sweep (0 sweeps), while m_6674_ on
        // the same hand sweeps once; the hand is emptied afterwards.
        ItemSentientScythe scythe = new ItemSentientScythe(new Item.Properties());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(scythe));
        new ServerboundUseItemPacket(InteractionHand.MAIN_HAND).m_5797_(player.f_8906_);
        assertEquals(0, scythe.sweeps);
        player.m_6674_(InteractionHand.MAIN_HAND);
        assertEquals(1, scythe.sweeps);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        TileFusionCraftingCore core = new TileFusionCraftingCore();
        IFusionRecipe fusion = new IFusionRecipe() {
        };
        // A null active recipe is expected to be ignored, so the fusion recipe set first is still
        // active.
        core.setActiveRecipe(fusion);
        core.setActiveRecipe(null);
        assertSame(fusion, core.getActiveRecipe());

        // After initPhase and one server tick, and again after initPhase and one client tick,
        // neither disableFlight nor trapPlayers may be set.
        ChargeUpPhase phase = new ChargeUpPhase();
        phase.initPhase();
        phase.serverTick();
        assertFalse(phase.disableFlight || phase.trapPlayers);
        phase.initPhase();
        phase.clientTick();
        assertFalse(phase.disableFlight || phase.trapPlayers);

        // After one tick at (1, 2, 3) the last homing position should equal that point; the two
        // vectors are compared by their toString text.
        EchoingArrowProjectile arrow = new EchoingArrowProjectile(new EntityType<>(null), level);
        arrow.m_6034_(1, 2, 3);
        arrow.m_8119_();
        assertEquals(new Vec3(1, 2, 3).toString(), arrow.getLastHomingPosition().toString());

        // Three cases: an empty input returns FluidStack.EMPTY itself, an amount of 0 returns it
        // too, and 250 gives a copy holding 250.
        assertSame(FluidStack.EMPTY, FluidHelper.copyWithAmount(FluidStack.EMPTY, 100));
        FluidStack water = new FluidStack(new ResourceLocation("water"), 1000);
        assertSame(FluidStack.EMPTY, FluidHelper.copyWithAmount(water, 0));
        assertEquals(250, FluidHelper.copyWithAmount(water, 250).getAmount());

        // Generating 50 mana through the Malum compat path must leave the player's Iron's
        // Spellbooks mana at 0.
        IronsSpellsCompat.generateMana(player, 50);
        assertEquals(0, MagicData.getPlayerMagicData(player).getMana());

        // A one-element array lets the anonymous capability change its Ars mana of 100; both it
        // and the unified holder at 45 are attached, and the checks expect spending to come from
        // the unified holder alone.
        double[] arsMana = {100};
        player.attachCapability(CapabilityRegistry.MANA_CAPABILITY, new IManaCap() {
            public double getCurrentMana() {
                return arsMana[0];
            }

            public double removeMana(double amount) {
                return arsMana[0] -= amount;
            }
        });
        ManaHolder unified = new ManaHolder();
        unified.setCurrentMana(45);
        player.attachCapability(ManaHolderAttacher.MANA_HOLDER, unified);
        // The jump succeeds and costs 10 from the unified holder: 45 becomes 35.
        assertTrue(JumpingRing.doJump(player));
        assertEquals(35, unified.getCurrentMana());
        ItemStack damaged = new ItemStack(sword);
        damaged.m_41721_(5);
        ItemStack helmet = new ItemStack(registered(BuiltInRegistries.f_257033_, "leather_helmet"));
        ListTag perks = new ListTag();
        perks.add(StringTag.m_129297_("ars_nouveau:thread_repairing"));
        helmet.m_41784_().m_128365_("perks", perks);
        player.m_8061_(EquipmentSlot.HEAD, helmet);
        // Repair with the thread_repairing perk worn takes 20 mana (35 to 15) and lowers damage
        // from 5 to 3; the helmet is removed right after.
        RepairingPerk.attemptRepair(damaged, player);
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        assertEquals(15, unified.getCurrentMana());
        assertEquals(3, damaged.m_41773_(), "one point, and one for the worn perk");
        // With 15 mana left, which is not above the cost, a second repair changes nothing, and the
        // Ars mana is still 100 at the end.
        RepairingPerk.attemptRepair(damaged, player);
        assertEquals(3, damaged.m_41773_(), "15 mana is not more than the cost");
        assertEquals(100, arsMana[0]);

        Scriptable scope = new Scriptable() {
        };
        Context cx = new Context();
        // Before enterTopCall there is no activation to record, so it stays null; after
        // enterTopCall the scope becomes the activation.
        ScriptRuntime.enterActivationFunction(cx, scope);
        assertNull(cx.getActivation());
        cx.enterTopCall(scope);
        ScriptRuntime.enterActivationFunction(cx, scope);
        assertSame(scope, cx.getActivation());

        // Eating before the player has a FoodList must not throw; once one is attached, the next
        // eat is recorded in it.
        FoodTracker.onFoodEaten(new LivingEntityUseItemEvent.Finish(player, new ItemStack(plain)));
        FoodList foods = new FoodList();
        player.attachCapability(FoodList.FOOD_CAPABILITY, foods);
        FoodTracker.onFoodEaten(new LivingEntityUseItemEvent.Finish(player, new ItemStack(plain)));
        assertTrue(foods.hasEaten(plain));

        // A valid id is cached; after registering "Not An Id" the whole variant list is expected
        // to be empty, including tconstruct:iron.
        MaterialRecipeCache.registerRecipe("tconstruct:iron");
        assertEquals("[tconstruct:iron]", MaterialRecipeCache.getAllVariants().toString());
        MaterialRecipeCache.registerRecipe("Not An Id");
        assertTrue(MaterialRecipeCache.getAllVariants().isEmpty());

        // The inventory starts with 9 slots. Loading a saved Size of 4 keeps 9 and leaves the
        // saved tag's Size at 4, while a Size of 12 grows it to 12, so a saved size smaller than
        // the current one never shrinks it.
        LodestoneBlockEntityInventory inventory = new LodestoneBlockEntityInventory(9);
        CompoundTag saved = new CompoundTag();
        CompoundTag items = new CompoundTag();
        items.m_128405_("Size", 4);
        saved.m_128365_("inventory", items);
        inventory.load(saved, "inventory");
        assertEquals(9, inventory.getSlots());
        assertEquals(4, items.m_128451_("Size"));
        items.m_128405_("Size", 12);
        inventory.load(saved, "inventory");
        assertEquals(12, inventory.getSlots());

        // Writing tag b removes key c from the same compound partway through the write, after a
        // and b were inserted and before c is reached; the write must not throw, and the last byte
        // written must be 0, the NBT end marker closing the compound.
        CompoundTag written = new CompoundTag();
        written.m_128405_("a", 1);
        written.m_128365_("b", new Tag() {
            public byte m_7060_() {
                return TAG_BYTE;
            }

            public Tag m_6426_() {
                return this;
            }

            public String m_7916_() {
                return "b";
            }

            @Override
            public void m_6434_(DataOutput output) throws IOException {
                written.m_128473_("c");
                output.writeByte(1);
            }
        });
        written.m_128405_("c", 3);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertDoesNotThrow(() -> written.write(new DataOutputStream(bytes)));
        assertEquals(0, bytes.toByteArray()[bytes.size() - 1]);

        // Lookups return null until a recipe is added to the static RECIPES list, then return that
        // recipe object; these additions persist for later tests.
        assertNull(new BlockEntityNatureAltar().getRecipeForInput(new ItemStack(plain)));
        AltarRecipe altar = new AltarRecipe(new ItemStack(plain), new ItemStack(gated));
        BlockEntityNatureAltar.RECIPES.add(altar);
        assertSame(altar, new BlockEntityNatureAltar().getRecipeForInput(new ItemStack(plain)));
        assertNull(new BlockEntityOfferingTable().getRecipe(new ItemStack(plain)));
        OfferingRecipe offering = new OfferingRecipe(new ItemStack(plain), new ItemStack(gated));
        BlockEntityOfferingTable.RECIPES.add(offering);
        assertSame(offering, new BlockEntityOfferingTable().getRecipe(new ItemStack(plain)));
        // The part builder sits in a separate level, and the synced map is expected to be stored
        // as the same object.
        PartBuilderBlockEntity partBuilder = new PartBuilderBlockEntity(new BlockPos(0, 1, 0), Blocks.f_50016_.m_49966_());
        clientLevel().m_151523_(partBuilder);
        Map<String, Integer> synced = Map.of("exodusmixintest:pick_head", 2);
        partBuilder.syncRecipes(synced);
        assertSame(synced, partBuilder.getCurrentRecipes());

        // Three ingredient views: one plain stack, an empty one, and eight gated alternatives. The
        // menu has a player-inventory slot first and then the nine grid slots. Only s0 and s2 are
        // expected, since the empty view writes nothing, and s2 holds 5 entries out of the 8
        // given.
        List<IRecipeSlotView> inputs = List.of(view(new ItemStack(plain)), view(), view(Stream.generate(() -> new ItemStack(gated)).limit(8).toArray(ItemStack[]::new)));
        AbstractContainerMenu storage = new AbstractContainerMenu() {
        };
        storage.f_38839_.add(new Slot(player.m_150109_(), 0, 0, 0));
        TransientCraftingContainer craftGrid = new TransientCraftingContainer(storage, 3, 3);
        for (int i = 0; i < 9; i++) {
            storage.f_38839_.add(new Slot(craftGrid, i, 0, 0));
        }
        CompoundTag transfer = new StorageControllerRecipeTransferHandler().recipeToNbt(storage, role -> inputs);
        assertEquals(Set.of("s0", "s2"), transfer.m_128431_());
        assertEquals(5, transfer.m_128437_("s2", 10).size());

        // The boss stands on a block placed just below it; its source entity is expected to be the
        // shared player, and a death caused by the player must add MOB_SHARD_KILLED_BY_PROJECTILE
        // to its m_19880_ collection.
        AbstractBossEntity boss = (AbstractBossEntity) registered(BuiltInRegistries.f_256780_, "block_factorys_bosses:boss").m_20615_(level);
        boss.m_6034_(10, 64, 10);
        level.m_46597_(new BlockPos(10, 63, 10), Blocks.f_50062_.m_49966_());
        level.m_7967_(boss);
        assertSame(player, boss.getSourceEntity());
        boss.dropAllDeathLoot(new DamageSource(player, player));
        assertTrue(boss.m_19880_().contains(MobShardProjectile.MOB_SHARD_KILLED_BY_PROJECTILE));

        // While the boss asks for a black screen, the camera stays active through 25 ticks, and
        // one tick after the request is cleared it stops. A bare CinematicEntity started
        // afterwards must also have ended by 201 ticks.
        boss.setCinematicBlackScreen(true);
        BossesRiseClientCinematicCamera.startCinematicCamera(boss);
        for (int tick = 0; tick < 25; tick++) {
            ClientEvents.onTick(null);
        }
        assertTrue(BossesRiseClientCinematicCamera.isCameraActive());
        boss.setCinematicBlackScreen(false);
        ClientEvents.onTick(null);
        assertFalse(BossesRiseClientCinematicCamera.isCameraActive());
        ClientEvents.onTick(null);
        BossesRiseClientCinematicCamera.startCinematicCamera(new CinematicEntity() {
        });
        for (int tick = 0; tick < 201; tick++) {
            ClientEvents.onTick(null);
        }
        assertFalse(BossesRiseClientCinematicCamera.isCameraActive());

        // Each of the four woot block states, used with plain in hand on a block holding a
        // MenuBlockEntity, must return SUCCESS and leave a menu open; with an empty hand the fluid
        // infuser returns PASS.
        BlockPos machine = new BlockPos(60, 64, 60);
        level.m_151523_(new MenuBlockEntity(machine));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(plain));
        BlockHitResult hit = new BlockHitResult(Vec3.f_82478_, Direction.UP, machine, false);
        for (Object state : new Object[]{new FluidInfuserBlock.State(), new ItemInfuserBlock.State(), new DyeLiquifierBlock.State(), new EnchantedLiquifierBlock.State()}) {
            player.m_6915_();
            InteractionResult used = state instanceof FluidInfuserBlock.State s ? s.m_60664_(level, player, InteractionHand.MAIN_HAND, hit)
                    : state instanceof ItemInfuserBlock.State s ? s.m_60664_(level, player, InteractionHand.MAIN_HAND, hit)
                    : state instanceof DyeLiquifierBlock.State s ? s.m_60664_(level, player, InteractionHand.MAIN_HAND, hit)
                    : ((EnchantedLiquifierBlock.State) state).m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
            assertEquals(InteractionResult.SUCCESS, used);
            assertTrue(player.f_36096_ != null);
        }
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_6915_();
        assertEquals(InteractionResult.PASS, new FluidInfuserBlock.State().m_60664_(level, player, InteractionHand.MAIN_HAND, hit));
    }

    /**
     * Ignores the requested ingredient type and streams the given stacks cast to T; no stacks
     * gives an empty stream, which is how the middle view in the transfer check stays empty.
     */
    private static IRecipeSlotView view(ItemStack... stacks) {
        return new IRecipeSlotView() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> Stream<T> getIngredients(IIngredientType<T> type) {
                return (Stream<T>) Stream.of(stacks);
            }
        };
    }

    /** A block entity that opens a menu. */
    static class MenuBlockEntity extends BlockEntity implements MenuProvider {
        MenuBlockEntity(BlockPos pos) {
            super(null, pos, Blocks.f_50016_.m_49966_());
        }

        @Override
        public Component m_5446_() {
            return null;
        }

        @Override
        public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
            return new AbstractContainerMenu() {
            };
        }
    }

    /**
     * A damaged diamond sword (damage 3), named by this test as being in the talisman's blacklist
     * tag, must not count as repairable, while an iron sword with the same damage must.
     */
    @Test
    void repairTalismanRefusesDamagedToolsInItsBlacklistTag() {
        ItemStack blacklisted = new ItemStack(registered(BuiltInRegistries.f_257033_, "diamond_sword"));
        blacklisted.m_41721_(3);
        assertFalse(ItemHelper.isRepairableDamagedItem(blacklisted));
        ItemStack tool = new ItemStack(sword);
        tool.m_41721_(3);
        assertTrue(ItemHelper.isRepairableDamagedItem(tool));
    }

    /**
     * Checks rules the loaded test pack sets: aura types per dimension, a ritual mob deny list,
     * transmutation pruning, taglock heads, food values, powder snow boots, a hidden helper
     * entity, aquifer fluid and backpack interaction.
     */
    @Test
    void packRulesApply() {
        ServerLevel hyperbox = player.f_8924_.createLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("hyperbox", "box_1")));
        ServerLevel nether = player.f_8924_.createLevel(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether")));
        // A hyperbox dimension counts as overworld aura, as does the shared level, while the
        // nether does not; an aura type keyed on the nether is also absent from the hyperbox.
        assertTrue(NaturesAuraAPI.TYPE_OVERWORLD.isPresentInLevel(hyperbox));
        assertTrue(NaturesAuraAPI.TYPE_OVERWORLD.isPresentInLevel(level));
        assertFalse(NaturesAuraAPI.TYPE_OVERWORLD.isPresentInLevel(nether));
        assertFalse(new BasicAuraType(nether.m_46472_()).isPresentInLevel(hyperbox));

        // Both mob types are registered before the rebuild, so the deny rule is expected to decide
        // by type id: denied_mob excluded, allowed_mob kept.
        EntityType<?> denied = Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("exodusmixintest", "denied_mob"), new EntityType<>(null));
        EntityType<?> allowed = Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("exodusmixintest", "allowed_mob"), new EntityType<>(null));
        RitualPeacefulBeckoning ritual = new RitualPeacefulBeckoning();
        assertTrue(ritual.rebuildList());
        assertFalse(ritual.getTargets().contains(denied));
        assertTrue(ritual.getTargets().contains(allowed));

        // Of four registered transmutations, three name Blocks.f_50062_ or Blocks.f_49992_ in some
        // position; after init only kept, built from fresh blocks alone, is expected to remain.
        BlockState stone = new Block().m_49966_();
        BlockState cobble = new Block().m_49966_();
        WorldTransmutationEntry kept = new WorldTransmutationEntry(stone, cobble, stone);
        WorldTransmutations.register(new WorldTransmutationEntry(Blocks.f_50062_.m_49966_(), stone, stone));
        WorldTransmutations.register(new WorldTransmutationEntry(stone, cobble, Blocks.f_50062_.m_49966_()));
        WorldTransmutations.register(new WorldTransmutationEntry(Blocks.f_49992_.m_49966_(), stone, cobble));
        WorldTransmutations.register(kept);
        WorldTransmutations.init();
        assertEquals(List.of(kept), WorldTransmutations.getWorldTransmutations());

        // The recipe's taglock names a random entity, but Bob's taglock is what goes into the
        // cauldron; after one server tick the output's SkullOwner must carry Bob's UUID and the
        // name "Bob".
        Item taglock = registered(BuiltInRegistries.f_257033_, "enchanted:taglock");
        ItemStack recipeTaglock = new ItemStack(taglock);
        recipeTaglock.m_41784_().m_128362_("entity", UUID.randomUUID());
        CauldronTypeRecipe headRecipe = new CauldronTypeRecipe(NonNullList.m_122780_(1, ItemStack.f_41583_), new ItemStack(Items.f_42680_));
        headRecipe.getItemsIn().set(0, recipeTaglock);
        CauldronBlockEntity cauldron = new CauldronBlockEntity(new BlockPos(70, 64, 70), Blocks.f_50016_.m_49966_(), headRecipe);
        UUID bob = UUID.randomUUID();
        ItemStack bobsTaglock = new ItemStack(taglock);
        bobsTaglock.m_41784_().m_128362_("entity", bob);
        bobsTaglock.m_41784_().m_128359_("entityName", "Bob");
        cauldron.addItem(bobsTaglock);
        CauldronBlockEntity.serverTick(level, cauldron.m_58899_(), null, cauldron);
        CompoundTag owner = cauldron.getItemOut().m_41784_().m_128469_("SkullOwner");
        assertEquals(bob, owner.m_128342_("Id"));
        assertEquals("Bob", owner.m_128461_("Name"));

        // Glowing bread must have food properties with a value of 10 from m_38744_, while the
        // plain test item has none.
        assertEquals(10, registered(BuiltInRegistries.f_257033_, "reliquary:glowing_bread").getFoodProperties().m_38744_());
        assertNull(plain.getFoodProperties());

        // Beyond the game's leather boots: boots a data pack makes freeze-immune (the test pack's tag).
        Item furBoots = item("fur_boots", new Item.Properties());
        assertFalse(PowderSnowBlock.canEntityWalkOnPowderSnow(player));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(furBoots));
        assertTrue(PowderSnowBlock.canEntityWalkOnPowderSnow(player));
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);

        // The helper and an item entity stand at the same spot over a block; a query box around
        // them with an accept-all filter must return the item entity alone.
        Entity helper = registered(BuiltInRegistries.f_256780_, "ftblh:little_helper").m_20615_(level);
        Entity other = new ItemEntity(EntityType.ITEM, level);
        helper.m_6034_(80, 64, 80);
        other.m_6034_(80, 64, 80);
        level.m_46597_(new BlockPos(80, 63, 80), Blocks.f_50062_.m_49966_());
        level.m_7967_(helper);
        level.m_7967_(other);
        assertEquals(List.of(other), level.m_6443_(Entity.class, new AABB(79, 63, 79, 81, 65, 81), e -> true));

        // Below sea level 63, at y -40 and y -60, both the aquifer and the generator's fluid
        // picker must return the very state given in the settings.
        BlockState water = new Block().m_49966_();
        assertSame(water, new Aquifer.NoiseBasedAquifer().computeFluidType(0, -40, 0, new Aquifer.FluidStatus(63, water), 64));
        assertSame(water, NoiseBasedChunkGenerator.createFluidPicker(new NoiseGeneratorSettings(63, water)).m_183538_(0, -60, 0).m_188405_(-60));

        // A backpack interaction with plain against a block holding a MenuBlockEntity is expected
        // to report false.
        level.m_151523_(new MenuBlockEntity(new BlockPos(90, 64, 90)));
        assertFalse(InventoryInteractionHelper.tryInventoryInteraction(new UseOnContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(plain), new BlockPos(90, 64, 90), Direction.UP)));
    }
}
