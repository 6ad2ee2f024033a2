package unnamed;

/**
 * Told which entry is now selected; MainTimerTask and SessionManager report the index.
 */
public interface SelectListener {
    void onSelected(int index);
}
