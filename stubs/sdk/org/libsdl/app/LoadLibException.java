/* Stand-in for the native player's glue (see SDLActivityT): thrown while the player's native libraries are not loaded. */
package org.libsdl.app;

public class LoadLibException extends Exception {
    public LoadLibException() {
        super("player libraries not loaded");
    }
}
