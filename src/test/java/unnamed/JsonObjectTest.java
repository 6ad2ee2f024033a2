package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The JSON reader behind every server response: values, nesting, escapes and bad input. */
public class JsonObjectTest {
    @Test
    public void readsNestedObjectsArraysAndEscapes() {
        JsonObject o = new JsonObject(" {\"a\": {\"b\": [7, {\"c\": \"q\\\"b\\\\s\\/\\u00e9\\n\"}, \"x\"],"
                + " \"n\": null, \"t\": true, \"l\": 12345678901, \"s\": \"42\"}, \"e\": []}");
        JsonObject a = o.getObject("a");
        JsonArray b = a.getArray("b");
        assertEquals(3, b.length());
        assertEquals("7", b.getString(0));
        assertEquals("q\"b\\s/\u00e9\n", b.getJsonObject(1).getString("c"));
        assertEquals("x", b.getString(2));
        assertTrue(a.isNull("n") && a.has("n") && !a.has("z"));
        assertTrue(a.getBoolean("t"));
        assertEquals(12345678901L, a.getLong("l"));
        assertEquals(42, a.getInt("s"));
        assertEquals(0, o.getArray("e").size());
    }

    @Test
    public void missingKeyOrWrongTypeThrowsButOptGivesNull() {
        JsonObject o = new JsonObject("{\"s\":\"x\"}");
        assertNull(o.optObject("s"));
        assertNull(o.optArray("none"));
        for (int i = 0; i < 3; i++) {
            try {
                if (i == 0) o.getString("none");
                if (i == 1) o.getObject("s");
                if (i == 2) o.getInt("s");
                fail("case " + i);
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void malformedTextThrows() {
        String[] bad = {"{\"a\":1", "{\"a\" 1}", "{\"a\":\"x}", "{\"a\":tru}", "{\"a\":\"\\q\"}",
                "{\"a\":\"\\u12G4\"}", "{a:1}", "[1,2", "[", "{\"a\":[1 2]}", "x"};
        for (int i = 0; i < bad.length; i++) {
            try {
                if (bad[i].startsWith("[")) {
                    new JsonArray(bad[i]);
                } else {
                    new JsonObject(bad[i]);
                }
                fail(bad[i]);
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void quoteReadsBack() {
        String s = "a\"b\\c</d\n\t\u0001\u00e9";
        assertEquals(s, new JsonObject("{\"k\":" + JsonObject.quote(s) + "}").getString("k"));
        assertEquals("\"\"", JsonObject.quote(null));
    }
}
