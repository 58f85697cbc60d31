/*
 * Robolectric tests that drive MediaPlayerService against the stub streams. They cover a list tap,
 * fallback to a station's second URL, the no-network text, notification actions, media session
 * callbacks, the control broadcast, audio focus and noisy events, next and previous wrapping
 * round, and Player on its own. Most start with Host.play, which stores the playlist and index as
 * a list tap does, starts the service, opens the player screen and waits for playback. Results
 * that come later are awaited with Host.waitUntil, while a pause or an index change is checked at
 * once.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.player.Player;
import app.player.PlayerBuilder;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.jalretor.india.service.MediaPlayerService;
import com.squareup.picasso.Picasso;

import fm.radios.india.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.AppStorage;

/** Play, stream fallback, remote control and the player library, on the stub streams. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Reads the notification posted under id 101; this is null until the service posts it, hence
     * the waits for non-null.
     */
    private static Notification notification() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /** Delivers a notification action to the service, as the system does with its PendingIntent. */
    private static void tap(MediaPlayerService service, int action) {
        // Action 0 is previous, 1 is play/pause and 2 is next, as the first test asserts; the
        // saved intent is the one the PendingIntent would deliver.
        PendingIntent intent = notification().actions[action].actionIntent;
        service.onStartCommand(shadowOf(intent).getSavedIntent(), 0, 2);
    }

    private static String noInternetText(RadioStationActivity screen) {
        return ((TextView) screen.findViewById(ViewIds.noInternetText)).getText().toString();
    }

    @Test
    public void tappingAStationPlaysItWithNotificationAndPlayerScreen() throws Exception {
        Host.splashToMain();
        // Fills the grid's category directly with category 0's stations instead of going through
        // the home screen.
        AppStorage.INSTANCE.setCategoryJson(AppStorage.INSTANCE.getRadioData().getJSONObject(0).getJSONArray("cat_list"));
        ShowAllActivity grid = Robolectric.buildActivity(ShowAllActivity.class).setup().get();
        ((RecyclerView) grid.findViewById(ViewIds.recyclerView)).getChildAt(1).performClick();
        assertEquals(1, AppStorage.INSTANCE.getSavedIndex());
        assertEquals(3, AppStorage.INSTANCE.getPlaylistJson().length());
        // Robolectric only records the started service, so the service is built by hand below, and
        // the recorded player-screen intent is reused.
        assertEquals(MediaPlayerService.class.getName(), shadowOf(grid).getNextStartedService().getComponent().getClassName());
        Intent player = shadowOf(grid).getNextStartedActivity();
        assertEquals(RadioStationActivity.class.getName(), player.getComponent().getClassName());

        MediaPlayerService service = Host.startService().get();
        RadioStationActivity screen = Robolectric.buildActivity(RadioStationActivity.class, player).setup().get();
        Host.waitUntil(service::isPlaying);
        // Index 1 of category 0 plays that station's first stream URL.
        assertEquals("https://feed.example/stream/mirchi.mp3", service.getCurrentChannelUrl());
        assertEquals("Mirchi fm 98.3", ((TextView) screen.findViewById(R.id.tv_radio_name)).getText().toString());
        ImageView logo = screen.findViewById(R.id.iv_fmstation);
        // The logo loaded from the feed, not the placeholder.
        Host.waitUntil(() -> logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        Host.waitUntil(() -> notification() != null);
        assertEquals("Mirchi fm 98.3", notification().extras.getString(Notification.EXTRA_TITLE));
        // The notification is posted on the channel whose id is "Live radio".
        assertEquals("Live radio", notification().getChannelId());
        assertEquals("previous", notification().actions[0].title);
        // While playing, the middle action shows a pause icon; after a pause it shows a play icon,
        // as checked later.
        assertEquals(android.R.drawable.ic_media_pause, notification().actions[1].getIcon().getResId());
        assertEquals("next", notification().actions[2].title);
    }

    @Test
    public void failingStreamFallsBackToTheSecondUrlAndTheScreenSaysSo() throws Exception {
        // In the stub feed, the first URL of station 0 in category 1 fails, so the service falls
        // back and the screen shows the not-available text.
        Host.Playing playing = Host.play(1, 0);
        assertEquals(playing.screen.getString(R.string.current_channel_is_not_available), noInternetText(playing.screen));
        View progress = playing.screen.findViewById(R.id.smoothProgressBar);
        assertEquals(View.GONE, progress.getVisibility());
        playing.service.get().playNext();
        // playNext shows the progress bar at once; it is hidden again when the next station plays.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.waitUntil(() -> playing.service.get().isPlaying() && progress.getVisibility() == View.GONE);
    }

    @Test
    public void withoutNetworkTheScreenShowsTheNoNetworkText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, activeNetworkInfo is null, so AppStorage.isNetworkAvailable's
        // "?.isConnected == true" gives false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.Playing playing = Host.play(1, 0);
        assertEquals(context.getString(R.string.no_network_bar_text), noInternetText(playing.screen));
        assertEquals(View.VISIBLE, playing.screen.findViewById(R.id.no_internet_bar).getVisibility());
    }

    @Test
    public void notificationActionsReachThePlayer() throws Exception {
        MediaPlayerService service = Host.play(0, 0).service.get();
        Host.waitUntil(() -> notification() != null);
        // A logo fetched anew, whose target Picasso holds weakly, outlives a collection.
        Picasso.get().invalidate(AppStorage.INSTANCE.getChannels().get(0).getImageUrl());
        tap(service, 1);
        System.gc();
        // Pausing takes effect at once, but the icon changes only when the notification is
        // rebuilt, hence the wait below.
        assertFalse(service.isPlaying());
        Host.waitUntil(() -> notification().actions[1].getIcon().getResId() == android.R.drawable.ic_media_play);
        tap(service, 1);
        Host.waitUntil(service::isPlaying);
        // Next moves from 0 to 1 and previous moves back to 0, each restarting playback.
        tap(service, 2);
        assertEquals(1, AppStorage.INSTANCE.getSavedIndex());
        Host.waitUntil(service::isPlaying);
        tap(service, 0);
        assertEquals(0, AppStorage.INSTANCE.getSavedIndex());
        Host.waitUntil(service::isPlaying);
    }

    @Test
    public void mediaSessionCallbacksReachThePlayer() throws Exception {
        MediaPlayerService service = Host.play(0, 0).service.get();
        // The callback the service gave its session, which the system calls.
        Field session = MediaPlayerService.class.getDeclaredField("mediaSession");
        // MediaSessionCompat keeps its implementation in the private mImpl field, and that
        // implementation's getCallback returns the callback the service registered.
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        Method callback = Class.forName(MediaSessionCompat.class.getName() + "$MediaSessionImpl").getMethod("getCallback");
        session.setAccessible(true);
        impl.setAccessible(true);
        callback.setAccessible(true);
        MediaSessionCompat.Callback controls = (MediaSessionCompat.Callback) callback.invoke(impl.get(session.get(service)));
        controls.onPause();
        assertFalse(service.isPlaying());
        controls.onPlay();
        Host.waitUntil(service::isPlaying);
        controls.onSkipToNext();
        assertEquals(1, AppStorage.INSTANCE.getSavedIndex());
        controls.onSkipToPrevious();
        assertEquals(0, AppStorage.INSTANCE.getSavedIndex());
        // The stop callback has to make the service stop itself.
        controls.onStop();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void controlBroadcastFocusAndNoisyReachThePlayer() throws Exception {
        MediaPlayerService service = Host.play(0, 0).service.get();
        Context context = RuntimeEnvironment.getApplication();
        // The control broadcast makes the service play the saved index again, so saving 2 switches
        // to station 2 of category 0.
        AppStorage.INSTANCE.saveIndex(2);
        context.sendBroadcast(new Intent(AppStorage.INSTANCE.getControlAction()));
        Host.waitUntil(() -> "https://feed.example/stream/bharati.mp3".equals(service.getCurrentChannelUrl()) && service.isPlaying());
        // A transient loss pauses and a regain resumes. A permanent loss also pauses, but no
        // regain follows, so resume is called by hand.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitUntil(service::isPlaying);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        service.resume();
        Host.waitUntil(service::isPlaying);
        // The becoming-noisy broadcast pauses playback once it is delivered on a later loop turn.
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.waitUntil(() -> !service.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAroundAndAnIndexOutOfRangeStops() throws Exception {
        // The test starts at the last of three stations: next wraps round to 0, and previous wraps
        // back to 2.
        MediaPlayerService service = Host.play(0, 2).service.get();
        service.playNext();
        assertEquals(0, AppStorage.INSTANCE.getSavedIndex());
        service.playPrevious();
        assertEquals(2, AppStorage.INSTANCE.getSavedIndex());
        // Index 3 is one past the end, so replaying it through the broadcast makes the service
        // stop itself.
        AppStorage.INSTANCE.saveIndex(3);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppStorage.INSTANCE.getControlAction()));
        Host.waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void builtPlayerPlaysASourceAndReportsHttpErrors() throws Exception {
        Host.server();
        Context context = RuntimeEnvironment.getApplication();
        Player player = new PlayerBuilder(context).build();
        // One-element arrays, because the lambdas can only capture effectively final locals but
        // still need to record a result.
        boolean[] prepared = {false};
        Exception[] error = {null};
        player.setOnPreparedListener(() -> prepared[0] = true);
        player.setOnErrorListener(e -> {
            error[0] = e;
            // Returning false reports that the error was not handled.
            return false;
        });
        ProgressiveMediaSource.Factory sources = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context));
        Uri stream = Uri.parse("https://feed.example/stream/city.mp3");
        // setDataSource sets Player's preparing flag, so the first ready state calls the prepared
        // listener, before playback shows as started.
        player.setDataSource(stream, sources.createMediaSource(MediaItem.fromUri(stream)));
        player.start();
        Host.waitUntil(player::isPlaying);
        assertTrue(prepared[0]);
        player.pause();
        assertFalse(player.isPlaying());
        // reset stops and clears the first source before a second one is set.
        player.reset();
        Uri missing = Uri.parse("https://feed.example/stream/offair.mp3");
        // The stub answers this path with an HTTP failure, so onPlayerError receives a
        // PlaybackException whose cause is the HttpDataSourceException.
        player.setDataSource(missing, sources.createMediaSource(MediaItem.fromUri(missing)));
        player.start();
        Host.waitUntil(() -> error[0] != null);
        assertTrue(error[0].getCause() instanceof HttpDataSource.HttpDataSourceException);
        player.release();
    }
}
