/*
 * Callback interface that receives one Message result through onResult.
 */
package unnamed;

public interface ResultListener3
{
    void onResult(unnamed.Message message);
}
