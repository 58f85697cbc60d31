package storage

import android.content.Context
import android.net.ConnectivityManager

import model.Channel

import org.json.JSONArray

/**
 * The state the screens and the player service share while the app runs: the feed, the category
 * being shown, the playlist with its current index, and the fixed names of the preferences, the
 * favourites key and the control broadcast.
 */
object AppStorage {
    /** The feed's "radio_data": one object per category, with "cat_name" and "cat_list". */
    var radioData = JSONArray()

    /** Title and stations of the category that ShowAllActivity shows. */
    var title = ""
    /**
     * Replaced each time a category opens; empty before that.
     */
    var categoryJson = JSONArray()

    /**
     * Empty, with index -1, until a station is tapped.
     */
    private var playlistJson = JSONArray()
    /**
     * Null until savePlaylist is called.
     */
    private var channels: ArrayList<Channel>? = null
    private var savedIndex = -1

    /** There is no purchase in this app, so ads are always shown. */
    fun isAdFree() = false

    /** The station list a tap started, as JSON; the player service parses it into channels. */
    fun getPlaylistJson() = playlistJson

    fun setPlaylistJson(json: JSONArray) {
        playlistJson = json
    }

    fun savePlaylist(list: ArrayList<Channel>?) {
        channels = list
    }

    fun getChannels() = channels

    /** Index of the current station in the playlist, -1 when none is chosen. */
    fun getSavedIndex() = savedIndex

    /**
     * No range check. An index past the list reaches the service as is, and the test expects the
     * service to stop itself.
     */
    fun saveIndex(index: Int) {
        savedIndex = index
    }

    /** The broadcast that tells the player service to play the saved index again. */
    fun getControlAction() = "fm.radios.india.PLAY_NEW_AUDIO"

    /**
     * The name of the SharedPreferences file that holds the favourites key.
     */
    fun getPreferencesName() = "fm.radios.india.preferences"

    fun getFavoritesKey() = "favourites"

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no network, activeNetworkInfo is null, which gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
