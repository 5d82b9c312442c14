package com.pelvavik.plugin;

/**
 * Empty interface with no members.
 */
public interface BannerPresenter {
}
