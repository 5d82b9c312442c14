package com.pelvavik.plugin;

/**
 * Marker type of the callback an own-ad dialog is given; it adds no members.
 */
public interface InterstitialDialogListener {
}
