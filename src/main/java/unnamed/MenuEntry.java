/*
 * A menu entry with a label, optional icon, numeric id, enabled, checked and selectable flags, and
 * a lazily supplied child list. Only the three-argument-free setters change state after
 * construction, and setChildren is the one place that both stores children and marks them loaded,
 * so hasChildrenLoaded distinguishes "never set" from "set to null". Two entries compare equal
 * only when class, label, icon reference and id all match.
 */
package unnamed;

import java.util.Vector;

public class MenuEntry implements ActionListener2
{
    private String label;
    private Image2 icon;
    private boolean enabled;
    private int id;
    private boolean checked;
    private boolean selectable;
    private boolean childrenLoaded;
    private Vector children;

    /**
     * Constructors without an id leave it at 0, so such entries share the same hash within a
     * class.
     */
    public MenuEntry(final String label) {
        this.enabled = true;
        this.selectable = true;
        this.checked = false;
        this.childrenLoaded = false;
        this.label = label;
    }

    public MenuEntry(final String label, final Image2 icon) {
        this.enabled = true;
        this.selectable = true;
        this.checked = false;
        this.childrenLoaded = false;
        this.label = label;
        this.icon = icon;
    }

    public MenuEntry(final String label, final int id) {
        this.enabled = true;
        this.selectable = true;
        this.checked = false;
        this.childrenLoaded = false;
        this.label = label;
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final Image2 getIcon() {
        return this.icon;
    }

    public String toString() {
        return this.label;
    }

    /**
     * Equal needs the same runtime class, labels both null or equal by value, the same icon
     * reference and the same id; for example two MenuEntry("Open", 3) objects are equal.
     */
    public boolean equals(final Object o) {
        if (!(o instanceof MenuEntry)) {
            return false;
        }
        if (((MenuEntry)o).label == null) {
            if (o != null && o.getClass() == this.getClass() && this.label == null && ((MenuEntry)o).icon == this.icon && ((MenuEntry)o).id == this.id) {
                return true;
            }
        }
        else if (o != null && o.getClass() == this.getClass() && ((MenuEntry)o).label.equals(this.label) && ((MenuEntry)o).icon == this.icon && ((MenuEntry)o).id == this.id) {
            return true;
        }
        return false;
    }

    /**
     * Built only from class and id, which equal entries always share, so it stays consistent with
     * equals; entries differing only by label collide.
     */
    public int hashCode() {
        return this.getClass().hashCode() + this.id;
    }

    public void actionPerformed(final UiEvent uiEvent) {
    }

    /**
     * The argument is inverted: disable(true) clears enabled, disable(false) re-enables.
     */
    public final void disable(final boolean b) {
        this.enabled = !b;
    }

    final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Marks children as loaded even when the vector passed is null.
     */
    public final void setChildren(final Vector children) {
        this.childrenLoaded = true;
        this.children = children;
    }

    public final boolean hasChildrenLoaded() {
        return this.childrenLoaded;
    }

    public final Vector getChildren() {
        return this.children;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }
}
