/*
 * Draws a card's background, corners and shadow, with one implementation per platform level. Each
 * method except initStatic names the card it acts on, so one delegate object can serve several
 * cards. initialize receives the starting color, corner radius, elevation and maximum elevation,
 * and each of these has a setter and getter pair below.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * How a RoundCardView draws its background, corners and shadow; one implementation per platform
 * level.
 */
public interface CardViewDelegate {
    /**
     * Takes no card, so whatever it sets up is shared by every card.
     */
    void initStatic();

    void initialize(CardHolder cardHolder, Context context, ColorStateList backgroundColor, float radius,
                    float elevation, float maxElevation);

    float getMinWidth(CardHolder cardHolder);

    float getMinHeight(CardHolder cardHolder);

    void setBackgroundColor(CardHolder cardHolder, ColorStateList color);

    ColorStateList getBackgroundColor(CardHolder cardHolder);

    void setCornerRadius(CardHolder cardHolder, float radius);

    float getCornerRadius(CardHolder cardHolder);

    void setElevation(CardHolder cardHolder, float elevation);

    float getElevation(CardHolder cardHolder);

    void setMaxElevation(CardHolder cardHolder, float maxElevation);

    float getMaxElevation(CardHolder cardHolder);

    /**
     * Neither change callback is given the new setting, so it has to be read from the card itself.
     */
    void onPreventCornerOverlapChanged(CardHolder cardHolder);

    void onCompatPaddingChanged(CardHolder cardHolder);
}
