/*
 * Fills the popup's parallel fileNames and fileLabels arrays from a loaded file list, then hides
 * the loading dialog and refreshes the popup.
 */
package unnamed;

import java.util.Vector;

final class FileListCallback implements ItemsListener {
    private final SuggestionPopup owner;

    FileListCallback(SuggestionPopup popup) {
        owner = popup;
    }

    public final void onItemsLoaded(Vector files, int total) {
        if (files != null && !files.isEmpty()) {
            int count = files.size();

            owner.fileNames = new String[count];
            owner.fileLabels = new String[count];

            for (int i = 0; i < count; i++) {
                Object entry = files.elementAt(i);
                // Both arrays are sized to the whole vector, so an entry that is not a CacheHeader
                // leaves a null slot at its index in each.
                if (entry instanceof CacheHeader) {
                    CacheHeader scanner = (CacheHeader) entry;
                    String path = scanner.getPath();
                    owner.fileNames[i] = path;
                    owner.fileLabels[i] = Channel.convert(path, 65, 1, owner.baseDir, true)[0];
                }
            }
        } else {
            // A null or empty list clears only fileNames; fileLabels keeps whatever it held.
            owner.fileNames = null;
        }

        SuggestionPopup.hideDialog(owner);
        owner.refresh();
    }
}
