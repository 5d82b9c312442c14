/*
 * Runnable that builds a card's animator through CardAdHolder, attaches a listener, makes the view
 * visible, records the card in the presenter's shownCards and then starts the animation.
 */
package com.pelvavik.plugin;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

public class AnimationStarter implements Runnable {

    public final NoticeCard ad;

    public final View view;

    public final Animator.AnimatorListener listener;

    public final NoticeCardPresenter owner;

    public AnimationStarter(NoticeCardPresenter owner, NoticeCard ad, View view, Animator.AnimatorListener listener) {
        this.owner = owner;
        this.ad = ad;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Precondition: ad must be a CardAdHolder, because this cast is outside the try and a
        // ClassCastException reaches the caller.
        final CardAdHolder holder = (CardAdHolder) ad;
        try {
            final Animator anim = holder.createAnimator(view);
            anim.setTarget(view);
            if (listener != null) {
                anim.addListener(listener);
            } else {
                // With no caller-supplied listener, the presenter's inner ViewAnimatorListener is
                // bound to this view and card.
                anim.addListener(owner.new ViewAnimatorListener(view, ad));
            }
            view.setVisibility(View.VISIBLE);

            // Keyed by the card's startTime; the WeakReference does not keep the card reachable by
            // itself.
            owner.shownCards.put(((CardAdHolder) ad).startTime,
                    new WeakReference<NoticeCard>(ad));
            
            anim.start();
        } catch (Exception e) {}
    }
}
