package dev.ftb.mods.ftbdungeons;

/**
 * A dungeon operation that failed; the message says why.
 */
public class DungeonException extends RuntimeException {
    /**
     * Unchecked, so it passes up through callers without throws clauses.
     */
    public DungeonException(String message) {
        super(message);
    }
}
