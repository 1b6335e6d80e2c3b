// Stand-in for the game's chat Component: a text with its siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The plain text of this component and its siblings. */
    @Override
    String getString();

    /** A copy that can be styled and appended to without changing this one. */
    default MutableComponent m_6881_() {
        // Wraps this, so its later appends show here; the game copies.
        return new TextComponent("").m_7220_(this);
    }

    static MutableComponent m_237113_(String text) {
        return new TextComponent(text);
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    static MutableComponent m_237115_(String key) {
        return new TranslatableComponent(key);
    }

    static MutableComponent translatable(String key) {
        return m_237115_(key);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new TranslatableComponent(key, args);
    }

    static MutableComponent translatable(String key, Object... args) {
        return m_237110_(key, args);
    }

    static MutableComponent m_237119_() {
        return new TextComponent("");
    }

    static MutableComponent empty() {
        return m_237119_();
    }
}
