/*
 * Builds a binary location record from the cell identity in platform system properties, plus a
 * positioning fix taken when the cell changes. The cell id, area code, network id, country code
 * and coordinates live in static fields shared between calls, so a call with refresh false reuses
 * whatever the last refresh stored. The record holds longitude and latitude as doubles, followed
 * by four length-prefixed strings: cell, country, network code and area. It is null unless all
 * four are known.
 */
package unnamed;

import com.nokia.mid.location.LocationUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class LocationInfo
{
    private static String cellId;
    private static String lac;
    private static String mcc;
    private static String networkId;
    /**
     * NaN means no fix has been tried for the stored cell; a failed requestLocation leaves 0.0 in
     * both coordinates instead.
     */
    private static double longitude = Double.NaN;
    private static double latitude = Double.NaN;

    public LocationInfo()
    {
    }

    public static byte[] getLocationData(boolean refresh, boolean secondaryFlag)
    {
        if(refresh)
        {
            String cellProperty;
            if((cellProperty = System.getProperty("com.nokia.mid.cellid")) == null)
            {
                cellProperty = System.getProperty("com.nokia.mid.cellid");
            }

            String currentCellId = cellProperty;
            String lacProperty;
            if((lacProperty = System.getProperty("com.nokia.mid.lac")) == null)
            {
                lacProperty = System.getProperty("com.nokia.mid.lac");
            }

            String currentLac = lacProperty;
            String networkProperty;
            if((networkProperty = System.getProperty("com.nokia.mid.networkid")) == null)
            {
                // Falls back to the mnc property when no network id is given.
                networkProperty = System.getProperty("com.nokia.mid.mnc");
            }

            String currentNetworkId = networkProperty;
            String countryProperty;
            // Without a country code property, the first three characters of a network id longer
            // than two characters are used as the country code.
            if((countryProperty = System.getProperty("com.nokia.mid.countrycode")) == null && currentNetworkId != null && currentNetworkId.length() > 2)
            {
                countryProperty = currentNetworkId.substring(0, 3);
            }

            String currentMcc = countryProperty;
            boolean known;
            // For an unchanged cell, a fix is requested only when a coordinate is exactly 0.0 and
            // all four identifiers are present; NaN compares unequal to 0.0, so it counts as
            // known.
            if(sameValue(currentCellId, cellId) && sameValue(currentLac, lac) && sameValue(currentNetworkId, networkId) && sameValue(currentMcc, mcc))
            {
                known = longitude != 0.0D && latitude != 0.0D || cellId == null || lac == null || networkId == null || mcc == null;
            }
            else
            {
                // A changed cell drops the coordinates and stores the new identifiers; a fix is
                // then requested if all four are present.
                latitude = Double.NaN;
                longitude = Double.NaN;
                cellId = currentCellId;
                lac = currentLac;
                networkId = currentNetworkId;
                mcc = currentMcc;
                known = cellId == null || lac == null || networkId == null || mcc == null;
            }

            if(!known)
            {
                requestLocation();
            }
        }

        String cell = cellId;
        String area = lac;
        String network = networkId;
        String country = mcc;
        String networkCode;
        if(network != null && !network.equals(""))
        {
            String trimmed = network.trim();
            char[] chars = trimmed.toCharArray();
            int start = 0;
            int end = 0;
            int length = chars.length;

            // take the first run of digits
            for(int index = 0; index < length; index++)
            {
                if(chars[index] >= '0' && chars[index] <= '9')
                {
                    start = index;
                    index++;
                    for(; index < length; index++)
                    {
                        if(chars[index] < '0' || chars[index] > '9')
                        {
                            end = index;
                            break;
                        }
                    }

                    // A digit run that reaches the end of the string ends at its length; with no
                    // digit at all, start and end stay 0 and the digits are empty.
                    if(index == length)
                    {
                        end = index;
                    }
                    break;
                }
            }

            String digits = trimmed.substring(start, end);
            // The country code is prefixed unless it already appears in the digits: country 123
            // and network "45" give "12345", while network "12345" stays as it is.
            networkCode = country != null && digits.indexOf(country) < 0 ? country + digits : digits;
        }
        else
        {
            networkCode = null;
        }

        String countryCode = mcc;
        if(cell != null && area != null && networkCode != null && countryCode != null)
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try
            {
                stream.write(DataCodec.doubleToBytes(longitude));
                stream.write(DataCodec.doubleToBytes(latitude));
                // Each string is written as a DataCodec short holding its character count,
                // followed by its bytes in the default encoding.
                stream.write(DataCodec.shortToBytes((short)cell.length()));
                stream.write(cell.getBytes());
                stream.write(DataCodec.shortToBytes((short)countryCode.length()));
                stream.write(countryCode.getBytes());
                stream.write(DataCodec.shortToBytes((short)networkCode.length()));
                stream.write(networkCode.getBytes());
                stream.write(DataCodec.shortToBytes((short)area.length()));
                stream.write(area.getBytes());
            }
            catch (IOException e)
            {
                // A write failure yields null, the same result as a missing identifier.
                return null;
            }
            return stream.toByteArray();
        }
        else
        {
            return null;
        }
    }

    private static boolean requestLocation()
    {
        try
        {
            int[] methods = new int[]{393240};
            LocationProvider provider;
            if((provider = LocationUtil.getLocationProvider(methods, (String)null)) != null)
            {
                Location location;
                // getLocation waits up to 15 seconds for a fix.
                if((location = provider.getLocation(15)) != null)
                {
                    QualifiedCoordinates coordinates;
                    if((coordinates = location.getQualifiedCoordinates()) != null)
                    {
                        longitude = coordinates.getLongitude();
                        latitude = coordinates.getLatitude();
                        return true;
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // no location available
        }

        // Any failure, including a thrown error, leaves both coordinates at 0.0, which makes the
        // next refresh on the same cell try again.
        latitude = longitude = 0.0D;
        return false;
    }

    private static boolean sameValue(String current, String stored)
    {
        // Null-aware equality: two nulls count as the same value.
        return current == null?stored == null:current.equals(stored);
    }
}
