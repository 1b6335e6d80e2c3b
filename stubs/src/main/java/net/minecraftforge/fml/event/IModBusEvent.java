// Stand-in for Forge's IModBusEvent: events fired on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
