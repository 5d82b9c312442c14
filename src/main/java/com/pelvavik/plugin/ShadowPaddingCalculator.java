package com.pelvavik.plugin;

/**
 * The padding a card leaves for its shadow: the vertical shadow is 1.5 times the horizontal one,
 * and with corner padding the part of the corner outside a 45-degree chord is added.
 */
public final class ShadowPaddingCalculator {
    public static final double COS_45 = Math.cos(Math.toRadians(45));
    public static final float SHADOW_MULTIPLIER = 1.5f;

    private ShadowPaddingCalculator() {
    }

    public static float calculateVertical(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    public static float calculateHorizontal(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }
}
