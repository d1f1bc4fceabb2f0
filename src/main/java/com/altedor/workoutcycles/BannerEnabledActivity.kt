/*
 * Base activity that creates a BannerAdsLoader in onCreate and loads ads into the R.id.banner
 * AdView on each resume.
 */
package com.altedor.workoutcycles

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.altedor.kt.tools.BannerAdsLoader

open class BannerEnabledActivity: AppCompatActivity() {
    private lateinit var banner: BannerAdsLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        banner = BannerAdsLoader(this)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from finding the view or loading ads is ignored.
        try {
            banner.loadAds(findViewById<AdView>(R.id.banner))
        }catch (e: Exception){}
    }
}
