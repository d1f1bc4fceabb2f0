/*
 * Each loadAds call asks the given AdView for a banner with a default AdRequest.
 */
package com.altedor.kt.tools

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class BannerAdsLoader(val activity: Activity) {
    fun loadAds(adView: AdView) {
        adView.loadAd(AdRequest.Builder().build())
    }
}
