package unnamed;

/**
 * Static stopwatch; logElapsed builds a line with the elapsed milliseconds since startTimer.
 */
public final class TimingLog {

    private static long startTime = 0L; // ms


    public static void startTimer() {
        startTime = System.currentTimeMillis();
    }

    public static void logElapsed(String label) {
        long elapsed = System.currentTimeMillis() - startTime;
        String line = new StringBuffer().append(label).append(" take ").append(elapsed).append(" ms").toString();
    }

    private TimingLog() {
        // Path built from the platform photo directory property.
        String path = System.getProperty("fileconn.dir.photos");
        new StringBuffer().append(path).append("zingchat01234.log").toString();
    }
}
