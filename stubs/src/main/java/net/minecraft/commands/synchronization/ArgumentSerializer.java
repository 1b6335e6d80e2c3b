// Stand-in for the game's ArgumentSerializer (1.18): how an argument type is sent to clients (nothing is sent here).
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

public interface ArgumentSerializer<T extends ArgumentType<?>> {
}
