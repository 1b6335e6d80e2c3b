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
}
