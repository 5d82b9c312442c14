// Stand-in for the GDT ad SDK (com.qq.e): asked before an app-download ad's click goes ahead.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
