/*
 * Wraps AdMob ads. The constructor starts loading one interstitial, loadBanner creates a banner in
 * the given layout and loads it, and Show_Inter shows the interstitial only once it has loaded.
 * Every step checks TheCardShop_Const.isActive_adMob, so with that flag off mInterstitialAd stays
 * null and every call does nothing.
 */
package notification.bar.changer;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shared banner and interstitial ads, set up once by SplashActivity.
 */
public class Ads_Class {

    /**
     * Null when ads were off at construction; it is loaded once, in the constructor, and nowhere
     * else.
     */
    InterstitialAd mInterstitialAd;

    public Ads_Class(Context context) {
        if (TheCardShop_Const.isActive_adMob) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(TheCardShop_Const.INTRESTITIAL_AD_PUB_ID);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadBanner(Activity activity, RelativeLayout layout) {
        if (TheCardShop_Const.isActive_adMob) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(TheCardShop_Const.BANNER_AD_PUB_ID);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void Show_Inter(Activity activity) {
        // The null check covers ads being off, and isLoaded makes a call made before the load
        // finishes a silent no-op.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
