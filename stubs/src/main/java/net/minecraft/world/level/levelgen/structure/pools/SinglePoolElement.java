// Stand-in for the game's SinglePoolElement: a pool element placing one template (given, or a structure by id).
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class SinglePoolElement extends StructurePoolElement {
    private final StructureTemplate template;
    private final ResourceLocation location;

    public SinglePoolElement(StructureTemplate template) {
        this.template = template;
        this.location = null;
    }

    public SinglePoolElement(ResourceLocation location) {
        this.template = null;
        this.location = location;
    }

    @Override
    public StructureTemplate template(StructureManager structures) {
        // In this stub a template that cannot be loaded gives null; the game's element gets an
        // empty template from the manager instead.
        return template != null ? template : structures.get(location).orElse(null);
    }

    @Override
    public String toString() {
        return "Single[" + (location != null ? location : "captured") + "]";
    }
}
