/*
 * A JSON object read from text: an unordered map from keys to values, read completely when it is
 * built (arrays inside it are read lazily by JsonArray). Values are JsonObject, JsonArray, String,
 * Boolean, Integer, Long, Double or NULL. The get* getters throw JsonException for a missing key or
 * a value of another type; opt* return null instead. has and hasKey are the same test.
 */
package unnamed;

import java.util.Hashtable;

public class JsonObject {

    /** The value of a JSON null; its text is "null". */
    static final Object NULL = new Object() {
        public String toString() {
            return "null";
        }
    };

    private final Hashtable map = new Hashtable();

    public JsonObject(String json) {
        this(new JsonReader(json));
    }

    JsonObject(JsonReader reader) {
        if (reader.nextChar() != '{') {
            throw reader.syntaxError("A JSONObject text must begin with '{'");
        }
        if (reader.nextChar() == '}') {
            return;
        }
        reader.skip();
        for (;;) {
            Object key = reader.nextValue();
            if (!(key instanceof String)) {
                throw reader.syntaxError("Expected a string key");
            }
            if (reader.nextChar() != ':') {
                throw reader.syntaxError("Expected a ':' after a key");
            }
            map.put(key, reader.nextValue());
            switch (reader.nextChar()) {
            case ',':
                break;
            case '}':
                return;
            default:
                throw reader.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    /** True for a missing key and for a JSON null. */
    public boolean isNull(String key) {
        Object value = map.get(key);
        return value == null || value == NULL;
    }

    private Object get(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new JsonException("JSONObject[" + quote(key) + "] not found.");
        }
        return value;
    }

    private JsonException wrongType(String key, String type) {
        return new JsonException("JSONObject[" + quote(key) + "] is not " + type + ".");
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof String) {
            if (((String) value).toLowerCase().equals("true")) {
                return true;
            }
            if (((String) value).toLowerCase().equals("false")) {
                return false;
            }
        }
        throw wrongType(key, "a Boolean");
    }

    /** The text of the value; a number or a boolean gives its JSON text, a null "null". */
    public String getString(String key) {
        return get(key).toString();
    }

    /** A number, or a string holding one; a long or a fraction is cut to an int. */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Long) {
            return (int) ((Long) value).longValue();
        }
        if (value instanceof Double) {
            return (int) ((Double) value).doubleValue();
        }
        return (int) parseLong(key, value);
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        if (value instanceof Double) {
            return (long) ((Double) value).doubleValue();
        }
        return parseLong(key, value);
    }

    private long parseLong(String key, Object value) {
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                // reported below
            }
        }
        throw wrongType(key, "a number");
    }

    public JsonObject getObject(String key) {
        Object value = get(key);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw wrongType(key, "a JSONObject");
    }

    public JsonObject getJsonObject(String key) {
        return getObject(key);
    }

    /** The object under key, or null when the key is missing or holds something else. */
    public JsonObject optObject(String key) {
        Object value = map.get(key);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    public JsonArray getArray(String key) {
        Object value = get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw wrongType(key, "a JSONArray");
    }

    public JsonArray getJsonArray(String key) {
        return getArray(key);
    }

    /** The array under key, or null when the key is missing or holds something else. */
    public JsonArray optArray(String key) {
        Object value = map.get(key);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    public JsonArray optJsonArray(String key) {
        return optArray(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    /**
     * The string as JSON text: in double quotes, with quote, backslash, "</" and control
     * characters escaped. Null gives "".
     */
    public static String quote(String string) {
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        StringBuffer sb = new StringBuffer(string.length() + 4);
        sb.append('"');
        char previous = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
            case '\\':
            case '"':
                sb.append('\\').append(c);
                break;
            case '/':
                if (previous == '<') {
                    sb.append('\\');
                }
                sb.append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                if (c < ' ') {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
                } else {
                    sb.append(c);
                }
            }
            previous = c;
        }
        return sb.append('"').toString();
    }
}
