/*
 * Shows Google Mobile Ads for a screen. AdInitialization starts the SDK, loads the banner found as
 * adView_other under root, and requests an interstitial whose result arrives later in a callback.
 * ShowPage displays that interstitial only once the callback has stored it in mInterstitialAd, so
 * AdInitialization must be called first.
 */
package ru.velveria.fiesta_images.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ru.velveria.fiesta_images.R;

public class AdmobGoogle {
    private AdRequest _adRequest;
    /**
     * Stays null until onAdLoaded fires, and is set back to null when loading fails.
     */
    private InterstitialAd mInterstitialAd;

    Activity myActivity;
    View root;

    public AdmobGoogle(Activity myActivity, View root){
        this.myActivity = myActivity;
        this.root = root;
    }
    public void AdInitialization()
    {
        MobileAds.initialize(myActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = root.findViewById(R.id.adView_other);
        mAdView.loadAd(new AdRequest.Builder().build());
        _adRequest = new AdRequest.Builder().build();
        // The unit id comes from the page_admob string resource. The call returns at once and the
        // result is delivered to the callback.
        InterstitialAd.load(myActivity, myActivity.getResources().getString(R.string.page_admob), _adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Страница рекламы загружена.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void ShowPage()
    {
        // Null means the interstitial has not loaded yet or failed to load, and in either case
        // nothing is shown.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(myActivity);
        }
    }
}
