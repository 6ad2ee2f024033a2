/*
 * Holds process-wide request settings (base URL, auth token, user agent, locale, session id and
 * device id) in static fields that every caller shares. Each setter ignores null, so a stored
 * value can only be replaced by another string. The getters return null until a value is set or an
 * instance is created.
 */
package unnamed;

public class AppConfig {

    private static String baseUrl;
    private static String authToken;
    private static String userAgent;
    private static String locale;
    private static String sessionId;
    private static String deviceId;

    /**
     * Creating any instance resets all six shared fields to the empty string and wipes values set
     * earlier through the setters, so construct it before configuring, not after.
     */
    public AppConfig() {
        baseUrl = "";
        authToken = "";
        userAgent = "";
        locale = "";
        sessionId = "";
        deviceId = "";
    }

    /**
     * A null argument leaves the previous value in place, and every other setter follows the same
     * rule.
     */
    public static void setBaseUrl(String serverUrl) {
        if (serverUrl == null) {
            return;
        }
        baseUrl = serverUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setAuthToken(String token) {
        if (token == null) {
            return;
        }
        authToken = token;
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setUserAgent(String userAgentString) {
        if (userAgentString == null) {
            return;
        }
        userAgent = userAgentString;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setLocale(String localeString) {
        if (localeString == null) {
            return;
        }
        locale = localeString;
    }

    public static String getLocale() {
        return locale;
    }

    public static void setSessionId(String sessionIdString) {
        if (sessionIdString == null) {
            return;
        }
        sessionId = sessionIdString;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setDeviceId(String deviceIdString) {
        if (deviceIdString == null) {
            return;
        }
        deviceId = deviceIdString;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
