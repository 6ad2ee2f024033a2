/*
 * Callback for reporting a message, progress as current of total, and a chosen option.
 */
package unnamed;

public interface ResultCallback2 {
   void showMessage(String message, int code, String detail);

   void updateProgress(long current, long total);

   void selectOption(String label, int index, int value);
}
