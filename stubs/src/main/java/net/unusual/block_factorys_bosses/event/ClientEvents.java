// Stand-in for the bosses mod's ClientEvents: its client tick handler (the camera follows its target on its own).
package net.unusual.block_factorys_bosses.event;

import net.minecraftforge.event.TickEvent;

public class ClientEvents {
    public static void onTick(TickEvent event) {
    }
}
