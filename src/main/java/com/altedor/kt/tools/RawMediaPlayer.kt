package com.altedor.kt.tools

import android.content.Context
import android.media.MediaPlayer

class RawMediaPlayer(val context: Context, val res: Int) {
    val player = MediaPlayer.create(context, res)

    fun play(){
        player.start()
    }

    fun stop(){
        // After stop, start won't play again until the player is prepared.
        player.stop()
    }
}
