// Stand-in for AE2's CraftConfirmMenu: confirms a computed crafting plan and starts the job.
package appeng.menu.me.crafting;

import java.util.ArrayList;
import java.util.List;

import appeng.api.networking.crafting.ICraftingPlan;
import appeng.menu.AEBaseMenu;
import net.minecraft.world.entity.player.Player;

public class CraftConfirmMenu extends AEBaseMenu {
    /** The jobs this menu has started. */
    public final List<ICraftingPlan> startedJobs = new ArrayList<>();
    private ICraftingPlan result;

    public CraftConfirmMenu(Player player, ICraftingPlan plan) {
        super(player);
        this.result = plan;
    }

    /**
     * Only records the plan, unlike AE2, which submits it to the network's crafting service.
     */
    public void startJob() {
        if (result != null) {
            startedJobs.add(result);
        }
    }
}
