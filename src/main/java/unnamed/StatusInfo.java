/*
 * Read-only pair of code and message: the default is code -1 with an empty message, and the
 * five-argument constructor keeps only code and message, dropping text, type and time.
 */
package unnamed;

public final class StatusInfo {
    private int code;
    private String message;

    public StatusInfo() {
        code = -1;
        message = "";
    }

    public StatusInfo(int code, String text, int type, long time, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
