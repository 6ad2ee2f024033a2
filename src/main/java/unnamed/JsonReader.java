/*
 * Tokenizer over one JSON text, shared by the JsonObject and JsonArray read from it. nextChar
 * returns the next character that is not white space (0 at the end) and skip steps back over it;
 * position and seek let JsonArray come back to an element later, and substring gives back source
 * text. nextValue reads one whole value: a JsonObject, a JsonArray, a String, a Boolean, an
 * Integer, Long or Double, or JsonObject.NULL.
 */
package unnamed;

public class JsonReader {
    private final String text;
    private int index;
    /** Set when the last read ran past the end, so that skip() has nothing to step back over. */
    private boolean atEnd;

    public JsonReader(String text) {
        this.text = text;
        this.index = 0;
    }

    public final int position() {
        return index;
    }

    public final void seek(int position) {
        index = position;
        atEnd = false;
    }

    public final void skip() {
        if (atEnd) {
            atEnd = false;
        } else if (index > 0) {
            index--;
        }
    }

    public final String substring(int start, int end) {
        return text.substring(start, end);
    }

    public final JsonException syntaxError(String message) {
        return new JsonException(message + " at character " + index);
    }

    /** The next character, white space included; 0 at the end. */
    private char next() {
        if (index >= text.length()) {
            atEnd = true;
            return 0;
        }
        atEnd = false;
        return text.charAt(index++);
    }

    public final char nextChar() {
        for (;;) {
            char c = next();
            if (c == 0 || c > ' ') {
                return c;
            }
        }
    }

    public final Object nextValue() {
        char c = nextChar();
        switch (c) {
        case '"':
            return nextString();
        case '{':
            skip();
            return new JsonObject(this);
        case '[':
            skip();
            return new JsonArray(this);
        default:
            break;
        }
        StringBuffer sb = new StringBuffer();
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        skip();
        String token = sb.toString().trim();
        if (token.length() == 0) {
            throw syntaxError("Missing value");
        }
        if (token.equals("true")) {
            return Boolean.TRUE;
        }
        if (token.equals("false")) {
            return Boolean.FALSE;
        }
        if (token.equals("null")) {
            return JsonObject.NULL;
        }
        if (!isNumber(token)) {
            throw syntaxError("Unexpected token " + token);
        }
        if (token.indexOf('.') < 0 && token.indexOf('e') < 0 && token.indexOf('E') < 0) {
            try {
                long l = Long.parseLong(token);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return new Integer((int) l);
                }
                return new Long(l);
            } catch (NumberFormatException e) {
                // Too long for a long: kept as a double below.
            }
        }
        return Double.valueOf(token);
    }

    /** Reads the rest of a string whose opening quote has been read, undoing its escapes. */
    private String nextString() {
        StringBuffer sb = new StringBuffer();
        for (;;) {
            char c = next();
            switch (c) {
            case 0:
            case '\n':
            case '\r':
                throw syntaxError("Unterminated string");
            case '"':
                return sb.toString();
            case '\\':
                c = next();
                switch (c) {
                case 'b':
                    sb.append('\b');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    int code = 0;
                    for (int i = 0; i < 4; i++) {
                        int digit = Character.digit(next(), 16);
                        if (digit < 0) {
                            throw syntaxError("Bad \\u escape");
                        }
                        code = code * 16 + digit;
                    }
                    sb.append((char) code);
                    break;
                case '"':
                case '\\':
                case '/':
                    sb.append(c);
                    break;
                default:
                    throw syntaxError("Illegal escape");
                }
                break;
            default:
                sb.append(c);
            }
        }
    }

    /** -?digits[.digits][(e|E)[+-]digits] */
    private static boolean isNumber(String s) {
        int i = 0;
        int n = s.length();
        if (i < n && s.charAt(i) == '-') {
            i++;
        }
        int digits = i;
        while (i < n && Character.isDigit(s.charAt(i))) {
            i++;
        }
        if (i == digits) {
            return false;
        }
        if (i < n && s.charAt(i) == '.') {
            i++;
            digits = i;
            while (i < n && Character.isDigit(s.charAt(i))) {
                i++;
            }
            if (i == digits) {
                return false;
            }
        }
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
            i++;
            if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
                i++;
            }
            digits = i;
            while (i < n && Character.isDigit(s.charAt(i))) {
                i++;
            }
            if (i == digits) {
                return false;
            }
        }
        return i == n;
    }
}
