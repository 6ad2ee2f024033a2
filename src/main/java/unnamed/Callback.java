/*
 * Receives a PacketReader when an operation succeeds or when it fails.
 */
package unnamed;

public interface Callback
{
    void onSuccess(PacketReader reader);
    void onError(PacketReader reader);
}
