/*
 * Callback interface with a readiness check and a Graphics2 result hook.
 */
package unnamed;

public interface Callback2 {
    
    boolean isReady();
    
    void onResult(Graphics2 img);
}
