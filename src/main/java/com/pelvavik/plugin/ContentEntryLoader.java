/*
 * Loads a Kuaishou content page and hands it to the caller wrapped as an EntryPage. load()
 * initialises the SDK, builds the page and wraps it in EntryPageImpl, whose constructor registers
 * three SDK listener adapters on the page. Each adapter converts the SDK's ContentItem into an
 * EntryPage.EntryItem and forwards it to the client listener set later through EntryPageImpl's
 * setters. Page-enter and load-finish callbacks also report events through AdSdkHelper.sendEvent.
 */
package com.pelvavik.plugin;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.pelvavik.fusionsdk.FusionAdSDK;
import com.pelvavik.fusionsdk.ads.entry.EntryPage;
import com.pelvavik.fusionsdk.ads.entry.EntryPageListener;

import java.lang.reflect.Method;

public class ContentEntryLoader extends AdLoaderBase<EntryPageListener> {

    public ContentEntryLoader(Activity activity, AdConfig config, EntryPageListener listener) {
        super(activity, config, listener);
    }

    /**
     * Copies position and id, and copies materialType only when the fusion SDK version is at least
     * 2905. Any failure is swallowed, so entryItem keeps whatever was copied before the failure.
     */
    public final void copyItemFields(KsContentPage.ContentItem item, EntryPage.EntryItem entryItem) {
        try {
            entryItem.position = item.position;
            entryItem.id = item.id;
            if (FusionAdSDK.getSdkVersion() >= 2905) {
                entryItem.materialType = item.materialType;
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void load() {
        try {
            AdSdkInitializer.initKuaishou(activity.getApplicationContext(), config.appName,
                    config.landingUrl);

            long pos = 0L;
            try {
                // adDesc is read as the numeric value for KsScene.Builder. A null or non-numeric
                // value falls back to 0 instead of failing the load.
                pos = Long.parseLong(config.adDesc);
            } catch (Exception e) {
            }
            KsContentPage ksContentPage = KsAdSDK.getLoadManager()
                    .loadContentPage(new KsScene.Builder(pos).build());
            // The page is delivered synchronously here. A failure in init or loading goes to
            // onError with platform 10 instead.
            if (listener != null) {
                listener.onEntryPageLoad(new EntryPageImpl(ksContentPage));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(10, ErrorCode.AD_LOAD_THROW_ERROR.code, e.getMessage());
            }
        }
    }

    public class PageEventListener implements KsContentPage.PageListener {
        /**
         * Highest page position seen so far. It starts at -1, so the first page, at position 0,
         * counts as new.
         */
        public int lastPosition = -1;
        public EntryPage.PageListener listener;

        /**
         * One EntryItem is reused for every callback of this adapter. A client that keeps the
         * reference sees it overwritten by the next event.
         */
        public EntryPage.EntryItem entryItem = new EntryPage.EntryItem();

        @Override
        public void onPageEnter(KsContentPage.ContentItem item) {
            try {
                copyItemFields(item, entryItem);
                if (listener != null) {
                    listener.onPageEnter(entryItem);
                }
                // Event 2000 fires only when a new furthest position is reached. Entering
                // positions 0, 1, 0, 2 sends it for 0, 1 and 2, but not for the return to 0.
                if (item.position > lastPosition) {
                    lastPosition = item.position;

                    AdSdkHelper.sendEvent(activity, 2000, config);
                }
            } catch (Exception th) {
            }
        }

        @Override
        public void onPageLeave(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onPageLeave(entryItem);
            }
        }

        @Override
        public void onPagePause(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onPagePause(entryItem);
            }
        }

        @Override
        public void onPageResume(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onPageResume(entryItem);
            }
        }
    }

    public class VideoEventListener implements KsContentPage.VideoListener {
        public EntryPage.VideoListener listener;

        public EntryPage.EntryItem entryItem = new EntryPage.EntryItem();

        @Override
        public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onVideoPlayCompleted(entryItem);
            }
        }

        @Override
        public void onVideoPlayError(KsContentPage.ContentItem item, int i, int i1) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onVideoPlayError(entryItem, i, i1);
            }
        }

        @Override
        public void onVideoPlayPaused(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onVideoPlayPaused(entryItem);
            }
        }

        @Override
        public void onVideoPlayResume(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onVideoPlayResume(entryItem);
            }
        }

        @Override
        public void onVideoPlayStart(KsContentPage.ContentItem item) {
            copyItemFields(item, entryItem);
            if (listener != null) {
                listener.onVideoPlayStart(entryItem);
            }
        }
    }

    public class PageLoadListener implements KsContentPage.OnPageLoadListener {
        public EntryPage entryPage;
        /**
         * Ensures event 1 is reported only on the first finish callback, however many follow.
         */
        public boolean loadFinished = false;
        public EntryPage.OnPageLoadListener listener;

        public PageLoadListener(EntryPage entryPage) {
            this.entryPage = entryPage;
        }

        public void setListener(EntryPage.OnPageLoadListener listener) {
            this.listener = listener;
        }

        /**
         * Both onLoadError overloads forward the same way, and this one drops the SDK's message.
         */
        @Override
        public void onLoadError(KsContentPage ksContentPage, String msg) {
            if (listener != null) {
                listener.onLoadError(entryPage);
            }
        }

        @Override
        public void onLoadError(KsContentPage ksContentPage) {
            if (listener != null) {
                listener.onLoadError(entryPage);
            }
        }

        @Override
        public void onLoadFinish(KsContentPage ksContentPage, int i) {
            if (listener != null) {
                listener.onLoadFinish(entryPage, i);
            }
            if (!loadFinished) {
                loadFinished = true;
                AdSdkHelper.sendEvent(activity, 1, config);
            }
        }

        @Override
        public void onLoadStart(KsContentPage ksContentPage, int i) {
            if (listener != null) {
                listener.onLoadStart(entryPage, i);
            }
        }
    }

    public class EntryPageImpl<T> implements EntryPage<T> {
        public KsContentPage contentPage;

        public PageLoadListener pageLoadListener;

        public VideoEventListener videoListener;

        public PageEventListener pageListener;

        public EntryPageImpl(KsContentPage contentPage) {
            this.contentPage = contentPage;
            // Passing this lets load callbacks hand the wrapper, not the raw SDK page, to the
            // client.
            pageLoadListener = new PageLoadListener(this);
            // The adapters are registered before any client listener exists. Events that arrive
            // before a setter is called are still handled (page enter still reports event 2000)
            // but are not forwarded.
            contentPage.addPageLoadListener(pageLoadListener);

            videoListener = new VideoEventListener();
            contentPage.setVideoListener(videoListener);

            pageListener = new PageEventListener();
            contentPage.setPageListener(pageListener);
        }

        @Override
        public T getPage() {
            try {
                if (contentPage != null) {
                    // Fetched reflectively so the SDK's fragment type is not needed at compile time
                    Method method = Class.forName("com.kwad.sdk.api.KsContentPage")
                            .getDeclaredMethod("getFragment");
                    // Returns the SDK fragment cast to T. A null page or any reflection failure
                    // yields null.
                    return (T) method.invoke(contentPage);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void setPageListener(EntryPage.PageListener l) {
            if (pageListener != null) {
                // Only swaps the adapter's target; nothing is re-registered with the SDK.
                pageListener.listener = l;
            }
        }

        @Override
        public void setPageLoadListener(EntryPage.OnPageLoadListener listener) {
            if (pageLoadListener != null) {
                pageLoadListener.setListener(listener);
            }
        }

        @Override
        public void setVideoListener(EntryPage.VideoListener l) {
            if (videoListener != null) {
                videoListener.listener = l;
            }
        }

        @Override
        public void tryToRefresh() {
            if (contentPage != null) {
                contentPage.tryToRefresh();
            }
        }
    }
}
