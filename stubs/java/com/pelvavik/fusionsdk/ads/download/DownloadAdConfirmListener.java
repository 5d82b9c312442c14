// Stand-in for the host SDK (com.pelvavik.fusionsdk): the app's listener that confirms an ad's app download.
package com.pelvavik.fusionsdk.ads.download;

import android.app.Activity;

public interface DownloadAdConfirmListener {

    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadAdConfirmCallBack callBack);
}
