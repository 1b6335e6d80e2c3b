// Stand-in for the game's GameEvent.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157810_ = new GameEvent("explode");
    public static final GameEvent f_157797_ = new GameEvent("block_destroy");
    public static final GameEvent f_157769_ = new GameEvent("block_place");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }
}
