/*
 * Stand-in for Nokia's com.nokia.mid.ui.PopupListListener (Series 40 UI API), which no registry
 * serves: told which item of a PopupList was chosen, or that the list was closed without a
 * choice. These are the two callbacks the sources implement.
 */
package com.nokia.mid.ui;

public interface PopupListListener {
    void itemSelected(PopupList list, PopupListItem item);

    void listDismissed(PopupList list);
}
