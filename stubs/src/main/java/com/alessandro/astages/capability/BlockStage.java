// Stand-in for AStages' BlockStage: the owner a staged block records.
package com.alessandro.astages.capability;

import java.util.UUID;

public class BlockStage {
    private UUID owner;

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }
}
