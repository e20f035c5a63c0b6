// Stand-in for Yandex's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
