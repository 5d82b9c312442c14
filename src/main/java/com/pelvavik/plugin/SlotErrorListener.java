package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;

/**
 * What a splash or express-video adapter tells its slot task: errors through CommonListener.
 */
public interface SlotErrorListener extends CommonListener {

}
