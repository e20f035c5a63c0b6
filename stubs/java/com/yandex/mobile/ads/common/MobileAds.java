// Stand-in for Yandex's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
