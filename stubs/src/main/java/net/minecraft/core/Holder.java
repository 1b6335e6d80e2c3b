// Stand-in for the game's Holder: a registered value with its registry id.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    default T value() {
        return m_203334_();
    }

    boolean m_203656_(TagKey<T> tag);

    default boolean is(TagKey<T> tag) {
        return m_203656_(tag);
    }

    /**
     * Always empty here; the game's references give their key.
     */
    default Optional<ResourceKey<T>> m_203543_() {
        return Optional.empty();
    }

    /** A value of a registry, in the tags that list its id. */
    class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;

        public Reference(ResourceLocation id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tag.contains(id);
        }
    }
}
