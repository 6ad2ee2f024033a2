/*
 * Stand-in for Nokia's com.nokia.mid.ui.PopupListItem (Series 40 UI API), which no registry
 * serves: one text entry of a PopupList. Only the members the sources use are given: the
 * String constructor and getText(). Items are compared by identity, as the callers do with
 * equals().
 */
package com.nokia.mid.ui;

public class PopupListItem {
    private final String text;

    public PopupListItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
