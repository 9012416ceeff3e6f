// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): it has no ad to give.
// loadAd() loads nothing, so the listener is never called.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
    }

    public void loadAd() {
    }
}
