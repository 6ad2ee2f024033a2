package unnamed;

/**
 * A JSONArray is an ordered sequence of values.
 */
public final class JsonArray {

    /** The String source. */
    private JsonReader   reader;
    /**
     * Reader positions of each element's start. Values are parsed again on each access.
     */
    private IntVector    elements;
    private int          startIndex;
    private int          end;

    /**
     * Construct a JSONArray from a source JSON text.
     * @param string A string that begins with
     * <code>[</code>&nbsp;<small>(left bracket)</small>
     *  and ends with <code>]</code>&nbsp;<small>(right bracket)</small>.
     */
    public JsonArray(String string) throws JsonException {
        this(new JsonReader(string));
    }

    /**
     * Construct a JSONArray from a reader.
     */
    public JsonArray(JsonReader n) throws JsonException {
        this.reader = n;
        // Taken before the '[' is read, so toString includes the brackets.
        this.startIndex = n.position();
        elements = new IntVector();

        char c = n.nextChar();

        if (c == '[') {
        } else {
            throw n.syntaxError("A JSONArray text must start with '['");
        }
        // "[]" leaves elements empty and size 0.
        if (n.nextChar() == ']') {
            end = n.position();
            return;
        } else {
            n.skip();
        }
        for (;;) {
            // A comma here marks an empty element. Its position is stored and no value is parsed.
            if (n.nextChar() == ',') {
                n.skip();
                elements.addElement(n.position());
            } else {
                n.skip();
                elements.addElement(n.position());
                n.nextValue();
            }
            c = n.nextChar();
            switch (c) {
            // ';' is taken as a separator like ','. A separator right before ']' adds no element,
            // so "[1,]" has size 1.
            case ';':
            case ',':
                if (n.nextChar() == ']') {
                    end = n.position();
                    return;
                }
                n.skip();
                break;
            case ']':
                end = n.position();
                return;
            default:
                // end is set even on error.
                end = n.position();
                throw n.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Get the number of elements in the JSONArray, included nulls.
     *
     * @return The length (or size).
     */
    public final int size() {
        // Without a reader the size is 0.
        if (reader == null) {
            return 0;
        } else {
            return elements.size();
        }
    }

    /** Callers' other name for size(). */
    public final int length() { return size(); }

    /**
     * Get the JSONObject associated with an index.
     * @param index
     *  The index must be between 0 and length() - 1.
     * @return JSONObject, or null for an empty element.
     */
    public final JsonObject getObject(int index) {
        // index must be in 0..size()-1. Each call seeks the shared reader.
        int pos = elements.elementAt(index);
        reader.seek(pos);
        if (reader.nextChar() == ',') {
            reader.skip();
            return null;
        } else {
            reader.skip();
        }
        // A non-object value at this index makes the cast throw ClassCastException.
        return (JsonObject)reader.nextValue();
    }

    /** Callers' other names for getObject(int). */
    public final JsonObject get(int index) { return getObject(index); }
    public final JsonObject getJsonObject(int index) { return getObject(index); }
    public final JsonObject getJSONObject(int index) { return getObject(index); }

		/**
     * Get the string value associated with an index.
     * @param index
     *  The index must be between 0 and length() - 1.
     * @return A string value, or null for an empty element.
     */
    public final String getString(int index) {
       int pos = elements.elementAt(index);
        reader.seek(pos);
        if (reader.nextChar() == ',') {
            reader.skip();
            return null;
        } else {
            reader.skip();
        }
        return reader.nextValue().toString();
    }

    /**
     * Returns the source text of this array.
     *
     * @return the JSON text from which the array was read.
     */
    public final String toString() {
        // Returns the raw source from '[' up to end.
        return this.reader.substring(startIndex, end);
    }
}
