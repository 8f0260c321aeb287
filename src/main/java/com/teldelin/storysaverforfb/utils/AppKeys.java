/*
 * Holds the app's ad and API settings as mutable statics: a Unity test-mode flag, a game ID and
 * per-screen banner and interstitial placement names, a RapidAPI key, and a company link and
 * feedback address.
 */
package com.teldelin.storysaverforfb.utils;

public class AppKeys {

    /**
     * None of these are final, so any code can reassign them at runtime.
     */
    public static boolean unityTestMode = false;
    public static String unityGameID = "YOUR_UNITY_GAME_ID";
    public static String unityBannerAdForHome="bannerAdForHome";
    public static String unityBannerAdForDownloads="bannerAdForDownloads";
    public static String unityBannerAdForVideoPlayer="bannerAdForVideoPlayer";
    public static String unityInterstitialAdForSplash="interstitialAdForSplash";
    public static String unityInterstitialAdForHome="interstitialAdForHome";
    public static String unityInterstitialAdForDownloads="interstitialAdForDownloads";

    public static String RAPID_API_KEY = "YOUR_RAPID_API_KEY";


    public static String COMPANY_URL = "https://company.example";
    public static String FEEDBACK_EMAIL = "contact@company.example";

}
