/*
 * Three dungeon states, each with a lowercase name, exposed through NAME_MAP; finished turns a
 * success flag into COMPLETED or FAILED.
 */
package dev.ftb.mods.ftbdungeons.dungeon;

import dev.ftb.mods.ftblibrary.config.NameMap;

public enum DungeonStatus {
    ACTIVE("active"),
    COMPLETED("completed"),
    FAILED("failed");

    static final NameMap<DungeonStatus> NAME_MAP = NameMap.of(ACTIVE, values()).create();

    private final String name;

    DungeonStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static DungeonStatus finished(boolean success) {
        return success ? COMPLETED : FAILED;
    }
}
