package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface SlotErrorListener extends CommonListener {

}
