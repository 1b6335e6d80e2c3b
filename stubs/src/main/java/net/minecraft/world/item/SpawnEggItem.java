// Stand-in for the game's SpawnEggItem: an egg of an entity type, with its two colours.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** The colour of a layer: the background for layer 0, the highlight otherwise. */
    public int m_43211_(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }
}
