/*
 * Provides a client setup entry point whose body is empty.
 */
package dev.ftb.mods.ftbragnarok.client;

public class ClientInit {
    public static void setup() {

    }
}
