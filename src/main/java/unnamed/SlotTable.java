/*
 * Global mutable state for three slots, each a byte state starting at 0 and an expiry starting at
 * Long.MAX_VALUE.
 */
package unnamed;

public final class SlotTable {

    public static byte slotAState = 0;
    public static long slotAExpiry = Long.MAX_VALUE;

    public static byte slotBState = 0;
    public static long slotBExpiry = Long.MAX_VALUE;

    public static byte slotCState = 0;
    public static long slotCExpiry = Long.MAX_VALUE;
}
