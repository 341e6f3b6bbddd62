// Stand-in for the ad SDK's listener, built with the app: the app overrides the callbacks that
// the AdView stand-in makes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
