// Stand-in for RFTools Storage's IItemSource: where a crafting grid takes its ingredients from.
package mcjty.rftoolsstorage.craftinggrid;

public interface IItemSource {
}
