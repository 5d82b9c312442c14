// Stand-in for the host SDK (com.pelvavik.fusionsdk): a content page (T: the page object the app shows, e.g. a fragment).
package com.pelvavik.fusionsdk.ads.entry;

public interface EntryPage<T> {

    T getPage();

    void setPageListener(PageListener listener);

    void setPageLoadListener(OnPageLoadListener listener);

    void setVideoListener(VideoListener listener);

    void tryToRefresh();

    /** The item of the page that an event is about. */
    class EntryItem {
        public int position;
        public String id;
        public int materialType;
    }

    interface PageListener {
        void onPageEnter(EntryItem item);

        void onPageResume(EntryItem item);

        void onPagePause(EntryItem item);

        void onPageLeave(EntryItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(EntryItem item);

        void onVideoPlayPaused(EntryItem item);

        void onVideoPlayResume(EntryItem item);

        void onVideoPlayCompleted(EntryItem item);

        void onVideoPlayError(EntryItem item, int what, int extra);
    }

    interface OnPageLoadListener {
        void onLoadStart(EntryPage page, int count);

        void onLoadFinish(EntryPage page, int count);

        void onLoadError(EntryPage page);
    }
}
