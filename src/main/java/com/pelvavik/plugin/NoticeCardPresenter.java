package com.pelvavik.plugin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Presents notice cards: a card is added on top of the activity's content and slides in, stays
 * and slides out (AnimationStarter), and is taken away when its animation ends or when it is
 * clicked. Cards on screen are kept by their start time.
 */
public class NoticeCardPresenter {
    private static final NoticeCardPresenter INSTANCE = new NoticeCardPresenter();

    public final Map<Long, WeakReference<NoticeCard>> shownCards = new HashMap<>();

    public static NoticeCardPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Called at SDK start. Nothing is set up ahead: a card is shown on the activity that report
     * is given.
     */
    public void init(Application application) {
    }

    /**
     * Shows the card over the activity: it is added to the content view, hidden, and its
     * animation starts once the view is laid out.
     */
    public void report(Activity activity, NoticeCard card) {
        View view = ((CardAdHolder) card).getView();
        if (view == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        view.setVisibility(View.INVISIBLE);
        content.addView(view);
        view.post(new AnimationStarter(this, card, view, null));
    }

    /**
     * A click on the card with this start time: the card is taken away.
     */
    public void report(long startTime) {
        WeakReference<NoticeCard> ref = shownCards.remove(startTime);
        NoticeCard card = ref != null ? ref.get() : null;
        if (card != null) {
            removeView(((CardAdHolder) card).getView());
        }
    }

    public static void removeView(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Takes the card away when its animation ends.
     */
    public class ViewAnimatorListener extends AnimatorListenerAdapter {
        public final View view;
        public final NoticeCard card;

        public ViewAnimatorListener(View view, NoticeCard card) {
            this.view = view;
            this.card = card;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeView(view);
            shownCards.remove(((CardAdHolder) card).startTime);
        }
    }
}
