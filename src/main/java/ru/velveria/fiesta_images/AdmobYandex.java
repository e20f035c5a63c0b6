/*
 * Shows Yandex ads for a screen. AdInitialization starts the SDK, loads an interstitial into a
 * field, and loads a 320x50 banner into the adView found under root. ShowPage later displays the
 * interstitial if its load has finished. AdInitialization must run before ShowPage, because the
 * interstitial field is only assigned there.
 */
package ru.velveria.fiesta_images;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

public class AdmobYandex {

    private InterstitialAd mInterstitialAdYandex;

    Activity myActivity;
    View root;

    public AdmobYandex(Activity myActivity, View root){
        this.myActivity = myActivity;
        this.root = root;
    }
    public void AdInitialization()
    {
        MobileAds.initialize(myActivity, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
            }
        });
        // One request object is shared by the interstitial load and the banner load.
        final AdRequest request = new AdRequest.Builder().build();
        mInterstitialAdYandex = new InterstitialAd(myActivity);
        mInterstitialAdYandex.setAdUnitId(myActivity.getResources().getString(R.string.page_yandex));
        mInterstitialAdYandex.loadAd(request);

        BannerAdView mAdViewYandex = root.findViewById(R.id.adView);
        mAdViewYandex.setAdUnitId(myActivity.getResources().getString(R.string.banner_yandex));
        mAdViewYandex.setAdSize(AdSize.BANNER_320x50);
        mAdViewYandex.loadAd(request);
    }

    public void ShowPage()
    {
        // Loading is asynchronous, so a call made before the load completes only logs a message
        // and shows nothing.
        if (mInterstitialAdYandex.isLoaded()) {
            mInterstitialAdYandex.show();
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }
}
