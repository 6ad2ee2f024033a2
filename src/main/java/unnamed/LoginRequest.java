/*
 * Login request that builds a query from the phone number, a salted hash of the phone number and
 * password, and device details. On success it reads the user's session data. It also overwrites
 * shared static settings: image proxy URLs in AppData, socket hosts in PollingConnection, and
 * upload hosts in Cache. Keys missing from the response leave "", 0 or false in place.
 */
package unnamed;

import java.util.Hashtable;

public final class LoginRequest extends ApiRequest
{
    private String phoneNumber;
    private String password;
    private long   userId;
    private String notificationSign;
    private String sessionKey;
    private long   timestamp;
    private String server;
    private String userName;
    private boolean newUser;

    public LoginRequest(String phoneNumber, String password, RequestListener handler)
    {
        super();
        this.baseUrl     = "https" + "://sapi.m.messenger.example/api/login.doLogin?";
        this.listener    = handler;
        this.phoneNumber = phoneNumber;
        this.password    = password;
        // retryLimit is 100 here; how it is used lies in ApiRequest.
        this.retryLimit  = 100;
        this.userId      = 0;
        this.notificationSign = "";
        this.sessionKey  = "";
        this.timestamp   = 0;
        this.server      = "";
        this.userName    = "";
        this.newUser     = false;
    }

    public final long getUserId()
    {
        return userId;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final String getSessionKey()
    {
        return sessionKey;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final boolean isNew()
    {
        return newUser;
    }

    protected final String buildPath()
    {
        Hashtable params = new Hashtable();

        params.put("phone_num", phoneNumber);

        // The password goes out only inside this hashed token, never as its own parameter.
        String token = ResourceConfig.hashWithSalt(phoneNumber, password);
        params.put("token", token);
        params.put("showZp", "1");

        String imei = LocalFile.getImei();
        String model = LocalFile.getModel();
        // The value 3 is sent both as type and as client_version.
        int clientType = 3;

        params.put("type", String.valueOf(clientType));
        params.put("model", model);
        params.put("imei", imei);
        params.put("client_version", String.valueOf(clientType));

        String distributor = LocalFile.getProperty("ZDistributor");
        params.put("distributor", distributor);

        return buildQuery(params);
    }

    protected final void onSuccess(JsonObject json)
    {
        // Fields sit under "data". Each missing key falls back to "", 0 or false.
        JsonObject data = json.getObject("data");

        userId = data.has("user_id") ? data.getLong("user_id") : 0;

        String signStr = data.has("sign") ? data.getString("sign") : "";

        notificationSign = data.has("notificationSign") ? data.getString("notificationSign") : "";
        sessionKey       = data.has("session_key") ? data.getString("session_key") : "";

        timestamp = data.has("timestamp") ? data.getLong("timestamp") : 0;

        server   = data.has("server") ? data.getString("server") : "";
        userName = data.has("user_name") ? data.getString("user_name") : "";

        long lastAction = data.has("last_action") ? data.getLong("last_action") : 0;

        // Only the exact string "true" marks a new user.
        newUser = data.has("is_new") ? data.getString("is_new").equals("true") : false;

        JsonObject ziproxy = null;
        // Proxy URLs change only when a ziproxy object is present. A size key missing inside it
        // sets that URL to "".
        if (data.has("ziproxy"))
        {
            ziproxy = data.getObject("ziproxy");
        }
        if (ziproxy != null)
        {
            AppData.ziproxy75  = ziproxy.has("75")  ? ziproxy.getString("75")  : "";
            AppData.ziproxy120 = ziproxy.has("120") ? ziproxy.getString("120") : "";
            AppData.ziproxy240 = ziproxy.has("240") ? ziproxy.getString("240") : "";
            AppData.ziproxy300 = ziproxy.has("300") ? ziproxy.getString("300") : "";
            AppData.ziproxy480 = ziproxy.has("480") ? ziproxy.getString("480") : "";
        }

        JsonObject socketServer = null;
        if (data.has("socketServer"))
        {
            socketServer = data.getObject("socketServer");
        }
        if (socketServer != null)
        {
            PollingConnection.host = socketServer.has("host") ? socketServer.getString("host") : "";
            PollingConnection.port = socketServer.has("port") ? socketServer.getString("port") : "";
        }

        // The host list is cleared only when the array has entries, so an empty array keeps the
        // current hosts. A JsonException while reading the array leaves them as they were.
        try
        {
            JsonArray servers = data.getArray("socketServers");

            if (servers.size() > 0)
            {
                PollingConnection.clearHosts();
            }

            for (int i = 0; i < servers.size(); i++)
            {
                // A bad entry is skipped. An entry missing host or port is still added, with ""
                // for the missing value.
                try
                {
                    JsonObject entry = servers.get(i);

                    String host = "";
                    String port = "";

                    if (entry.has("host"))
                    {
                        host = entry.getString("host");
                    }
                    if (entry.has("port"))
                    {
                        port = entry.getString("port");
                    }
                    PollingConnection.addHost(host, port);
                }
                catch (JsonException ex)
                {
                }
            }
        }
        catch (JsonException ex)
        {
        }

        // Upload settings follow the same rules as the socket servers, but they are stored in
        // Cache.
        JsonObject uploadServer = null;
        if (data.has("uploadServer"))
        {
            uploadServer = data.getObject("uploadServer");
        }
        if (uploadServer != null)
        {
            Cache.host = uploadServer.has("host") ? uploadServer.getString("host") : "";
            Cache.port = uploadServer.has("port") ? uploadServer.getString("port") : "";
        }

        try
        {
            JsonArray uploadServers = data.getArray("uploadServers");

            // As above, an empty uploadServers array keeps the existing upload hosts.
            if (uploadServers.size() > 0)
            {
                Cache.clearHosts();
            }

            for (int i = 0; i < uploadServers.size(); i++)
            {
                try
                {
                    JsonObject entry = uploadServers.get(i);

                    String host = entry.has("host") ? entry.getString("host") : "";
                    String port = entry.has("port") ? entry.getString("port") : "";

                    Cache.addHost(host, port);
                }
                catch (JsonException ex)
                {
                }
            }
        }
        catch (JsonException ex)
        {
        }
    }
}
