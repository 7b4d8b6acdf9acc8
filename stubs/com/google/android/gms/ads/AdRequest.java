// Stand-in for the Google Mobile Ads AdRequest (ad service); a plain value, no network.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
