// Stand-in for the game's TranslatableComponent (1.18): a translation key with its arguments, shown as
// the key followed by the arguments since no language files are loaded.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

public class TranslatableComponent extends MutableComponent {
    private final String key;
    private final Object[] args;

    public TranslatableComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    protected String contents() {
        if (args.length == 0) {
            return key;
        }
        return key + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
