package unnamed;

/**
 * Told when a component gains the focus (handleStart) and when it loses it (handleStop).
 */
public interface TaskListener {
    void handleStart(Component component);

    void handleStop(Component component);
}
