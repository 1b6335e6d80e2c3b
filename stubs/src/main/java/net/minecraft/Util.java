// Stand-in for the game's Util.
package net.minecraft;

import java.util.function.Consumer;

public class Util {
    /** Hands the object to the initializer and returns it. */
    public static <T> T m_137469_(T object, Consumer<T> initializer) {
        initializer.accept(object);
        return object;
    }

    public static <T> T make(T object, Consumer<T> initializer) {
        return m_137469_(object, initializer);
    }
}
