package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.video.DrawVideoAd;
import com.pelvavik.fusionsdk.ads.video.DrawVideoAdListener;

import java.util.List;

public class DrawVideoLoader extends AdRequestLoader<DrawVideoAd, DrawVideoAdListener> {
    public DrawVideoLoader(Activity activity, DrawVideoAdListener listener) {
        super(activity, listener);
    }

    @Override
    public void loadAd(AdConfig config) {
        if (config.priority == 10) {
            DrawVideoCallback onLoad = new DrawVideoCallback(groupIndex, loadedCount, config);
            AdLoaderBase<ExpressAdListener> loader =
                    new KsDrawAdLoader(activity, config, onLoad);
            onLoad.scheduleTimeout();
            loadedCount++;
            loader.loadSafely();
        }
        else if (config.priority == 3) {
            DrawVideoCallback onLoad = new DrawVideoCallback(groupIndex, loadedCount, config);
            AdLoaderBase loader =
                    new DrawVideoAdLoader(activity, config, onLoad);
            loader.downloadListener = onLoad;
            onLoad.scheduleTimeout();
            loadedCount++;
            loader.loadSafely();
        }
    }

    @Override
    public int getSdkId() {
        return -2012001;
    }

    public class DrawVideoCallback extends AdRequestLoader<DrawVideoAd, DrawVideoAdListener>.AdTask
            implements DownloadCallback, ExpressAdListener {
        public DrawVideoCallback(int groupIndex, int position, AdConfig config) {
            super(groupIndex, position, config);
        }

        public final void destroyAll(List<DrawVideoAd> ads) {
            if (ads != null && !ads.isEmpty()) {
                for (DrawVideoAd ad : ads) {
                    ad.destroy();
                }
            }
        }

        @Override
        public int getErrorCode() {
            return -2007002;
        }

        @Override
        public void onLoadSuccess(List<DrawVideoAd> responseList) {
            mainThreadHandler.removeCallbacksAndMessages(null);

            if (groupIndex == DrawVideoLoader.this.groupIndex) {
                if (!finished) {
                    finished = true;
                    if (!hasRequested) {
                        adsByPosition.put(this.position, responseList);

                        AdSdkHelper.sendEvent(activity, 1, config);

                        if (this.position == currentPosition) {

                            startLoad();
                        }
                    } else {
                        destroyAll(responseList);
                    }
                } else {

                    destroyAll(responseList);
                }
            } else {

                destroyAll(responseList);
            }
        }

        @Override
        public void onVideoComplete(DrawVideoAd ad) {

            if (groupIndex == DrawVideoLoader.this.groupIndex && listener != null && position == currentPosition) {
                listener.onVideoAdComplete(ad);
            }
        }

        @Override
        public void doLoad() {
            if (listener != null) {
                listener.onDrawVideoAdLoad(adsByPosition.get(currentPosition));
            }

            int count = adsByPosition.size();
            for (int i = 0; i < count; i++) {
                int index = adsByPosition.keyAt(i);
                if (index != currentPosition) {

                    destroyAll(adsByPosition.get(index));
                }
            }
        }

        @Override
        public void onVideoPaused(DrawVideoAd ad) {

            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && listener != null && position == currentPosition) {
                listener.onVideoAdPaused(ad);
            }
        }

        @Override
        public void onVideoStart(DrawVideoAd ad) {

            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && listener != null && position == currentPosition) {
                listener.onVideoAdStartPlay(ad);
            }
        }

        @Override
        public void onVideoIgnored(DrawVideoAd ad) {

        }

        @Override
        public void onVideoLoad(DrawVideoAd ad) {
            try {
                if (AdSdkHelper.isFusionSdkReady() && groupIndex == DrawVideoLoader.this.groupIndex
                        && listener != null && position == currentPosition) {
                    listener.onVideoLoad(ad);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onDownloadFinished(long currentBytes, String fileName, String appName) {
            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && position == currentPosition) {

                AdSdkHelper.sendEvent(activity, 4000, config);
            }
        }

        @Override
        public void onError(int bdStyleCode, int ksStyleCode, String message) {

            onFailure(bdStyleCode, ksStyleCode, message);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && position == currentPosition) {

                AdSdkHelper.sendEvent(activity, 5000, config);
            }
        }

        @Override
        public void onAdClickedWithView(DrawVideoAd ad, View view) {

            if (groupIndex == DrawVideoLoader.this.groupIndex) {

                AdSdkHelper.sendEvent(activity, 3000, config);

                if (listener != null && position == currentPosition) {
                    listener.onAdClicked(ad, view);
                }
            }
        }

        @Override
        public void onAdShown(DrawVideoAd ad) {

            if (groupIndex == DrawVideoLoader.this.groupIndex) {

                AdSdkHelper.sendEvent(activity, 2000, config);

                if (listener != null && position == currentPosition) {
                    listener.onAdShow(ad);
                }
            }
        }

        @Override
        public void onContinuePlay(DrawVideoAd ad) {

            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && listener != null && position == currentPosition) {
                listener.onVideoAdContinuePlay(ad);
            }
        }

        @Override
        public void onVideoErrorReport(DrawVideoAd ad, int errorCode, String errorMessage) {
            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && listener != null && position == currentPosition) {
                listener.onVideoError(ad, errorCode, errorMessage);
            }
        }

        @Override
        public void onRenderOk(DrawVideoAd drawVideoAd) {

            if (groupIndex == DrawVideoLoader.this.groupIndex
                    && listener != null && position == currentPosition) {
                listener.onRenderSuccess(drawVideoAd);
            }
        }
    }
}
