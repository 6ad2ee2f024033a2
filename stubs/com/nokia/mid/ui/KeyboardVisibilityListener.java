/*
 * Stand-in for Nokia's com.nokia.mid.ui.KeyboardVisibilityListener (Series 40 UI API), which no
 * registry serves: told when the on-screen keyboard opens or closes. The sources implement
 * showNotify and hideNotify. There is no on-screen keyboard here, so the stand-in
 * VirtualKeyboard never calls them.
 */
package com.nokia.mid.ui;

public interface KeyboardVisibilityListener {
    void showNotify(int keyboardCategory);

    void hideNotify(int keyboardCategory);
}
