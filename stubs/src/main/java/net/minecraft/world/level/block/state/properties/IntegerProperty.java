// Stand-in for the game's IntegerProperty.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name) {
        super(name, Integer.class);
    }

    /**
     * Ignores min and max; the game keeps that range as the allowed values and rejects a negative
     * min or a max not above min.
     */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name);
    }
}
