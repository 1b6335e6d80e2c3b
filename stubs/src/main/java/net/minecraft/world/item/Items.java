// Stand-in for the game's Items: the built-in items the callers name.
package net.minecraft.world.item;

public class Items {
    /**
     * A plain Item here, while the game's air item is bound to the air block.
     */
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item AIR = f_41852_;
    public static final Item f_42589_ = new Item(new Item.Properties().m_41487_(1));
    public static final Item POTION = f_42589_;
    public static final Item NETHER_WART = new Item(new Item.Properties());
    public static final Item f_42517_ = new Item(new Item.Properties());
    public static final Item f_42690_ = new EnchantedBookItem(new Item.Properties().m_41487_(1));
    public static final Item f_42680_ = new Item(new Item.Properties());
    public static final Item f_42393_ = new Item(new Item.Properties().m_41487_(1));
    public static final Item f_42613_ = new Item(new Item.Properties());
    public static final Item f_42713_ = new Item(new Item.Properties().m_41487_(1));
}
