// Stand-in for MoreRed's MoreRedAPI: the wire connectors by block.
package commoble.morered.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class MoreRedAPI {
    private static final Map<Block, WireConnector> WIRE_CONNECTABILITY = new HashMap<>();

    public static Map<Block, WireConnector> getWireConnectabilityRegistry() {
        return WIRE_CONNECTABILITY;
    }
}
