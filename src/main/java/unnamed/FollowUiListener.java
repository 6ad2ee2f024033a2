/*
 * Receives loaded results, either as one ChatTarget or as a Vector.
 */
package unnamed;

import java.util.Vector;

public interface FollowUiListener {
    void onItemsLoaded(int json, ChatTarget chattarget, String string, boolean flag);

    boolean onVectorLoaded(int json, Vector vector, String string, boolean flag);
}
