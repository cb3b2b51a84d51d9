// Stand-in for Google Mobile Ads: the key class for AdMob's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
