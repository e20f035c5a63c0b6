// Stand-in for Yandex's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.yandex.mobile.ads.banner;

public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();
}
