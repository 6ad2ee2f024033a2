/*
 * Builds the query for an activation request that also sets a password. The constructor fixes the
 * base endpoint and stores the phone number, country code, password and listener. buildPath
 * gathers these with the device model, IMEI, a fixed type and client version, and the distributor
 * property, then turns them into a query string through buildQuery.
 */
package unnamed;

import java.util.Hashtable;

public final class ActivatePasswordRequest extends ActivationRequest
{
    private String countryCode;
    private String password;

    public ActivatePasswordRequest(final String s, final String countryCode, final String password, final RequestListener callback)
    {
        this.baseUrl = "https://sapi.example/api/register/activePassword?";
        this.phoneNumber = s;
        this.countryCode = countryCode;
        this.password = password;
        this.listener = callback;
    }

    protected final String buildPath()
    {
        final Hashtable params = new Hashtable();
        // Appending "" turns a null field into the text "null" rather than a null value.
        params.put("phone_num", this.phoneNumber + "");
        params.put("iso_country_code", this.countryCode + "");
        params.put("password", this.password + "");
        params.put("showZp", "1");
        final String imei = LocalFile.getImei();
        final String model = LocalFile.getModel();
        final byte type = 3;
        params.put("type", type + "");
        params.put("model", model);
        params.put("imei", imei);
        final int clientVersion = 3;
        params.put("client_version", clientVersion + "");
        params.put("distributor", LocalFile.getProperty("ZDistributor"));
        return buildQuery(params);
    }
}
