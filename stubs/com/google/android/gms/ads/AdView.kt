// Stand-in for the ad service's banner view, which is not served here and is not rebuilt: it holds
// the banner's place in a layout, shows no ad and only counts the requests that it is given.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var requestCount = 0
        private set

    fun loadAd(request: AdRequest) {
        requestCount++
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
