/*
 * Runs the now-playing screen for a radio station: it drives a bound MediaPlayerService and also
 * receives the player's callbacks through RadioInterface. onCreate saves the parsed playlist to
 * AppStorage, shows the station at AppStorage's saved index, registers itself with the service,
 * binds to it, loads ads and re-arms any stored sleep timer. Favorites live in SharedPreferences
 * as one JSON array string under AppStorage's favorites key, and a station counts as a favorite
 * when an entry's ch_url or optional ch_url_2 matches it. The sleep timer is a single Runnable on
 * a Handler, with its length and end time stored as "sleepTime" and "sleepEnd". The play, previous
 * and next buttons act only after onServiceConnected has set serviceBound.
 */
package com.jalretor.india

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.PersistableBundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalretor.india.service.MediaPlayerService
import com.jalretor.india.view.CircularSeekBar
import com.jalretor.india.view.FontTextView
import com.squareup.picasso.Picasso

import app.ViewIds

import fm.radios.india.R

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import model.Channel

import playback.RadioInterface

import storage.AppStorage

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RadioStationActivity : AppCompatActivity(), RadioInterface {

    private lateinit var playButton: ImageView
    private lateinit var favButton: ImageView
    private lateinit var sleepTimerButton: ImageView
    private lateinit var stationLogo: ImageView
    private lateinit var stationNameView: TextView
    private lateinit var currentSongView: TextView
    private lateinit var progressBar: SmoothProgressBar
    private lateinit var volumeSeekBar: CircularSeekBar
    private lateinit var audioManager: AudioManager

    private lateinit var preferences: SharedPreferences
    private var favorites = JSONArray()
    /**
     * Station on screen, replaced by loadCurrentStation and compared by URL with the service's
     * channel and with stored favorites.
     */
    private var currentStation: Channel? = null
    /**
     * Reset to false on every station load and set again by updateFavoriteIcon; toggleFavorite
     * reads it to choose between adding and removing.
     */
    private var isFavorite = false

    private var playerService: MediaPlayerService? = null
    /**
     * Set true in onServiceConnected and false on disconnect, also restored from saved state or
     * set through setServiceBound; it gates the play, previous and next handlers.
     */
    private var serviceBound: Boolean = false
    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * The no-argument Handler uses the creating thread's Looper, which is the main thread for an
     * activity, so sleepRunnable touches views on the UI thread.
     */
    private val handler = Handler()
    /**
     * One shared instance, so removeCallbacks can cancel exactly the pending timer before a new
     * one is posted.
     */
    private val sleepRunnable = Runnable { onSleepTimerExpired() }
    private var sleepValueView: TextView? = null
    private var setSleepButton: Button? = null
    /**
     * True when the screen was started with a "fromService" extra; it decides whether connecting
     * starts playback and where back navigation goes.
     */
    private var fromService = false

    /**
     * Receives the bind result asynchronously, after onCreate has returned.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(cn: ComponentName, service: IBinder) {
            val binder = service as MediaPlayerService.LocalBinder
            playerService = binder.getService()
            serviceBound = true
            playerService?.let { player ->
                when {
                    // The first matching branch wins. A playing primary URL, or a current URL
                    // equal to the secondary one, only hides the spinner. Otherwise a screen not
                    // opened from the service starts playNewAudio, and a screen opened from the
                    // service shows the play icon if nothing plays.
                    player.isPlaying && player.currentChannelUrl == currentStation?.getChannelUrl() -> {
                        hideLoading()
                    }
                    player.currentChannelUrl == currentStation?.getChannelUrl2() -> {
                        hideLoading()
                    }
                    !fromService -> {
                        player.playNewAudio()
                    }
                    !player.isPlaying -> {
                        playButton.setImageResource(R.drawable.ic_play)
                    }
                }
                // Runs after the branch on every connection, whichever case matched.
                player.loadPlaylistFromStorage()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBound = false
        }
    }

    /**
     * Keeps the loaded interstitial so onBackPressed can show it; a failed load leaves the field
     * null and the safe call skips showing.
     */
    private val adLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            interstitialAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            this@RadioStationActivity.interstitialAd = interstitialAd
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_radio_station)

        // Initialize toolbar in a single block
        findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(this)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }

        // Initialize channels list
        AppStorage.savePlaylist(loadStationList())

        // Initialize views in a single block
        playButton = findViewById(R.id.play)
        favButton = findViewById(R.id.fav)
        sleepTimerButton = findViewById(R.id.sleep_timer)
        stationLogo = findViewById(R.id.iv_fmstation)
        stationNameView = findViewById(R.id.tv_radio_name)
        currentSongView = findViewById(R.id.tv_current_song)
        progressBar = findViewById(R.id.smoothProgressBar)
        // Must be set before loadCurrentStation below, because updateFavoriteIcon reads it;
        // otherwise the lateinit access fails inside that method's try block and the favorite icon
        // is left unset.
        preferences = getSharedPreferences(AppStorage.getPreferencesName(), Context.MODE_PRIVATE)
        volumeSeekBar = findViewById(R.id.circularSeekBar)

        // Initialize volume control
        volumeSeekBar.setLockEnabled(true)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The dial's range equals the music stream's device maximum, so progress is a volume step:
        // with a maximum of 15, progress 7 is step 7.
        volumeSeekBar.setMax(maxVolume)
        volumeSeekBar.setProgress(currentVolume)

        volumeSeekBar.setOnSeekBarChangeListener(object : CircularSeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: CircularSeekBar) {}
            override fun onProgressChanged(circularSeekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags change the volume; flags 0 changes it without showing the system
                // volume panel.
                if (fromUser) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }
            override fun onStopTrackingTouch(seekBar: CircularSeekBar) {}
        })

        loadCurrentStation()
        favButton.setOnClickListener { onFavoriteClicked(this) }

        // Register this activity for player callbacks
        MediaPlayerService.setRadioInterface(this)

        // Opened from the player service
        if (intent.hasExtra("fromService")) {
            fromService = true
        }

        // Bind to the service if not bound yet
        if (!serviceBound) {
            // The pause icon is shown before binding; onServiceConnected switches to the play icon
            // only in its last branch.
            playButton.setImageResource(R.drawable.ic_pause)
            connectService()
        }

        // Play/Pause button
        playButton.setOnClickListener { onPlayPauseClicked(this) }
        
        // Station controls
        findViewById<View>(R.id.prev).setOnClickListener { onPrevClicked(this) }
        findViewById<View>(R.id.next).setOnClickListener { onNextClicked(this) }
        findViewById<ImageView>(R.id.power).setOnClickListener { onPowerClicked(this) }

        // Ads
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
        adView?.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adView?.setVisibility(View.VISIBLE)
            }

        });
        // The interstitial request reuses the banner's AdRequest; the result arrives in
        // adLoadCallback.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, adLoadCallback)

        // Milliseconds, with 0 meaning no timer.
        val sleepTime = preferences.getInt("sleepTime",0)
        sleepTimerButton.setImageResource(R.drawable.ic_sleep_timer)

        if(sleepTime > 0){
            sleepTimerButton.setImageResource(R.drawable.ic_sleep_timer_on)
            // A new screen re-arms the full length; a recreated one, e.g. after rotation, keeps the
            // end set before. The destroyed screen's pending run is removed in onDestroy.
            if (bundle == null) preferences.edit().putLong("sleepEnd", SystemClock.elapsedRealtime() + sleepTime).apply()
            handler.removeCallbacks(sleepRunnable)
            // The delay is the time left: an end at elapsed 1,000,000 ms with now at 400,000 gives
            // 600,000 ms. A past end gives a negative delay, which Handler treats as zero, so the
            // expiry runs at once. elapsedRealtime keeps counting during deep sleep.
            handler.postDelayed(sleepRunnable, preferences.getLong("sleepEnd", 0) - SystemClock.elapsedRealtime())
        }

        sleepTimerButton.setOnClickListener { onSleepTimerClicked(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending expiry from pausing playback and closing the task after this screen is
        // gone.
        handler.removeCallbacks(sleepRunnable)
        // onCreate always binds, so the binding ends with the screen.
        unbindService(serviceConnection)
    }

    // Binds to the player service, or asks the running one to refresh
    private fun connectService(): Unit {
        if (!serviceBound) {
            // BIND_AUTO_CREATE creates the service if it is not running, and serviceBound turns
            // true only in the connection callback.
            Intent(this, MediaPlayerService::class.java).also { intent ->
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        } else {
            sendBroadcast(Intent(AppStorage.getControlAction()))
        }
    }

    // Parse the channel list JSON
    fun loadStationList(): ArrayList<Channel>? {
        // The anonymous TypeToken keeps the ArrayList<Channel> element type for Gson, which a
        // plain class literal would lose; the result may be null, as the return type allows.
        return Gson().fromJson(AppStorage.getPlaylistJson().toString(),
            object : TypeToken<java.util.ArrayList<Channel>?>() {}.type)
    }

    /**
     * Copies every element except the one at index into a new array: [a, b, c] with index 1 gives
     * [a, c], and an index outside the range returns a full copy.
     */
    private fun withoutIndex(array: JSONArray, index: Int): JSONArray {
        val result = JSONArray()
        for (i in 0 until array.length()) {
            if (i != index) {
                try {
                    result.put(array.get(i))
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
        }
        return result
    }

    private fun updateFavoriteIcon() {
        // Falls back to the in-memory array's text when nothing is stored, then replaces the field
        // with the parsed copy.
        val favoritesJson = preferences.getString(AppStorage.getFavoritesKey(), favorites.toString())
        try {
            favorites = JSONArray(favoritesJson)
            for (i in 0 until favorites.length()) {
                val favorite = favorites.getJSONObject(i)
                val existingId = favorite.getString("ch_url")
                // The !isFavorite guard makes only the first match set the icon. This method never
                // clears the flag; loadCurrentStation resets it before calling.
                if (existingId == currentStation?.getChannelUrl() && !isFavorite) {
                    isFavorite = true
                    favButton.setImageResource(R.drawable.ic_mark_fav_selected)
                } else if (favorite.has("ch_url_2") && favorite.getString("ch_url_2") == currentStation?.getChannelUrl2() && !isFavorite) {
                    isFavorite = true
                    favButton.setImageResource(R.drawable.ic_mark_fav_selected)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }



    private fun onFavoriteClicked(radioStationActivity: RadioStationActivity) {
        toggleFavorite()
    }

    /**
     * The flag and icon change before the stored list is written, so the icon shows the new state
     * even if parsing throws.
     */
    private fun toggleFavorite(): Unit {
        if (isFavorite) {
            isFavorite = false
            favButton.setImageResource(R.drawable.ic_mark_fav)
            removeFavorite()
        } else {
            isFavorite = true
            favButton.setImageResource(R.drawable.ic_mark_fav_selected)
            // Adding appends the Gson form of currentStation without checking for an existing
            // entry; isFavorite is what stops a second add from this screen.
            val favoritesJson = preferences.getString(AppStorage.getFavoritesKey(), favorites.toString())
            try {
                val favoritesArray = JSONArray(favoritesJson)
                val stationJson = Gson().toJson(currentStation)
                favoritesArray.put(JSONObject(stationJson))
                preferences.edit().putString(AppStorage.getFavoritesKey(), favoritesArray.toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun removeFavorite(): Unit {
        // Removes only the first entry matching either URL, then returns: [A, B] with the current
        // station matching B gives [A]. apply updates the in-memory preferences at once and writes
        // to disk in the background.
        val favoritesJson = preferences.getString(AppStorage.getFavoritesKey(), favorites.toString())
        try {
            favorites = JSONArray(favoritesJson)
            for (i in 0 until favorites.length()) {
                val channel = favorites.getJSONObject(i)
                if (channel.getString("ch_url") == currentStation?.getChannelUrl()
                    || (channel.has("ch_url_2") && channel.getString("ch_url_2") == currentStation?.getChannelUrl2())) {
                    favorites = withoutIndex(favorites, i)
                    preferences.edit().putString(AppStorage.getFavoritesKey(), favorites.toString()).apply()
                    return
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing until the service is bound.
     */
    private fun onPlayPauseClicked(radioStationActivity: RadioStationActivity) {
        if (!serviceBound) return
        // The icon shows the state the tap just produced: pausing shows play, resuming shows
        // pause.
        if (playerService!!.isPlaying) {
            playerService!!.pause()
            playButton.setImageResource(R.drawable.ic_play)
        } else {
            playerService!!.resume()
            playButton.setImageResource(R.drawable.ic_pause)
        }
    }

    private fun onPrevClicked(radioStationActivity: RadioStationActivity) {
        if (serviceBound) {
            // loadCurrentStation re-reads AppStorage's saved index right after the service call.
            playerService!!.playPrevious()
            loadCurrentStation()
        }
    }

    private fun onNextClicked(radioStationActivity: RadioStationActivity) {
        if (serviceBound) {
            // Unlike the previous button, this uses a safe call, so a null service reference skips
            // playNext but the station still reloads.
            playerService?.playNext()
            loadCurrentStation()
        }
    }

    private fun onPowerClicked(radioStationActivity: RadioStationActivity) {
        // finishAffinity closes every activity in this task; onDestroy then unbinds from the
        // stopped service.
        playerService?.stopSelf()
        androidx.core.app.ActivityCompat.finishAffinity(this)
    }

    private fun onSleepTimerClicked(radioStationActivity: RadioStationActivity) {
        showSleepTimerDialog()
    }

    private fun exitWithTransition() {
        // Backing out drops the pending run but keeps "sleepTime" stored, so the next new screen
        // re-arms the timer at full length.
        handler.removeCallbacks(sleepRunnable)
        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)

    }

    private fun loadCurrentStation() {
        try {
            val channels = AppStorage.getChannels()
            // Any failure here, such as a null list, an out-of-range index or a null station, is
            // caught below and leaves the previous station's views unchanged.
            currentStation = channels!![AppStorage.getSavedIndex()]

            // Draws the logo with a 1 dp grey border and 30 dp rounded corners; the same drawable
            // serves as placeholder and error image.
            val transformation = com.makeramen.roundedimageview.RoundedTransformationBuilder()
                .borderColor(Color.parseColor("#8c8c8c"))
                .borderWidthDp(1f)
                .cornerRadiusDp(30f)
                .oval(false)
                .build()

            Picasso.get().load(currentStation!!.getImageUrl())
                .placeholder(R.drawable.rescueimg6)
                .error(R.drawable.rescueimg6)
                .fit()
                .transform(transformation)
                .into(stationLogo)

            stationNameView.text = currentStation!!.getChannelName()
            // The favorite state is cleared before updateFavoriteIcon checks again, since that
            // method can only set it.
            isFavorite = false
            favButton.setImageResource(R.drawable.ic_mark_fav)
            updateFavoriteIcon()
            // The song line is cleared on every station change.
            currentSongView.text = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // When opened from the service, back finishes this screen and brings MainActivity forward;
        // CLEAR_TOP clears activities above an existing instance of it.
        if (fromService) {
            super.onBackPressed()
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            fromService = false
        } else {
            try {
                // Shows the interstitial only if one has loaded; any exception from showing is
                // printed, and leaving goes ahead anyway.
                interstitialAd?.show(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            exitWithTransition()
            super.onBackPressed()
        }
    }

    /**
     * Lets other code set the flag that gates the player controls.
     */
    fun setServiceBound(isBound: Boolean) {
        serviceBound = isBound
    }

    fun showSleepTimerDialog() {
        val sleepTime = preferences.getInt("sleepTime", 0)
        var popDialog = AlertDialog.Builder(this).create()
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialogue_sleep_timer, null)
        sleepValueView = dialogView.findViewById(R.id.tv_sleepValue)

        setSleepButton = dialogView.findViewById(R.id.but_setSleepTime)
        val cancelButton = dialogView.findViewById<Button>(R.id.but_cancelSleepTime)
        val resetButton = dialogView.findViewById<Button>(R.id.but_reset)
        val seekBar = dialogView.findViewById<SeekBar>(R.id.seek_bar)

        if(sleepTime > 0){
            // The seek bar counts minutes while the stored value is milliseconds: 900000 ms gives
            // 15.
            val progress = sleepTime / 60000
            seekBar.progress = progress
            sleepValueView!!.text = "" + progress
        }

        // Minutes run from 0 to 100, which keeps the millisecond product in onSleepTimerSet inside
        // Int range.
        seekBar.max = 100
        popDialog.setView(dialogView)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seek: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    sleepValueView!!.text = "" + progress
                    // The text changes only on user drags. Progress 0 shows the sleep-now text,
                    // and setting it posts the expiry with no delay.
                    setSleepButton!!.text = if (progress == 0) getString(R.string.sleep_now) else "Sleep After " + progress + " Mins"
                }

            }
            override fun onStartTrackingTouch(seek: SeekBar) {
            }
            override fun onStopTrackingTouch(seek: SeekBar) {
            }
        })


        popDialog.show()

        // Listeners are attached after show; each button ends by dismissing the same dialog.
        cancelButton.setOnClickListener(View.OnClickListener {fromView ->  dismissPopup(popDialog, fromView)})
        setSleepButton?.setOnClickListener(View.OnClickListener {fromView ->  onSleepTimerSet(seekBar, popDialog, fromView)})
        resetButton.setOnClickListener(View.OnClickListener {fromView ->  onSleepTimerCancelled(popDialog, fromView)})

    }

    /**
     * Memoizes findViewById by id. Only found views are stored, so a missing id is looked up again
     * on each call.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun showPauseIcon() {
        playButton.setImageResource(R.drawable.ic_pause)
    }

    /**
     * Shows the spinner, then shows or hides the no-network bar depending on
     * AppStorage.isNetworkAvailable.
     */
    override fun showLoading() {
        progressBar.setVisibility(View.VISIBLE)

        if (!AppStorage.isNetworkAvailable(this)) {
            (findViewCached(ViewIds.noInternetText) as FontTextView).setText(
                getString(R.string.no_network_bar_text)
            )
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        }else{
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.GONE)

        }
    }

    /**
     * Hides the spinner but repeats showLoading's network check, so the bar still reflects
     * connectivity.
     */
    override fun hideLoading() {
        progressBar.setVisibility(View.GONE)

        if (!AppStorage.isNetworkAvailable(this)) {
            (findViewCached(ViewIds.noInternetText) as FontTextView).setText(
                getString(R.string.no_network_bar_text)
            )
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        }else{
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.GONE)
        }

    }

    fun findViewCached(id: Int): View? {
        var view: View? = viewCache.get(id)
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }
        return view
    }

    override fun showPlayIcon() {
        playButton.setImageResource(R.drawable.ic_play)
    }

    /**
     * Called by the player after a station switch; the screen reloads from AppStorage's saved
     * index.
     */
    override fun next() {
        loadCurrentStation()
    }

    /**
     * Always shows the bar with the channel-unavailable text first; without a network, the
     * no-network text then replaces it.
     */
    override fun onPlaybackStopped() {
        progressBar.setVisibility(View.GONE)

        findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        (findViewCached(ViewIds.noInternetText) as FontTextView).setText(
            getString(R.string.current_channel_is_not_available)
        )
        (findViewCached(ViewIds.noInternetText) as FontTextView).setSelected(true)

        //Then if no network is available, set the text.
        if (!AppStorage.isNetworkAvailable(this)) {
            (findViewCached(ViewIds.noInternetText) as FontTextView).setText(
                getString(R.string.no_network_bar_text)
            )
            findViewById<RelativeLayout>(R.id.no_internet_bar).setVisibility(View.VISIBLE)
        }
    }

    override fun onStationChanged() {

        loadCurrentStation()
    }

    /**
     * Runs after onStart, so onCreate's bind check has already read the field's initial false.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        serviceBound = savedInstanceState.getBoolean("serviceStatus")
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Saves the bound flag under "serviceStatus", the key onRestoreInstanceState reads.
        outState.putBoolean("serviceStatus", serviceBound)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow takes the same path as the back key, including the interstitial.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onSleepTimerExpired() {
        // Acts only when a service is connected and playing; otherwise nothing happens and
        // "sleepTime" stays stored.
        playerService?.let { player ->
            if (player.isPlaying) {
                player.pause()
                playButton.setImageResource(R.drawable.ic_play)
                sleepTimerButton.setImageResource(R.drawable.ic_sleep_timer)
                // Clearing "sleepTime" stops the next new screen from re-arming the timer, just
                // before the service stops and the task closes.
                preferences.edit().putInt("sleepTime", 0).apply()
                player.stopSelf()
                finishAffinity()
            }
        }
    }

    private fun dismissPopup(popDialog: AlertDialog?, view: View?): kotlin.Unit {
        // Used only for the cancel button; the view argument is ignored.
        popDialog!!.dismiss()
    }

    private fun onSleepTimerSet(seekBar: SeekBar?, popDialog: AlertDialog?, view: View?) {
        // The delay is progress minutes in milliseconds: 15 gives 15 * 60 * 1000 = 900000 ms.
        // Progress is capped at 100 by the dialog, so the Int product stays far below overflow. An
        // earlier pending run is removed first, so only the latest setting counts.
        handler.removeCallbacks(sleepRunnable)
        handler.postDelayed(sleepRunnable, (seekBar!!.progress * 60 * 1000).toLong())
        // The same millisecond value is saved so a new screen can re-post the timer at full
        // length; the end time lets a recreated screen post the time left.
        preferences.edit().putInt("sleepTime",(seekBar!!.progress * 60 * 1000))
            .putLong("sleepEnd", SystemClock.elapsedRealtime() + seekBar.progress * 60 * 1000).apply()
        Toast.makeText(this, "Sleep Timer has been set.", Toast.LENGTH_SHORT).show()
        sleepTimerButton.setImageResource(R.drawable.ic_sleep_timer_on)
        popDialog!!.dismiss()
    }

    private fun onSleepTimerCancelled(popDialog: AlertDialog?, view: View?) {
        Toast.makeText(this, "Sleep Timer Cancelled.", Toast.LENGTH_SHORT).show()
        // "sleepEnd" is left stored but is unused while "sleepTime" is 0, because onCreate reads
        // it only when "sleepTime" is positive.
        preferences.edit().putInt("sleepTime",0).apply()
        handler.removeCallbacks(sleepRunnable)
        sleepTimerButton.setImageResource(R.drawable.ic_sleep_timer)
        popDialog!!.dismiss()
    }
}
