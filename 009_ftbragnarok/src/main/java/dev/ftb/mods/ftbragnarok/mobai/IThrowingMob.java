package dev.ftb.mods.ftbragnarok.mobai;

/**
 * ThrowBlockGoal sets this to true in m_8056_ and to false in m_8041_.
 */
public interface IThrowingMob {
    void setThrowing(boolean throwing);
}
