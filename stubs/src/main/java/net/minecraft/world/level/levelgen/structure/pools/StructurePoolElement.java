// Stand-in for the game's StructurePoolElement: one entry of a template pool.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public abstract class StructurePoolElement {
    /** The template this element places, or null when it cannot be loaded. */
    public abstract StructureTemplate template(StructureManager structures);
}
