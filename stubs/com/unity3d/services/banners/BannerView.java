// Stand-in for the Unity Ads SDK, which no package registry serves: see the README.
// A banner of the given size that stays empty, as there is no ad to show.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void load() {
    }

    public void destroy() {
    }
}
