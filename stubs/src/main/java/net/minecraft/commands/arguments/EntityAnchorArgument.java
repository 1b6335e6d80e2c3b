// Stand-in for the game's EntityAnchorArgument: feet or eyes.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES
    }
}
