/*
 * Fills a SymbolPickerScreen's text arrays from a loaded item list, then shows and relays out the
 * screen whether or not anything loaded.
 */
package unnamed;

import java.util.Vector;

final class ListLoadCallback implements ResultListener2 {
    private final SymbolPickerScreen screen;

    ListLoadCallback(SymbolPickerScreen screen) {
        this.screen = screen;
    }

    public final void onItemsLoaded(Vector items, int status) {
        SymbolPickerScreen screen0 = this.screen;
        Vector contents = items;
        SymbolPickerScreen display = screen0;
        // Only contentLines is cleared here; extraLines keeps whatever it held before.
        if (contents == null || contents.isEmpty()) {
            display.contentLines = null;
        } 
        else {
            int capacity = contents.size();
            display.contentLines = new String[capacity];
            display.extraLines = new String[capacity];
            
            for (int j = 0; j < capacity; ++j) {
                Object message;
                // Elements that are not Detail leave null slots in both arrays.
                if ((message = contents.elementAt(j)) instanceof Detail) {
                    Detail txt = (Detail) message;
                    String c = txt.getText();
                    display.contentLines[j] = c;
                    // extraLines keeps just the first chunk that TextUtil.wrap returns, as a
                    // one-line preview of the full text.
                    String[] chunks = TextUtil.wrap(c, 65, 1, display.textStyle, true);
                    String line = chunks[0];                    
                    display.extraLines[j] = line;
                }
            }
        }
        SymbolPickerScreen.showContentOf(this.screen); 
        this.screen.refreshLayout();

    }    
}
