/*
 * Callback receiving a result as a long, a text, or an integer code.
 */
package unnamed;

public interface ResultListener4
{
    void onValue(final long p0);

    void onText(final String p0);

    void onCode(final int p0);
}
