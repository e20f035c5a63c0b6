// Stand-in for Google's ad SDK (ads are not rebuilt here): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
