/*
 * Holds three shared static flag and time pairs; every time starts at Long.MAX_VALUE and every
 * flag at zero.
 */
package unnamed;

public final class MaxValues
{

    public static byte flagOne = 0;
    public static long timeOne = Long.MAX_VALUE;
    public static byte flagTwo = 0;
    public static long timeTwo = Long.MAX_VALUE;
    public static byte flagThree = 0;
    public static long timeThree = Long.MAX_VALUE;

    public MaxValues()
    {
    }
}
