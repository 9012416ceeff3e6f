// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it has no ad to give.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
