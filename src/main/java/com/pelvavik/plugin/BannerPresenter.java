package com.pelvavik.plugin;

/**
 * The presenter a NativeBannerAd holds (a NativeBannerPresenter); it declares no methods.
 */
public interface BannerPresenter {
}
