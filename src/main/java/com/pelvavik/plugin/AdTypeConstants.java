/*
 * Ad type flags, each a distinct power of two from 1 to 128, so a set of types fits in one int by
 * bitwise OR (banner|native = 1|4 = 5); each flag also carries a TypeId annotation value.
 */
package com.pelvavik.plugin;

public interface AdTypeConstants {

    @TypeId(2)
    int typeBanner = 1;

    @TypeId(3)
    int typeInterstitial = 2;

    @TypeId(10)
    int typeNative = 4;

    @TypeId(13)
    int typeReward = 8;

    @TypeId(12)
    int typeSplash = 16;

    @TypeId(8)
    int typeFeed = 32;

    @TypeId(14)
    int typeDraw = 64;

    @TypeId(15)
    int typeContent = 128;

}
