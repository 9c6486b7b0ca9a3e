/*
 * Looks up bin display data from the list supplied by Company.getBinTypes: colour resource, image
 * resource, colour name, display name and the BinType itself. Type lookups scan the list in order
 * and take the first entry whose type string is a prefix of the given value, so list order decides
 * overlaps. The colour lookup needs an exact match. Each lookup has a fallback when nothing
 * matches: 0 for resource IDs, null for objects and colours, and "Unknown" for names.
 */
package com.ixdarix.domesticmobileapp.helpers;

import com.ixdarix.domesticmobileapp.models.BinType;
import com.ixdarix.domesticmobileapp.models.Company;

import java.util.HashMap;
import java.util.List;

public class BinHelper
{
    private static final String TAG = "BinHelper";
    private HashMap<String, Boolean> binStatuses;

    public BinHelper()
    {
        // The map starts with every known bin type set to false.
        binStatuses = new HashMap<>();

        for (BinType binType : getBinTypes())
        {
            binStatuses.put(binType.getBinType(), false);
        }
    }

    public static int getBinColourResourceIdFromBinType(String binType)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            // With types "A" listed before "AB", the input "AB1" matches "A"; a null input throws
            // from startsWith.
            if (binType.startsWith(binTypeObject.getBinType()))
            {
                return binTypeObject.getBinColourResourceId();
            }
        }

        return 0;
    }

    public static int getBinColourResourceIdFromBinColour(String binColour)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            // This is an exact, case-sensitive comparison, unlike the prefix matching used for
            // types.
            if (binColour.equals(binTypeObject.getBinColour()))
            {
                return binTypeObject.getBinColourResourceId();
            }
        }

        return 0;
    }

    public static BinType getBinTypeFromBinTypeString(String binTypeString)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            if (binTypeString.startsWith(binTypeObject.getBinType()))
            {
                return binTypeObject;
            }
        }

        return null;
    }

    public static String getBinNameFromBinType(String binType)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            if (binType.startsWith(binTypeObject.getBinType()))
            {
                return binTypeObject.getBinName();
            }
        }

        return "Unknown";
    }

    public static int getBinImageResourceIdFromBinType(String binType)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            if (binType.startsWith(binTypeObject.getBinType()))
            {
                return binTypeObject.getBinImageResourceId();
            }
        }

        return 0;
    }

    public static String getBinColourFromBinType(String binType)
    {
        for (BinType binTypeObject : getBinTypes())
        {
            if (binType.startsWith(binTypeObject.getBinType()))
            {
                return binTypeObject.getBinColour();
            }
        }

        return null;
    }

    /**
     * A type with no match yields "Unknown Bin".
     */
    public static String getBinTitle(String binType, String binColour)
    {
        // binColour is not used in the title.
        return getBinNameFromBinType(binType) + " Bin";
    }

    public static List<BinType> getBinTypes()
    {
        // Every lookup calls this, reading Company's list each time rather than caching it here.
        return Company.getBinTypes();
    }
}
