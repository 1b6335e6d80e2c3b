// Stand-in for Draconic Evolution's chaos guardian charge-up phase: while it runs, flight is off and players are held.
package com.brandon3055.draconicevolution.entity.guardian.control;

public class ChargeUpPhase {
    public boolean disableFlight;
    public boolean trapPlayers;

    public void initPhase() {
        disableFlight = true;
        trapPlayers = true;
    }

    public void serverTick() {
    }

    public void clientTick() {
    }
}
