/*
 * Base for layouts: subclasses place a container's children and compute its size info, while by
 * default constraints are refused, removal does nothing and no constraint is stored. Any two
 * layouts of the same class compare equal, hashing by class name.
 */
package unnamed;

public abstract class Layout {

    public abstract void layoutChildren(CropBase cropbase);

    public abstract Size createLayoutInfo(CropBase cropbase);

    public void addComponent(Object obj, Component component, CropBase cropbase) {
        if (obj != null) {
            throw new IllegalStateException("Layout doesn't support adding with arguments: "
                    + getClass().getName());
        }
    }

    public void removeComponent(Component component) {
    }

    public Object getConstraint(Component component) {
        return null;
    }

    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
