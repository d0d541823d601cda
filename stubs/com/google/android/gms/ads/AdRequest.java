/*
 * Stand-in for Google Mobile Ads' AdRequest (that SDK is not served by a public registry).
 * It carries nothing: the stand-in ads make no network call.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
