/*
 * Picks network timeouts from fixed tables according to a connection kind and the detected access
 * network. detectNetworkType must run first to set the shared static network type from a system
 * property, which getTimeout and getDelay then read; until it runs, or when the property is
 * absent, the type stays 0. A lazily created shared instance also holds a status value and a
 * listener that Cache resets and clears.
 */
package unnamed;

public final class NetworkTimeouts
{
    /**
     * Each table has four entries, indexed by network type 0 to 3 as set by detectNetworkType.
     */
    private static final int[] defaultTimeouts;
    private static final int[] wlanTimeouts;
    private static final int[] pdTimeouts;
    private static final int[] pd3gTimeouts;
    private static final int[] edgeTimeouts;
    private static final int[] hsdpaTimeouts;
    private static final int[] slowTimeouts;
    private static final int[] fastTimeouts;
    private static final int[] longTimeouts;
    private static final int[] shortTimeouts;
    /**
     * Starts at 200 and returns to 200 on reset.
     */
    private int timeout;
    private TimeoutListener listener;
    private static NetworkTimeouts instance;
    private static byte networkType;

    public NetworkTimeouts() {
        this.timeout = 200;
        this.listener = null;
    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static NetworkTimeouts getInstance() {
    	if (NetworkTimeouts.instance == null) {
            NetworkTimeouts.instance = new NetworkTimeouts();
    	}
    	return NetworkTimeouts.instance;
    }

    public final void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    /** Back to the state of a new instance: status 200 (Cache calls it on connect and close). */
    public final void reset() {
        this.timeout = 200;
    }

    /** Drops the listener (Cache calls it when its socket loop ends). */
    public final void stop() {
        this.listener = null;
    }

    /**
     * Maps pd and pd.EDGE to 3, wlan to 1, pd.3G and pd.HSDPA to 2, and any other value to 0; a
     * missing property leaves the previous type in place.
     */
    public static void detectNetworkType() {
        final String property;
        if ((property = System.getProperty("com.nokia.network.access")) != null) {
            if (property.equals("pd") || property.equals("pd.EDGE")) {
                NetworkTimeouts.networkType = 3;
            }
            else if (property.equals("wlan")) {
                NetworkTimeouts.networkType = 1;
            }
            else if (property.equals("pd.3G") || property.equals("pd.HSDPA")) {
                NetworkTimeouts.networkType = 2;
            }
            else {
                NetworkTimeouts.networkType = 0;
            }
        }
    }

    /**
     * The kind byte selects a table and the network type selects the column; for example kind 8
     * gives 15000 on type 1 and 25000 on type 0. An out-of-range type falls back to column 0, and
     * a kind outside 0 to 9 returns 15000.
     */
    public static int getTimeout(final byte b) {
        int[] array = null;
        switch (b) {
            case 0: {
                array = NetworkTimeouts.defaultTimeouts;
                break;
            }
            case 1: {
                array = NetworkTimeouts.wlanTimeouts;
                break;
            }
            case 2: {
                array = NetworkTimeouts.pdTimeouts;
                break;
            }
            case 3: {
                array = NetworkTimeouts.edgeTimeouts;
                break;
            }
            case 4: {
                array = NetworkTimeouts.pd3gTimeouts;
                break;
            }
            case 5: {
                array = NetworkTimeouts.hsdpaTimeouts;
                break;
            }
            case 6: {
                array = NetworkTimeouts.slowTimeouts;
                break;
            }
            case 7: {
                array = NetworkTimeouts.fastTimeouts;
                break;
            }
            case 8: {
                array = NetworkTimeouts.longTimeouts;
                break;
            }
            case 9: {
                array = NetworkTimeouts.shortTimeouts;
                break;
            }
        }
        if (array != null) {
            final byte networkType = NetworkTimeouts.networkType;
            if (networkType >= 0 && networkType < array.length) {
                return array[networkType];
            }
            return array[0];
        }
        else {
            return 15000;
        }
    }

    /**
     * The result depends only on network type: 0 on wlan, otherwise the constant comparisons
     * always reach 10000.
     */
    public static long getDelay(final long n) {
        if (NetworkTimeouts.networkType == 1) {
            return 0L;
        }
        if (30720L < 20480L) {
            return 5000L;
        }
        if (30720L < 36864L) {
            return 10000L;
        }
        return 10000L;
    }

    static {
        defaultTimeouts = new int[] { 15000, 10000, 15000, 15000 };
        wlanTimeouts = new int[] { 15000, 10000, 15000, 15000 };
        pdTimeouts = new int[] { 15000, 15000, 15000, 15000 };
        pd3gTimeouts = new int[] { 15000, 15000, 15000, 15000 };
        edgeTimeouts = new int[] { 15000, 15000, 15000, 15000 };
        hsdpaTimeouts = new int[] { 15000, 15000, 15000, 15000 };
        slowTimeouts = new int[] { 15000, 10000, 15000, 15000 };
        fastTimeouts = new int[] { 15000, 10000, 15000, 15000 };
        longTimeouts = new int[] { 25000, 15000, 20000, 25000 };
        shortTimeouts = new int[] { 15000, 15000, 15000, 15000 };
        NetworkTimeouts.instance = null;
        NetworkTimeouts.networkType = 0;
    }
}
