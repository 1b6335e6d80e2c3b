// Stand-in for Forge's BuildCreativeModeTabContentsEvent: fired on the mod bus once per creative tab while
// its contents are built; what the listeners accept is shown in the tab.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab tab) {
        this.tabKey = tabKey;
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void m_246342_(ItemStack stack) {
        tab.getDisplayItems().add(stack);
    }

    public void m_246326_(ItemLike item) {
        m_246342_(new ItemStack(item));
    }

    public void accept(Supplier<? extends ItemLike> item) {
        m_246326_(item.get());
    }
}
