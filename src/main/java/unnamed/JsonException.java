/*
 * The error thrown when JSON text is malformed, or when a JsonObject is asked for a key it lacks
 * or for a value of another type. It is unchecked: JsonArray and the response parsers call the
 * readers and getters without declaring it, and catch it where a bad field is to be skipped.
 */
package unnamed;

public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }
}
