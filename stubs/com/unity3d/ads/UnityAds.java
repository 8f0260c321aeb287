// Stand-in for the Unity Ads SDK, which no package registry serves: see the README.
// It acts as an ad network with no ad to give: initialisation completes and every load reports
// that no ad was loaded.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {

    public enum UnityAdsInitializationError {INTERNAL_ERROR}

    public enum UnityAdsLoadError {NO_FILL}

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No ad to show");
    }
}
