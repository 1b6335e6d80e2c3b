// Stand-in for the game's Style: a chat text's colour and its click and hover events.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null);
    public static final Style EMPTY = f_131099_;

    private final ChatFormatting color;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131140_(ChatFormatting format) {
        // Any format counts as colour here; the game treats bold as a flag.
        return new Style(format, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }

    /** A colour (the stand-in keeps no colours). */
    public Style m_178520_(int rgb) {
        return this;
    }

    /** Bold (the stand-in keeps no text styles). */
    public Style m_131136_(Boolean bold) {
        return this;
    }
}
