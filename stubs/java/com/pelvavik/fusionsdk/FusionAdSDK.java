// Stand-in for the host SDK (com.pelvavik.fusionsdk): the SDK entry, which tells its version.
package com.pelvavik.fusionsdk;

public class FusionAdSDK {

    /** This host's version; every version the plug-in compares with is below it. */
    private static final int SDK_VERSION = 29125;

    public static int getSdkVersion() {
        return SDK_VERSION;
    }
}
