/*
 * Callback contract whose single method receives an int and two strings.
 */
package com.dalrofen.passworddetect.lockalert.lockwatch.AdsAndCommonFiles;

public interface InterstitialAdViewInterface {
    public void position(int click, String name, String extra);
}
