/*
 * Adapts a com.qq.e DownloadConfirmCallBack to the DownloadAdConfirmCallBack interface, passing
 * cancel and confirm straight through; with a null delegate both calls do nothing.
 */
package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class DownloadConfirmWrapper implements DownloadAdConfirmCallBack {

    public DownloadConfirmCallBack delegate;

    public DownloadConfirmWrapper(DownloadConfirmCallBack callBack) {
        this.delegate = callBack;
    }

    @Override
    public void onCancel() {
        if (delegate != null) {
            delegate.onCancel();
        }
    }

    @Override
    public void onConfirm() {
        if (delegate != null) {
            delegate.onConfirm();
        }
    }
}
