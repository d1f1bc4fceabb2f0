/*
 * Shows the about screen: the toolbar title and the back arrow both close the activity, and the
 * version line shows the version label followed by Tools.appVersion.
 */
package com.altedor.workoutcycles

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.altedor.kt.tools.Tools

class AboutActivity: BannerEnabledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_about)

        findViewById<TextView>(R.id.toolbar_title).apply {
            text = resources.getString(R.string.about)
            setOnClickListener { finish() }
        }

        findViewById<View>(R.id.back_arrow).setOnClickListener{
            finish()
        }


        findViewById<TextView>(R.id.app_version).apply {
            // Any exception here is swallowed, and the layout's own text stays in place.
            try {
                text = resources.getString(R.string.version) + " "  + Tools.appVersion(applicationContext)
            }catch (e: Exception){}
        }

    }


}
