package com.pelvavik.plugin;

/**
 * A marker interface with no members.
 */
public interface BannerPresenterListener {
}
