package com.altedor.kt.tools

import android.content.Context
import android.media.MediaPlayer

class RawMediaPlayer(val context: Context, val res: Int) {
    val player = MediaPlayer.create(context, res)

    fun play(){
        player.start()
    }

    fun stop(){
        // A stopped player won't play again until it is prepared, so its resources are released.
        player.stop()
        player.release()
    }
}
