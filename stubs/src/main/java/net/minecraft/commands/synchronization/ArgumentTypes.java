// Stand-in for the game's ArgumentTypes (1.18): the argument types by id, for clients to know them.
package net.minecraft.commands.synchronization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.brigadier.arguments.ArgumentType;

import net.minecraft.resources.ResourceLocation;

public class ArgumentTypes {
    private static final Map<Class<?>, ResourceLocation> BY_CLASS = new ConcurrentHashMap<>();

    public static <T extends ArgumentType<?>> void m_121601_(String id, Class<T> type, ArgumentSerializer<T> serializer) {
        if (BY_CLASS.putIfAbsent(type, new ResourceLocation(id)) != null) {
            throw new IllegalArgumentException("Class " + type.getName() + " already has a serializer!");
        }
    }
}
