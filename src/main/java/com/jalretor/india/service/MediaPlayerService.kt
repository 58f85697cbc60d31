/*
 * Runs radio playback as an Android service. It parses a playlist of channels from stored JSON,
 * picks the channel at the saved index, and passes that channel's stream URL to a Player from
 * PlayerBuilder, using an HLS or a progressive ExoPlayer media source. Controls arrive from
 * several places: bound clients through LocalBinder, notification buttons whose PendingIntents
 * restart the service with an action string, MediaSession callbacks, and broadcasts for the app's
 * control action and for audio becoming noisy. All of them end in the same stop, reset and
 * initMediaPlayer sequence, or in pause and resume. The playlist, currentIndex and currentChannel
 * fields are shared state that every skip and reload rewrites, and the index saved in AppStorage
 * is kept in step with them; the notification is rebuilt only after Picasso loads the channel
 * logo, and from Android O it also keeps the service in the foreground.
 */
package com.jalretor.india.service

import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.jalretor.india.MainActivity
import com.jalretor.india.RadioStationActivity
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import fm.radios.india.R

import playback.PlaybackState
import playback.RadioInterface

import model.Channel

import util.AppLog
import storage.AppStorage
import util.NotificationHelper

import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy

import com.google.android.exoplayer2.MediaItem

import com.google.gson.Gson

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource

import app.player.Player
import app.player.PlayerBuilder
import app.player.ErrorListener
import app.player.PreparedListener

import com.google.gson.reflect.TypeToken

/**
 * Of the listener interfaces listed here, the shown code registers the service only as the
 * Player's ErrorListener and as the audio-focus listener.
 */
class MediaPlayerService : Service(), MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener, ErrorListener {
    private val TAG: String = "MediaPlayerService"
    /**
     * Stays null until the first initMediaPlayer call. It is set back to null when pause, resume
     * or stop throws, so that initMediaPlayer builds a fresh Player.
     */
    private var mediaPlayer: Player? = null
    /**
     * Always taken from playlist[currentIndex]. While it is null, initMediaPlayer returns after
     * reset without loading any source.
     */
    private var currentChannel: Channel? = null
    private val binder: LocalBinder = LocalBinder()
    /**
     * Filled from AppStorage.getChannels() in onCreate, loadPlaylistFromStorage and playNewAudio;
     * the skip methods index into it with !!.
     */
    private var playlist: ArrayList<Channel>? = null
    var notificationHelper: NotificationHelper? = null
        private set
    /**
     * -1 means no selection, and a valid value lies in 0 until playlist.size. The skip methods
     * write every new value back through AppStorage.saveIndex.
     */
    private var currentIndex: Int = -1
    private var mediaSessionManager: MediaSessionManager? = null
    private var mediaSession: MediaSessionCompat? = null
    private var mediaController: MediaControllerCompat.TransportControls? = null

    //AudioFocus
    private var audioManager: AudioManager? = null

    /**
     * Chooses between getChannelUrl and getChannelUrl2. The onError(Exception) handler toggles it,
     * and playNext, playPrevious and playNewAudio set it back to true before loading a new
     * channel.
     */
    private var useFirstUrl = true
    private var pendingPlay = false
    private var sourceErrorSeen = false

    companion object {
        /**
         * Static, so one callback is shared by every service instance. Calls that use !! on it
         * throw if setRadioInterface has not run yet.
         */
        private var radioInterface: RadioInterface? = null

        /**
         * Replaces any earlier callback, because only one is held.
         */
        fun setRadioInterface(callback: RadioInterface) {
            this.radioInterface = callback
        }

        //MediaPlayer actions
        private val ACTION_PLAY = "com.exampledev.example.audioplayer.ACTION_PLAY"
        /**
         * playbackAction stamps these strings onto the intents behind the notification buttons,
         * and handleIntentAction matches them, ignoring case, when the service is started again.
         */
        private val ACTION_PAUSE = "com.exampledev.example.audioplayer.ACTION_PAUSE"
        private val ACTION_PREVIOUS = "com.exampledev.example.audioplayer.ACTION_PREVIOUS"
        private val ACTION_NEXT = "com.exampledev.example.audioplayer.ACTION_NEXT"
        private val ACTION_STOP = "com.exampledev.example.audioplayer.ACTION_STOP"

        //AudioPlayer notification ID
        private val NOTIFICATION_ID = 101
    }
    /**
     * A concrete subclass lets Gson recover the full generic type ArrayList<Channel> at runtime
     * through getType(), which a plain class literal would erase.
     */
    class PlaylistTypeToken : TypeToken<ArrayList<Channel>>(){}

    //Becoming noisy
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //pause audio on ACTION_AUDIO_BECOMING_NOISY
            pauseMedia()
        }
    }

    //Pranon nje mesazh me Broadcast kur eshte besuar ndonje ndryshim ne playlist
    private val controlReceiver = object : BroadcastReceiver() {
        // Only the saved index is read again here; the playlist already held in memory is reused.
        override fun onReceive(context: Context, intent: Intent) {
            currentIndex = AppStorage.getSavedIndex()
            // The saved index is valid only in 0 until playlist size; -1 marks no selection. An
            // out-of-range index stops the service and nothing is reloaded.
            if (currentIndex != -1 && currentIndex < playlist!!.size) {
                //index is in a valid range
                currentChannel = playlist!![currentIndex]
            } else {
                stopSelf()
                return
            }
            // Playback is stopped, reset and reloaded in that order. updateMetadata then calls
            // mediaSession with !!, so this receiver depends on setupMediaSession having run in
            // the first onStartCommand.
            stopMedia()
            mediaPlayer!!.reset()
            initMediaPlayer()
            updateMetadata()
            updateNotification(PlaybackState.PLAYING)
        }
    }


    /**
     * Built on first use and shared by both the HLS and the progressive factories in
     * createMediaSource. The string is passed as the user agent for HTTP requests.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory(
            this,
	        "Exomediaplayerrv3"
        )
    }
    private val retryPolicy=InfiniteRetryPolicy()


    // Called by the player when playback fails
    override fun onError(e: Exception?):Boolean {
        // The UI hears about every failure, whatever its cause.
        radioInterface?.onPlaybackStopped()

        // Switch url
        if (e?.cause is HttpDataSource.HttpDataSourceException) {
            sourceErrorSeen = true
            if(useFirstUrl) {
                useFirstUrl = false
                initMediaPlayer()
            }
            else {
                useFirstUrl = true
            }
        }
        e?.printStackTrace()
         return false
    }

    // Retries loading without limit
    class InfiniteRetryPolicy():DefaultLoadErrorHandlingPolicy(){
        /**
         * Returns Int.MAX_VALUE for every data type passed in, so the default policy's retry limit
         * is effectively removed.
         */
        override fun getMinimumLoadableRetryCount(acc: Int): Int {
            return Integer.MAX_VALUE
        }
    }

    //The system calls this method when an activity, requests the service be started
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start request asks for audio focus first, and a refusal stops the service. Only
        // the first start, seen as mediaSession still being null, sets up the session and begins
        // loading. Later starts go straight to action handling, and any exception is printed while
        // the service still returns START_STICKY.
        try {
            //Request audio focus
            if (!requestAudioFocus()) {
                //Could not gain focus
                stopSelf()
                return Service.START_NOT_STICKY
            }

            if (mediaSession == null) {
                try {
                    setupMediaSession()
                    initMediaPlayer()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    stopSelf()
                }
                updateNotification(PlaybackState.PLAYING)
            }

            //Handle Intent action from MediaSession.TransportControls
            handleIntentAction(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // can deliver a null intent.
        return Service.START_STICKY
    }

    /**
     * A null intent, as on a sticky restart, or a missing action does nothing. Unknown actions
     * fall through the when and are ignored.
     */
    private fun handleIntentAction(playbackAction: Intent?) {
        if (playbackAction == null || playbackAction.action == null) return

        val actionString = playbackAction.action
        when {
            actionString.equals(ACTION_PLAY, ignoreCase = true) -> resumeMedia()
            actionString.equals(ACTION_PAUSE, ignoreCase = true) -> pauseMedia()
            actionString.equals(ACTION_NEXT, ignoreCase = true) -> skipToNext()
            actionString.equals(ACTION_PREVIOUS, ignoreCase = true) -> skipToPrevious()
            actionString.equals(ACTION_STOP, ignoreCase = true) -> stopMedia()
        }
    }

    //Binding this components with the service
    override fun onBind(intent: Intent): IBinder {
        // Every client gets the same LocalBinder, and getService on it returns this instance.
        return binder
    }

    /**
     * Any buffering progress, at any percentage, shows the loading indicator.
     */
    override fun onBufferingUpdate(mediaPlayer: MediaPlayer, percent: Int) {
        //Add progress indicator
        radioInterface!!.showLoading()
    }

    //Executed when playback has completed
    override fun onCompletion(p0: MediaPlayer) {
        // At the end of a stream, playback stops, the notification goes and the service stops
        // itself.
        stopMedia()
        removeNotification()
        //stop the Service
        stopSelf()
    }

    /**
     * The stored playlist is rewritten from its own parsed JSON and then read back through
     * getChannels. A bad index or a NullPointerException from a null playlist stops the service.
     * Both receivers are still registered in either case, which keeps the unconditional
     * unregisterReceiver calls in onDestroy valid.
     */
    override fun onCreate() {
        super.onCreate()
        notificationHelper = NotificationHelper(this)

        try {
            AppStorage.savePlaylist(loadPlaylist())
            playlist = AppStorage.getChannels()
            currentIndex = AppStorage.getSavedIndex()

            if (currentIndex != -1 && currentIndex < playlist!!.size) {
                //index is in a valid range
                currentChannel = playlist!![currentIndex]
            } else {
                stopSelf()
            }
        } catch (e: NullPointerException) {
            stopSelf()
        }

        //Listen for new Audio to play --BroadcastReceiver
        registerNoisyReceiver()
        registerControlReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped before release() so that playback ends before the instance is dropped.
        if (mediaPlayer != null) {
            stopMedia()
            mediaPlayer!!.release()
        }
        // abandonAudioFocus dereferences audioManager with !!, and that field is set only by
        // requestAudioFocus in onStartCommand. A service created but never started would throw
        // here, which is why the call is wrapped.
        try {
            abandonAudioFocus()
        }catch (e:Exception){
            e.printStackTrace()
        }
        removeNotification()
        // Also released when no client ever bound, so onUnbind never ran.
        mediaSession?.release()
        // Unregisters both receivers that onCreate registered.
        unregisterReceiver(noisyReceiver)
        unregisterReceiver(controlReceiver)
    }

    private var notificationTarget: NotificationTarget? = null

    /**
     * Captures the back stack and the playback state when the request is made. The channel name is
     * read from currentChannel only when the bitmap arrives, so a switch made in between shows the
     * newer name.
     */
    private inner class NotificationTarget(private val builder: TaskStackBuilder, private var playbackState: PlaybackState) : Target{

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // The content intent opens MainActivity with RadioStationActivity on top, carrying the
            // fromService extra.
            val pendingIntent = builder.getPendingIntent(
                0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            // PLAYING shows a pause icon bound to action 1, and PAUSED shows a play icon bound to
            // action 0. Any other state keeps the pause icon with no intent. Each playbackAction
            // call also fires a radioInterface hook while the notification is being built.
            var intentPlayPause: PendingIntent? = null
            var notificationAction = android.R.drawable.ic_media_pause
            if (playbackState == PlaybackState.PLAYING) {
                intentPlayPause = playbackAction(1)
            } else if (playbackState == PlaybackState.PAUSED) {
                notificationAction = android.R.drawable.ic_media_play
                intentPlayPause = playbackAction(0)
            }
            // The compact-view indices 0, 1 and 2 refer to the three actions in the order they are
            // added: previous, play/pause, next.
            val mBuilder = NotificationCompat.Builder(this@MediaPlayerService.applicationContext, getString(R.string.default_notification_channel_id))
                .setShowWhen(false)
                .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(this@MediaPlayerService.applicationContext, R.color.colorAccent))
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_launcher_ticker_2)
                .setContentIntent(pendingIntent)
                .setContentTitle(currentChannel!!.getChannelName())
                .setChannelId(getString(R.string.default_notification_channel_id))
                .addAction(android.R.drawable.ic_media_previous, "previous", playbackAction(3))
                .addAction(notificationAction, "pause", intentPlayPause)
                .addAction(android.R.drawable.ic_media_next, "next", playbackAction(2))

            // The same NOTIFICATION_ID is used for the helper's show and for startForeground, so
            // on O and later both refer to one notification. A failure in startForeground is only
            // printed.
            val notification=mBuilder.build()
            notificationHelper?.show(NOTIFICATION_ID,notification)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    //startForeground
                    startForeground(NOTIFICATION_ID, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    // Create NotificationCompat.Builder
    private fun updateNotification(playbackStatus: PlaybackState) {
        // The back stack is assembled here and used only when the logo load succeeds.
        val stackBuilder = TaskStackBuilder.create(this)
        val rsActivity = Intent(this, RadioStationActivity::class.java)
        rsActivity.putExtra("fromService", true)
        stackBuilder.addNextIntent(Intent(this, MainActivity::class.java))
        stackBuilder.addNextIntent(rsActivity)
        // The notification is built only once Picasso delivers the logo bitmap; a failed load
        // leaves the old notification unchanged because onBitmapFailed does nothing. Picasso holds
        // its target weakly, so the field keeps the latest one until then.
        notificationTarget = NotificationTarget(stackBuilder, playbackStatus)
        // currentChannel must be non-null here. The placeholder and error drawables are both
        // rescueimg6.
        Picasso.get().load(currentChannel!!.getImageUrl()).placeholder(R.drawable.rescueimg6).error(R.drawable.rescueimg6).into(notificationTarget!!)
    }

    //Error on playback
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Only three error codes are logged, with the extra code appended; other codes return at
        // once. Both paths report false.
        val err = StringBuilder()
        when (what) {
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> err.append("MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK ")

            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> err.append("MEDIA ERROR SERVER DIED ")

            MediaPlayer.MEDIA_ERROR_UNKNOWN -> err.append("MEDIA ERROR UNKNOWN ")

            else -> return false
        }
        Log.d("MediaPlayer Error", err.toString() + extra)
        return false
    }

    //MediaPlayer info. (Buffering, Seek not accurate, Unsupported url)
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Starts playback if it is not already running and marks the notification as playing.
     */
    override fun onPrepared(p0: MediaPlayer) {
        //Start the media player when buffering is ready
        playMedia()
        updateNotification(PlaybackState.PLAYING)
    }

    override fun onSeekComplete(p0: MediaPlayer) {
    }

    //AudioFocus
    override fun onAudioFocusChange(focusState: Int) {
        // Playback resumes on GAIN only after a transient loss that actually paused a playing
        // stream. Trace: playing, then LOSS_TRANSIENT pauses it and sets the flag, then GAIN
        // starts it and clears the flag. After a permanent LOSS, pauseMedia leaves the flag false,
        // so GAIN returns without playing. Focus states not listed here, such as the ducking loss,
        // are ignored.
        when (focusState) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                //resume playback
                if (mediaPlayer == null && pausedByFocusLoss) {
                    initMediaPlayer()
                } else {
                    if (mediaPlayer!!.isPlaying() || !pausedByFocusLoss) return
                    mediaPlayer?.start()
                }
                pausedByFocusLoss = false
            }

            // Lost for good: paused until the user plays again.
            AudioManager.AUDIOFOCUS_LOSS -> pauseMedia()

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                //we lost audio focus for a short time, stop playback
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.pause()
                    pausedByFocusLoss = true
                }
            }
        }
    }

    /**
     * Reads the stored JSON through toString() and parses it with the captured generic type. The
     * result is what onCreate and loadPlaylistFromStorage save back to AppStorage.
     */
    private fun loadPlaylist(): ArrayList<Channel> {
        //loads the playlist from the stored JSON
        val gson = Gson()
        val type = PlaylistTypeToken().getType()
        return gson.fromJson<ArrayList<Channel>>(
            AppStorage.getPlaylistJson().toString(),
            type
        )
    }

    /**
     * Reuses the existing Player or builds one. Listeners are attached again on every call, then
     * the player is reset, a URL is chosen, the media source is set and start is called. Because
     * apply is inline, the return on a null channel leaves initMediaPlayer itself. Every exception
     * is logged and swallowed.
     */
    private fun initMediaPlayer() {
        try {
            var s:String?=null
            //Set up MediaPlayer event listeners
            if (mediaPlayer==null) {
                mediaPlayer = PlayerBuilder(applicationContext).build()
            }
	        mediaPlayer?.apply {
		        // Attach listeners to the player
		        setOnPreparedListener(PrepareCallback(this, this@MediaPlayerService))
		        setOnErrorListener(this@MediaPlayerService)
		        reset()
		        setAudioStreamType(AudioManager.STREAM_MUSIC)

                val channel = currentChannel ?: return
                // Example: after one HTTP error has set useFirstUrl to false, a channel whose
                // second URL ends in ".m3u8" is loaded through the HLS factory.
                val location=if(useFirstUrl) channel.getChannelUrl() else channel.getChannelUrl2()
                // Streams ending in ".m3u8" are tagged "dash", and createMediaSource maps that tag
                // to an HLS source; every other URL, including a null location, goes to the
                // progressive media source factory.
                s = if (location != null && location.endsWith(".m3u8")) {
                    "dash"
                } else {
                    null
                }
                val uri=Uri.parse(location)
                val mediaSource=createMediaSource(uri,s)
                // Start loading the specified media source.
                setDataSource( Uri.parse(location),mediaSource)
                // start is called right after the source is set, and PrepareCallback.onPrepared
                // calls start again when preparation completes.
                start()
	        }
        } catch (e: Exception) {
            AppLog.log(TAG, "initMedia error", e)
        }
    }

    /**
     * Only the exact tag "dash" selects HlsMediaSource; null or any other tag builds a
     * ProgressiveMediaSource. Both use the shared dataSourceFactory.
     */
    private fun createMediaSource(uri: Uri, s: String?): MediaSource {
       return if(s=="dash")
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
       else
           ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * A nested class rather than an inner one, so it holds the player and the service explicitly.
     * It can still call the service's private updateNotification. When the player is prepared, it
     * starts playback, refreshes the notification and hides the loading indicator.
     */
    private class PrepareCallback(val player:Player, val service: MediaPlayerService): PreparedListener {
	    override fun onPrepared() {
            player.start()
            service.updateNotification(PlaybackState.PLAYING)
		    radioInterface?.hideLoading()
	    }
    }

    /**
     * The action string comes from AppStorage, so broadcasts must use that same value to reach
     * controlReceiver.
     */
    private fun registerControlReceiver() {
        //Register controlReceiver receiver
        val filter = IntentFilter(AppStorage.getControlAction())
        registerReceiver(controlReceiver, filter)
    }

    /**
     * To update the info of the associated Channel
     **/
    private fun updateMetadata() {
        // Does nothing without a channel. The artwork bitmap is decoded on every call.
        // mediaSession!! requires setupMediaSession to have assigned the session, which it does
        // before it calls this method.
        if (currentChannel == null) return
        val albumArt = BitmapFactory.decodeResource(
            resources,
            R.drawable.category_bg
        )
        //Update the current metadata
        mediaSession!!.setMetadata(
            MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentChannel!!.getChannelName())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.app_name))
                .build()
        )

    }
    /**
     * useFirstUrl is reset before skipToPrevious, because skipToPrevious calls initMediaPlayer and
     * that call must already pick the first URL.
     */
    fun playPrevious() {
        useFirstUrl = true
        radioInterface!!.showLoading()
        skipToPrevious()
        pendingPlay = true
        updateMetadata()
        updateNotification(PlaybackState.PLAYING)
    }

    /**
     * Same order as playPrevious: reset the URL choice, skip and reload, then refresh metadata and
     * the notification.
     */
    fun playNext() {
        useFirstUrl = true
        radioInterface!!.showLoading() //show anim of station buffering
        skipToNext()
        pendingPlay = true
        updateMetadata()
        updateNotification(PlaybackState.PLAYING)
    }

    /**
     * Unlike controlReceiver, this reads both the playlist and the index again. Example: saved
     * index 2 with 5 channels plays channel 2, while index 5 or -1 stops the service. Any
     * exception is logged and also stops the service.
     */
    fun playNewAudio() {
        try {
            //Get the new media index from storage
            playlist=AppStorage.getChannels()
            currentIndex = AppStorage.getSavedIndex()
            useFirstUrl = true
            if (currentIndex != -1 && currentIndex < playlist!!.size) {
                //index is in a valid range
                currentChannel = playlist!![currentIndex]
                //reset mediaPlayer to play the new MusicAsset
                stopMedia()
                mediaPlayer!!.reset()
                radioInterface!!.showLoading()//show anim of station buffering
                pendingPlay = true
                initMediaPlayer()
                updateMetadata()
                updateNotification(PlaybackState.PLAYING)
            } else {
                stopSelf()
            }
        } catch (e: Exception) {
            AppLog.log(TAG, "playNewAudio error", e)
            stopSelf()
        }
    }

    /**
     * On O and later, stopForeground(true) removes the notification; before O it is kept, and
     * cancel removes it by id. Exceptions are logged.
     */
    private fun removeNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true)
            } else {
                stopForeground(false)
            }
            notificationHelper?.cancel(NOTIFICATION_ID)
        } catch (e: Exception) {
            AppLog.log(TAG, "removeNotification error", e)
        }

    }

    /**
     * Returns at once if a session exists. MediaSessionManager is fetched only on Lollipop and
     * later. The session callbacks route into the same pause, resume and skip methods used by the
     * notification actions.
     */
    private fun setupMediaSession() {
        if (mediaSession != null) return  //mediaSession exists
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSessionManager = getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        }
        // Create a new MediaSession
        mediaSession = MediaSessionCompat(applicationContext, "AudioPlayer")
        //Get MediaSessions transport controls
        mediaController = mediaSession!!.getController().getTransportControls()
        //set MediaSession -> ready to receive media commands
        mediaSession!!.setActive(true)
        //indicate that the MediaSession handles transport control commands
        mediaSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

        //Set mediaSession's MetaData
        updateMetadata()

        // Attach Callback to receive MediaSession updates
        mediaSession!!.setCallback(object : MediaSessionCompat.Callback() {
            // Implement callbacks
            override fun onPrepare() {
                // Only refreshes the notification as playing; nothing is reloaded.
                super.onPrepare()
                //Resume Media when it starts again after changing audio
                updateNotification(PlaybackState.PLAYING)
            }

            override fun onPlay() {
                super.onPlay()
                resumeMedia()
            }

            override fun onPause() {
                super.onPause()
                pauseMedia()
            }

            // Unlike playNext, this path does not reset useFirstUrl. After an HTTP error has
            // switched to the second URL, the next channel also loads from its second URL.
            override fun onSkipToNext() {
                super.onSkipToNext()
                radioInterface!!.showLoading()//show anim of station buffering
                skipToNext()
                updateMetadata()
                updateNotification(PlaybackState.PLAYING)
            }

            override fun onSkipToPrevious() {
                super.onSkipToPrevious()
                radioInterface!!.showLoading() //show anim of station buffering
                skipToPrevious()
                updateMetadata()
                updateNotification(PlaybackState.PLAYING)
            }

            // Removes the notification and stops the service; onDestroy then stops and releases
            // the player.
            override fun onStop() {
                super.onStop()
                //Stop the service
                removeNotification()
                stopSelf()
            }
        })
    }

    /**
     * Acts only while playing. If it throws, the player is discarded and rebuilt, and
     * initMediaPlayer then starts the current channel again instead of leaving it paused.
     */
    private fun pauseMedia() {
        try {
            if (mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.pause()
                updateNotification(PlaybackState.PAUSED)
            }
        } catch (e: Exception) {
            AppLog.log(TAG, "pauseMedia error", e)
            mediaPlayer = null
            initMediaPlayer()
        }
    }

    /**
     * Starts only when not already playing, and failures are just logged.
     */
    private fun playMedia() {
        try {
            if (!mediaPlayer!!.isPlaying()) mediaPlayer!!.start()
        } catch (e: Exception) {
            AppLog.log(TAG, "playMedia error", e)
        }
    }

    /**
     * Always reports the first URL, whatever useFirstUrl currently selects.
     */
    val currentChannelUrl: String? get() {
        return if (currentChannel != null) currentChannel!!.getChannelUrl() else null
    }

    /**
     * Same recovery as pauseMedia: a failure rebuilds the player and reloads the current channel.
     */
    private fun resumeMedia() {
        try {
            if (!mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.start()
                updateNotification(PlaybackState.PLAYING)
            }
        } catch (e: Exception) {
            AppLog.log(TAG, "resumeMedia error", e)
            mediaPlayer = null
            initMediaPlayer()
        }
    }

    /**
     * Repeats onCreate's playlist reload and validation but does not touch the player. An invalid
     * index or a NullPointerException stops the service.
     */
    fun loadPlaylistFromStorage() {
        try {
            AppStorage.savePlaylist(loadPlaylist())
            playlist = AppStorage.getChannels()
            currentIndex = AppStorage.getSavedIndex()

            if (currentIndex != -1 && currentIndex < playlist!!.size) {
                //index is in a valid range
                currentChannel = playlist!![currentIndex]
            } else {
                stopSelf()
            }
        } catch (e: NullPointerException) {
            stopSelf()
        }
    }

    /**
     * Wraps from the last channel to the first. Example with 3 channels: index 2 becomes 0 and
     * index 0 becomes 1; index -1 becomes 0. With an empty playlist and index -1, playlist[0]
     * throws, and the exception is logged before anything is saved or reloaded.
     */
    fun skipToNext() {
        try {
            if (currentIndex == playlist!!.size - 1) {
                //if last in playlist
                currentIndex = 0
                currentChannel = playlist!![currentIndex]
            } else {
                //get next in playlist
                currentChannel = playlist!![++currentIndex]
            }
            //Update stored index
            AppStorage.saveIndex(currentIndex)
            stopMedia()
            //reset mediaPlayer
            mediaPlayer!!.reset()
            initMediaPlayer()
        } catch (e: Exception) {
            AppLog.log(TAG, "skipTonext error", e)
        }
    }

    /**
     * Wraps from the first channel to the last. Example with 3 channels: index 0 becomes 2 and
     * index 2 becomes 1. The new index is saved before playback is stopped, reset and reloaded,
     * and exceptions are only logged.
     */
    private fun skipToPrevious() {
        try {
            if (currentIndex == 0) {
                //if first in playlist
                //set index to the last of audioList
                currentIndex = playlist!!.size - 1
                currentChannel = playlist!![currentIndex]
            } else {
                //get previous in playlist
                currentChannel = playlist!![--currentIndex]
            }
            //Update stored index
            AppStorage.saveIndex(currentIndex)
            stopMedia()
            mediaPlayer!!.reset()
            initMediaPlayer()
        } catch (e: Exception) {
            AppLog.log(TAG, "skipToPrevious error", e)
        }
    }

    /**
     * Numbers map to actions as 0 play, 1 pause, 2 next, 3 previous. The number is also the
     * request code, so each action gets its own PendingIntent. Building each one calls a
     * radioInterface hook, and for 0 that call uses !!. Any other number yields an intent with no
     * action, which handleIntentAction ignores.
     */
    private fun playbackAction(actionNumber: Int): PendingIntent {
        val playbackAction = Intent(this, MediaPlayerService::class.java)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        when (actionNumber) {
            0 -> {
                // Play
                radioInterface!!.showPlayIcon()
                playbackAction.action = ACTION_PLAY
            }

            1 -> {
                // Pause
                radioInterface?.showPauseIcon()
                playbackAction.action = ACTION_PAUSE
            }

            2 -> {
                // Next track
                radioInterface?.next()
                playbackAction.action = ACTION_NEXT
            }

            3 -> {
                // Previous track

                radioInterface?.onStationChanged()
                playbackAction.action = ACTION_PREVIOUS
            }
        }

        return PendingIntent.getService(this, actionNumber, playbackAction, flags)
    }

    /**
     * A null player returns at once, and a player that is not playing is left alone. A failure
     * discards the player and rebuilds it, which reloads the current channel.
     */
    private fun stopMedia() {
        try {
            if (mediaPlayer == null) return
            if (mediaPlayer!!.isPlaying() ) {
                mediaPlayer?.stop()
                mediaPlayer?.seekTo(0L)
            }
        } catch (e: Exception) {
            AppLog.log(TAG, "stopMedia error", e)
            mediaPlayer = null
            initMediaPlayer()
        }
    }

    /**
     * Set only when a transient focus loss paused active playback, and cleared after focus
     * returns.
     */
    private var pausedByFocusLoss = false
    /**
     * Requests AUDIOFOCUS_GAIN on the music stream and keeps the AudioManager for
     * abandonAudioFocus. Only AUDIOFOCUS_REQUEST_GRANTED counts as success.
     */
    private fun requestAudioFocus(): Boolean {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = audioManager!!.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        return if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            true
        } else {
            //Could not gain focus
            false
        }
    }

    /**
     * Requires requestAudioFocus to have run first, because of audioManager!!.
     */
    private fun abandonAudioFocus(): Boolean = audioManager!!.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    /**
     * After this registration, unplugging headphones or any other ACTION_AUDIO_BECOMING_NOISY
     * broadcast pauses playback through noisyReceiver.
     */
    private fun registerNoisyReceiver() {
        val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(noisyReceiver, intentFilter)
    }

    /**
     * The session is released when the last client unbinds. The try covers a session that was
     * never created. Returning super's result, false by default, means onRebind will not be
     * called.
     */
    override fun onUnbind(intent: Intent): Boolean {
        try {
            mediaSession!!.release()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return super.onUnbind(intent)
    }

    /**
     * Reports false when no player exists.
     */
    val isPlaying: Boolean get() {
        return mediaPlayer?.isPlaying() ?:false
    }
    /**
     * Public wrappers that let bound clients reach the private pause and resume logic.
     */
    fun pause(){pauseMedia()}
    fun resume(){resumeMedia()}

    /**
     * Works only in the same process, where a client casts the IBinder it receives and calls
     * getService to reach this instance directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): MediaPlayerService {
            return this@MediaPlayerService
        }
    }
}
