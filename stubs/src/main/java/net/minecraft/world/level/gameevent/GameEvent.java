// Stand-in for the game's GameEvent.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157810_ = new GameEvent("explode");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }
}
