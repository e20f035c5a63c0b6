// Stand-in for Yandex's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequest;

/** Counts as loaded once loadAd ran; show() only logs. */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("AdStandIn", "Yandex interstitial shown");
    }
}
