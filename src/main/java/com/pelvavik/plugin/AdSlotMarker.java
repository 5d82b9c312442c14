package com.pelvavik.plugin;

public interface AdSlotMarker extends Callback {
}
