/*
 * Stand-in for Nokia's com.nokia.mid.ui.VirtualKeyboard (Series 40 UI API), which no registry
 * serves: control of the phone's on-screen keyboard. There is no on-screen keyboard here, so the
 * two calls the sources make only record what they were given; the keyboard never opens, and
 * the visibility listener is therefore never called.
 */
package com.nokia.mid.ui;

public class VirtualKeyboard {
    private static boolean openKeypadCommandHidden;
    private static KeyboardVisibilityListener visibilityListener;

    private VirtualKeyboard() {
    }

    public static void hideOpenKeypadCommand(boolean hide) {
        openKeypadCommandHidden = hide;
    }

    public static void setVisibilityListener(KeyboardVisibilityListener listener) {
        visibilityListener = listener;
    }
}
