// Stand-in for the host SDK (com.pelvavik.fusionsdk): the answer to a download-confirm question.
package com.pelvavik.fusionsdk.ads.download;

public interface DownloadAdConfirmCallBack {

    void onConfirm();

    void onCancel();
}
