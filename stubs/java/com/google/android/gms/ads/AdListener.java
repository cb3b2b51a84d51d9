// Stand-in for Google Mobile Ads: ad events; the stand-in ads never raise them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
