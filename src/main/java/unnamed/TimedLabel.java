/*
 * Read-only pairing of a text label with the timestamp and duration it was constructed with, each
 * exposed by one of three getters.
 */
package unnamed;

final class TimedLabel {

    private long timestamp;
    private long duration;
    private String label;

    public TimedLabel(LabelTimeline timeline, long timestamp, String label, long duration) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
