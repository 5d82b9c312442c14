package com.pelvavik.plugin;

/**
 * The card as its delegate sees it. The delegates cast it to RoundCardView.CardViewHolder.
 */
public interface CardHolder {
}
