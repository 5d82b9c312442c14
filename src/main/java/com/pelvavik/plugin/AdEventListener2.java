package com.pelvavik.plugin;

import com.pelvavik.fusionsdk.ads.CommonListener;

public interface AdEventListener2 extends CommonListener {

}
