package co.valmera.app.ui.openvidu.audio

import android.content.Context
import android.media.MediaPlayer
import co.nick.jcdwb.R

class MessageSoundPlayer(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null
    private var soundEnabled = true
    private var playbackEnabled = true

    fun getSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(soundEnabled: Boolean) {
        this.soundEnabled = soundEnabled
    }

    fun getPlaybackEnabled(): Boolean {
        return playbackEnabled
    }

    fun setPlaybackEnabled(playbackEnabled: Boolean) {
        this.playbackEnabled = playbackEnabled
    }

    fun loadSound() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, which leaves
            // mediaPlayer null and makes playSound a no-op. A player loaded before is released.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(context, R.raw.new_message_sound)

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Plays only while playback is enabled; soundEnabled is stored but never checked here, and
     * nothing happens before loadSound has created the player.
     */
    fun playSound() {
        if (playbackEnabled) {
            mediaPlayer?.start()
        }
    }

    /** Frees the player; playSound is then a no-op until loadSound runs again. */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

}
