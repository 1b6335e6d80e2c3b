// Stand-in for Blood Magic's IMasterRitualStone: the stone a ritual runs on.
package wayoftime.bloodmagic.ritual;

public interface IMasterRitualStone {
}
