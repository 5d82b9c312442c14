package com.pelvavik.plugin;

public interface Marker2 {
}
