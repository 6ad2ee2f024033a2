/*
 * Menu entry made from text and an optional command number; its setSelectable is final and only
 * passes the flag on to MenuEntry.
 */
package unnamed;

public class Command4 extends MenuEntry {

	public Command4(final String text, final int command) {
        super(text, command);
    }

    public Command4(final String text) {
        super(text);
    }
    
    public final void setSelectable(final boolean enabled) {
    	super.setSelectable(enabled);
    }
}
