// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener for the SDK start.
package com.pelvavik.fusionsdk;

public interface IFusionAdSDKListener {

    void onSdkInitSuccess();
}
