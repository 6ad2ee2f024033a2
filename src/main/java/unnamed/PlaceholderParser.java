package unnamed;

/**
 * Parses a placeholder response body (no data expected).
 */
public final class PlaceholderParser extends ResponseParser {

    @Override
    protected final void parseBody(JsonObject data) {
        // No fields to parse for placeholder responses
    }
}
