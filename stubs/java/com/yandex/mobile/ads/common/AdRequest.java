// Stand-in for Yandex's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
