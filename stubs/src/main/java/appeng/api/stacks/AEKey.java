// Stand-in for AE2's AEKey: what a network stores (items, fluids...).
package appeng.api.stacks;

public abstract class AEKey {
}
