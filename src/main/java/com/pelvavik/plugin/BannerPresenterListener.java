package com.pelvavik.plugin;

/**
 * What a NativeBannerPresenter reports to (a NativeBannerAd.NativeBannerCallback); it declares no methods.
 */
public interface BannerPresenterListener {
}
