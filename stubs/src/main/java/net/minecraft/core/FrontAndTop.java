// Stand-in for the game's FrontAndTop: a jigsaw block's orientation, the way its front and top face.
package net.minecraft.core;

public enum FrontAndTop {
    DOWN_EAST(Direction.DOWN), DOWN_NORTH(Direction.DOWN), DOWN_SOUTH(Direction.DOWN), DOWN_WEST(Direction.DOWN),
    UP_EAST(Direction.UP), UP_NORTH(Direction.UP), UP_SOUTH(Direction.UP), UP_WEST(Direction.UP),
    WEST_UP(Direction.WEST), EAST_UP(Direction.EAST), NORTH_UP(Direction.NORTH), SOUTH_UP(Direction.SOUTH);

    private final Direction front;

    FrontAndTop(Direction front) {
        this.front = front;
    }

    /** The way the front faces. */
    public Direction front() {
        return front;
    }
}
