/*
 * Callback contract reporting a load outcome flag plus a network string.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles;

public interface NativeAdViewInterface {
    void nativeloadads(boolean loaded, String network);
}
