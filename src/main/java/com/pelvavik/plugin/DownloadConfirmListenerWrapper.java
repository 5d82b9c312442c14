/*
 * Passes a download-confirm request from com.qq.e.comm on to a DownloadAdConfirmListener, wrapping
 * the SDK's confirm callback in DownloadConfirmWrapper. With no listener, the request is dropped.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirmListenerWrapper implements DownloadConfirmListener {
   public DownloadAdConfirmListener callback;

   public DownloadConfirmListenerWrapper(DownloadAdConfirmListener callback) {
      this.callback = callback;
   }

   public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack confirmCallBack) {
      if(this.callback != null) {
         DownloadAdConfirmListener confirmListener = this.callback;
         // Each request gets its own wrapper around that request's confirmCallBack.
         DownloadConfirmWrapper wrapper = new DownloadConfirmWrapper(confirmCallBack);
         confirmListener.onDownloadConfirm(activity, scenes, infoUrl, wrapper);
      }

   }
}
