// Stand-in for the game's LevelResource: a file or folder in the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78178_ = new LevelResource("level.dat");
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
