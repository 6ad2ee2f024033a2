/*
 * Turns a result vector into the owner's array of entry texts and then reloads the owner's
 * content; errorCode is not read.
 */
package unnamed;

import java.util.Vector;

final class ListResultHandler implements ResultListener {
    private final MainMenuScreen owner;

    ListResultHandler(MainMenuScreen owner) {
        this.owner = owner;
    }

    public final void onResult(Vector data, int errorCode) {
        MainMenuScreen screen = this.owner;
        Vector entries = data;
        MainMenuScreen menu = screen;

        // A null or empty result sets entries to null rather than to an empty array.
        if (entries == null || entries.isEmpty()) {
            menu.entries = null;
        } else {
            int count = entries.size();
            menu.entries = new String[count];

            for (int i = 0; i < count; i++) {
                Object entry = entries.elementAt(i);
                // A non-TextEntry element leaves a null slot, so indexes stay aligned with the
                // vector.
                if (entry instanceof TextEntry) {
                    TextEntry item = (TextEntry) entry;
                    menu.entries[i] = item.getText();
                }
            }
        }

        MainMenuScreen.reloadContent(this.owner);
    }
}
