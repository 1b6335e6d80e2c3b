// Stand-in for the game's StatType: a kind of statistic kept per value (per item, say).
package net.minecraft.stats;

public class StatType<T> {
    private final String name;

    public StatType(String name) {
        this.name = name;
    }

    public Stat<T> m_12902_(T value) {
        return new Stat<>(this, value);
    }

    public Stat<T> get(T value) {
        return m_12902_(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
