/*
 * Callback interface with one method for activation and one for deactivation.
 */
package unnamed;

public interface LifecycleListener {
    public void onActivate();

    public void onDeactivate();
}
