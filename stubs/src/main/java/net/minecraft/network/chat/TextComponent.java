// Stand-in for the game's TextComponent (1.18): a literal text.
package net.minecraft.network.chat;

public class TextComponent extends MutableComponent {
    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    public String m_131292_() {
        return text;
    }

    @Override
    protected String contents() {
        return text;
    }
}
