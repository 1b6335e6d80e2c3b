// Stand-in for the game's MutableComponent: a component whose siblings can be appended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public abstract class MutableComponent implements Component {
    private final List<Component> siblings = new ArrayList<>();

    /** This component's own text, without siblings. */
    protected abstract String contents();

    private Style style = Style.f_131099_;

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Any format, bold included, is kept as the colour here, unlike the game.
        return m_130948_(style.m_131140_(format));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(Component sibling) {
        return m_7220_(sibling);
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    public MutableComponent append(String text) {
        return m_130946_(text);
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents());
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        // Plain text here; the game's toString describes structure and style.
        return getString();
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        return m_130948_(styler.apply(style));
    }
}
