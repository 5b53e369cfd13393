/*
 * Callback contract whose single method receives a URL string.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles;

public interface VideoAdViewInterface {
    public void videoAdClick(String url);
}
