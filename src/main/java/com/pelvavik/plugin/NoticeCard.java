package com.pelvavik.plugin;

/**
 * A notice card as NoticeCardPresenter keeps it (a CardAdHolder); it declares no methods.
 */
public interface NoticeCard {
}
