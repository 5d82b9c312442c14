// Stand-in for the host SDK (com.pelvavik.fusionsdk): the part every app ad listener shares, the error callback.
package com.pelvavik.fusionsdk.ads;

public interface CommonListener {

    /** platform: the ad network's id (0 when no network is to blame); code and msg: the error. */
    void onError(int platform, int code, String msg);
}
