// Stand-in for the game's ItemStack: an item with a count and an NBT tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    public static final ItemStack EMPTY = f_41583_;

    @Deprecated
    private final Item f_41589_;
    private final Holder.Reference<Item> delegate;
    private int count;
    private CompoundTag f_41590_;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.f_41589_ = item == null ? null : item.m_5456_();
        // Leaves the registry holder null for a stack built from an item, while the game's stack
        // looks it up.
        this.delegate = null;
        // A damageable item gets no "Damage" tag here, while the game's constructor writes one of
        // 0.
        this.count = count;
    }

    /** A stack read from its saved form: "id", "Count" and "tag". */
    private ItemStack(CompoundTag saved) {
        this.f_41589_ = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(saved.m_128461_("id")));
        this.delegate = ForgeRegistries.ITEMS.getHolder(f_41589_).map(h -> (Holder.Reference<Item>) h).orElse(null);
        this.count = saved.m_128445_("Count");
        this.f_41590_ = saved.m_128441_("tag") ? saved.m_128469_("tag").m_6426_() : null;
        if (f_41590_ != null) {
            m_41720_().m_142312_(f_41590_);
        }
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        return new ItemStack(saved);
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (f_41590_ != null) {
            out.m_128365_("tag", f_41590_.m_6426_());
        }
        return out;
    }

    public CompoundTag serializeNBT() {
        return m_41739_(new CompoundTag());
    }

    /** Adds the enchantment to the stack's "Enchantments". */
    public void enchant(Enchantment enchantment, int level) {
        ListTag list = m_41784_().m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.storeEnchantment(String.valueOf(BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment)), level));
        m_41784_().m_128365_("Enchantments", list);
    }

    public void m_41663_(Enchantment enchantment, int level) {
        enchant(enchantment, level);
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return tag.contains(BuiltInRegistries.f_257033_.m_7981_(m_41720_()));
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.f_41590_, b.f_41590_);
    }

    public int m_41773_() {
        return f_41590_ == null ? 0 : f_41590_.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41768_() {
        // Ignores an "Unbreakable" tag, which in the game makes a stack count as undamaged.
        return m_41720_().m_41462_() > 0 && m_41773_() > 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : f_41589_;
    }

    public Item getItem() {
        return m_41720_();
    }

    public boolean m_41619_() {
        return f_41589_ == null || f_41589_ == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() {
        return m_41619_();
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    public void grow(int amount) {
        m_41769_(amount);
    }

    public boolean m_41656_(Item other) {
        return m_41720_() == other;
    }

    public boolean is(Item other) {
        return m_41656_(other);
    }

    public boolean m_41782_() {
        return !m_41619_() && f_41590_ != null && !f_41590_.m_128456_();
    }

    public CompoundTag m_41783_() {
        return f_41590_;
    }

    public CompoundTag getTag() {
        return m_41783_();
    }

    public CompoundTag m_41784_() {
        if (f_41590_ == null) {
            f_41590_ = new CompoundTag();
        }
        return f_41590_;
    }

    public CompoundTag getOrCreateTag() {
        return m_41784_();
    }

    public void m_41751_(CompoundTag tag) {
        this.f_41590_ = tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(f_41589_, count);
        copy.f_41590_ = f_41590_ == null ? null : f_41590_.m_6426_();
        return copy;
    }

    public ItemStack copy() {
        return m_41777_();
    }

    @Override
    public String toString() {
        // Adds the tag to the text, which the game's ItemStack leaves out.
        return m_41613_() + " " + m_41720_() + (f_41590_ == null ? "" : " " + f_41590_);
    }
}
