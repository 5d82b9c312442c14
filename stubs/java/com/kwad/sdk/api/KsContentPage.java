// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a content feed page of videos, shown by a fragment as a TextView; a click moves on to the next item.
package com.kwad.sdk.api;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
    /** Load type passed to onLoadStart/onLoadFinish: the first load, or a refresh. */
    static final int LOAD_FIRST = 0;
    static final int LOAD_REFRESH = 1;
    /** Material type of the stand-in items: a video. */
    static final int MATERIAL_TYPE_VIDEO = 1;

    private final KsScene scene;
    private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
    private PageListener pageListener;
    private VideoListener videoListener;
    private ContentFragment fragment;
    private TextView view;
    private ContentItem current;
    private StandIn.Clock video;
    private boolean paused;

    KsContentPage(KsScene scene) {
        this.scene = scene;
    }

    public static class ContentItem {
        public int position;
        public String id;
        public int materialType;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int loadType);

        void onLoadFinish(KsContentPage page, int loadType);

        void onLoadError(KsContentPage page);

        void onLoadError(KsContentPage page, String message);
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        if (listener != null) {
            loadListeners.add(listener);
        }
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /** The page's fragment; the page loads when the fragment's view is made. */
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new ContentFragment();
            fragment.page = this;
        }
        return fragment;
    }

    /** Loads the page again (when it is on screen) and starts over at the first item. */
    public void tryToRefresh() {
        if (view != null) {
            load(LOAD_REFRESH);
        }
    }

    private void load(int loadType) {
        leave();
        for (OnPageLoadListener l : loadListeners) {
            l.onLoadStart(this, loadType);
        }
        if (scene.posId <= 0) {
            for (OnPageLoadListener l : loadListeners) {
                l.onLoadError(this, "pos id is not a number above 0");
            }
            return;
        }
        for (OnPageLoadListener l : loadListeners) {
            l.onLoadFinish(this, loadType);
        }
        enter(0);
    }

    private void enter(int position) {
        final ContentItem item = new ContentItem();
        item.position = position;
        item.id = scene.posId + "-" + (position + 1);
        item.materialType = MATERIAL_TYPE_VIDEO;
        current = item;
        // Unlike the real page, which plays video items from the server, this stub shows one line
        // of text per item and makes the items from the position id, so a click on the view always
        // moves to a next item and the list never runs out.
        view.setText("KS content " + (position + 1) + " for pos " + scene.posId);
        if (pageListener != null) {
            pageListener.onPageEnter(item);
        }
        // The item's video is a StandIn.Clock here, with no video player behind it, so play, pause
        // and completion are only timed events.
        video = new StandIn.Clock(StandIn.VIDEO_MS, new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoPlayCompleted(item);
                }
            }
        });
        if (!paused) {
            video.play();
            if (videoListener != null) {
                videoListener.onVideoPlayStart(item);
            }
        }
    }

    private void leave() {
        if (current == null) {
            return;
        }
        video.pause();
        if (pageListener != null) {
            pageListener.onPageLeave(current);
        }
        current = null;
    }

    private void next() {
        if (current != null) {
            int position = current.position + 1;
            leave();
            enter(position);
        }
    }

    private void pause() {
        paused = true;
        if (current == null) {
            return;
        }
        if (pageListener != null) {
            pageListener.onPagePause(current);
        }
        if (video.pause() && videoListener != null) {
            videoListener.onVideoPlayPaused(current);
        }
    }

    private void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (current == null) {
            return;
        }
        if (pageListener != null) {
            pageListener.onPageResume(current);
        }
        boolean first = !video.started();
        if (video.play() && videoListener != null) {
            if (first) {
                videoListener.onVideoPlayStart(current);
            } else {
                videoListener.onVideoPlayResume(current);
            }
        }
    }

    /** The fragment that shows the page: the current item's text; a click moves on to the next item. */
    public static class ContentFragment extends Fragment {
        KsContentPage page;

        public ContentFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            if (page != null) {
                page.view = view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page.next();
                    }
                });
            }
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (page != null) {
                page.load(LOAD_FIRST);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page != null) {
                page.resume();
            }
        }

        @Override
        public void onPause() {
            if (page != null) {
                page.pause();
            }
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            if (page != null) {
                page.leave();
                page.view = null;
            }
            super.onDestroyView();
        }
    }
}
