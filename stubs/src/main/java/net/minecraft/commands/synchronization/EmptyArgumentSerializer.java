// Stand-in for the game's EmptyArgumentSerializer (1.18): an argument type with no settings to send.
package net.minecraft.commands.synchronization;

import java.util.function.Supplier;

import com.mojang.brigadier.arguments.ArgumentType;

public class EmptyArgumentSerializer<T extends ArgumentType<?>> implements ArgumentSerializer<T> {
    private final Supplier<T> constructor;

    public EmptyArgumentSerializer(Supplier<T> constructor) {
        this.constructor = constructor;
    }
}
