// Stand-in for AE2's ICraftingPlan: a computed autocrafting job and the stored items it uses.
package appeng.api.networking.crafting;

import java.util.Map;

import appeng.api.stacks.AEKey;

public interface ICraftingPlan {
    Map<AEKey, Long> usedItems();
}
