/*
 * Action button that ignores release and hides itself when dismissed.
 */
package unnamed;

final class Dismisser extends ActionButton {

    public final void onRelease() {
    }

    Dismisser(UserProfileScreen host, String s) {
        super(s);
    }

    protected final void onDismiss() {
        setHidden(true);
    }
}
