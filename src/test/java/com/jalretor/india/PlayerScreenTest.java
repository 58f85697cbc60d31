/*
 * Robolectric tests that drive RadioStationActivity through its buttons, dial and sleep dialog,
 * then check the effect on MediaPlayerService, the app's SharedPreferences, the AudioManager and
 * the drawables shown. Each test starts from Host.play(0, 0), which gives back the service and the
 * screen playing the first station. Screens built later with Robolectric.buildActivity read the
 * same preferences file, and the sleep tests show that they act on the same service. The timer
 * tests move the main looper's clock by hand, so the order of taps, clock steps and waits is part
 * of what they check.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.view.CircularSeekBar;

import fm.radios.india.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import storage.AppStorage;

/** Controls, favourites, sleep timer and volume, on the player screen bound to the service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /**
     * Gives the resource id that the ImageView's current drawable was made from, read through its
     * Robolectric shadow, so an icon can be compared with an R.drawable id.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String stationName(RadioStationActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_radio_name)).getText().toString();
    }

    /**
     * Opens the private preferences file under the name AppStorage reports, so the tests read and
     * write the values the screen keeps.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppStorage.INSTANCE.getPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * Opens the sleep dialog with a tap and takes the latest dialog shown, so no other dialog may
     * open between the tap and the cast. It then sets the minutes and taps set.
     */
    private static void setSleepTimer(RadioStationActivity screen, int minutes) {
        screen.findViewById(R.id.sleep_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(minutes);
        dialog.findViewById(R.id.but_setSleepTime).performClick();
    }

    /** Lets the seconds pass a second at a time, so that the stream keeps up. */
    private static void pass(int seconds) throws InterruptedException {
        // The 20 ms real sleep between one-second clock steps gives threads outside the main
        // looper time to run, so 61 steps cost about 1.2 s of wall time.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
    }

    @Test
    public void controlsPauseResumeChangeStationAndPowerOff() throws Exception {
        Host.Playing playing = Host.play(0, 0);
        MediaPlayerService service = playing.service.get();
        RadioStationActivity screen = playing.screen;
        // A tap before the new screen's connection arrives changes nothing.
        Robolectric.buildActivity(RadioStationActivity.class).create().get().findViewById(R.id.play).performClick();
        // The service is still playing, which shows that the early tap was ignored.
        assertTrue(service.isPlaying());
        // The first tap pauses at once and the icon becomes ic_play.
        screen.findViewById(R.id.play).performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play, image(screen, R.id.play));
        screen.findViewById(R.id.play).performClick();
        // Resuming is not immediate, so the test waits for it before checking the icon.
        Host.waitUntil(service::isPlaying);
        assertEquals(R.drawable.ic_pause, image(screen, R.id.play));
        // Next moves from station 0 to the following station, and prev moves back to the first
        // one.
        screen.findViewById(R.id.next).performClick();
        assertEquals("Mirchi fm 98.3", stationName(playing.screen));
        screen.findViewById(R.id.prev).performClick();
        assertEquals("Radio City FM", stationName(playing.screen));
        // Power makes the service stop itself and also finishes the screen.
        screen.findViewById(R.id.power).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(playing.screen.isFinishing());
    }

    @Test
    public void backFromAScreenOpenedByTheNotificationOpensMain() throws Exception {
        Host.play(0, 0);
        // A screen opened with fromService set to true sends back to MainActivity by starting it,
        // which the next started intent's class name confirms.
        Intent fromService = new Intent().putExtra("fromService", true);
        RadioStationActivity screen = Robolectric.buildActivity(RadioStationActivity.class, fromService).setup().get();
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteTogglesIsStoredAndMatchesEitherUrl() throws Exception {
        RadioStationActivity screen = Host.play(0, 0).screen;
        String key = AppStorage.INSTANCE.getFavoritesKey();
        // A tap stores the station in a JSON array under the favourites key. The first entry's
        // ch_url is the station's stream URL.
        screen.findViewById(R.id.fav).performClick();
        JSONArray favourites = new JSONArray(preferences().getString(key, "[]"));
        assertEquals("https://feed.example/stream/city.mp3", favourites.getJSONObject(0).getString("ch_url"));
        assertEquals(R.drawable.ic_mark_fav_selected, image(screen, R.id.fav));

        // A fresh screen reads the stored array and shows the selected icon. A second tap removes
        // the entry and leaves an empty array.
        RadioStationActivity reopened = Robolectric.buildActivity(RadioStationActivity.class).setup().get();
        assertEquals(R.drawable.ic_mark_fav_selected, image(reopened, R.id.fav));
        reopened.findViewById(R.id.fav).performClick();
        assertEquals(0, new JSONArray(preferences().getString(key, "[]")).length());
        assertEquals(R.drawable.ic_mark_fav, image(reopened, R.id.fav));

        // apply updates the in-memory preferences at once, so the next screen sees this entry. Its
        // ch_url differs, but its ch_url_2 is the station's URL, which is still enough to show it
        // as a favourite.
        preferences().edit().putString(key, "[{\"ch_url\": \"https://elsewhere.example/a.mp3\", \"ch_url_2\": \"https://feed.example/stream/city.mp3\"}]").apply();
        assertEquals(R.drawable.ic_mark_fav_selected, image(Robolectric.buildActivity(RadioStationActivity.class).setup().get(), R.id.fav));
    }

    @Test
    public void sleepTimerDialogSetsMinutesAndCancels() throws Exception {
        RadioStationActivity screen = Host.play(0, 0).screen;
        screen.findViewById(R.id.sleep_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar minutes = dialog.findViewById(R.id.seek_bar);
        TextView set = dialog.findViewById(R.id.but_setSleepTime);
        minutes.setProgress(5);
        // The key presses move the seek bar as a user would. The label follows the value, showing
        // sleep_now after the left key and the minute text again after the right key.
        minutes.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(screen.getString(R.string.sleep_now), set.getText().toString());
        minutes.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("Sleep After 5 Mins", set.getText().toString());
        set.performClick();
        // Five minutes are stored in milliseconds: 5 × 60000 = 300000 under sleepTime. Tapping set
        // also closes the dialog.
        assertEquals(5 * 60000, preferences().getInt("sleepTime", 0));
        assertEquals(R.drawable.ic_sleep_timer_on, image(screen, R.id.sleep_timer));
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.sleep_timer).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog shows the stored minutes. Reset stores 0 and turns the icon off.
        assertEquals("5", ((TextView) again.findViewById(R.id.tv_sleepValue)).getText().toString());
        again.findViewById(R.id.but_reset).performClick();
        assertEquals(0, preferences().getInt("sleepTime", -1));
        assertEquals(R.drawable.ic_sleep_timer, image(screen, R.id.sleep_timer));
    }

    @Test
    public void sleepTimerReArmedOnReopenPausesStopsAndClosesWhenUp() throws Exception {
        MediaPlayerService service = Host.play(0, 0).service.get();
        // The end is written straight into the preferences as 10 s, and the new screen must arm
        // its timer from that stored value.
        preferences().edit().putInt("sleepTime", 10_000).apply();
        RadioStationActivity reopened = Robolectric.buildActivity(RadioStationActivity.class).setup().get();
        // The screen is reopened before the end is taken, so the 10 s end falls no earlier than
        // the end the screen armed.
        long end = SystemClock.uptimeMillis() + 10_000;
        Host.waitUntil(() -> SystemClock.uptimeMillis() > end);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(reopened.isFinishing());
        // The default of -1 tells a cleared value of 0 apart from a missing one.
        assertEquals(0, preferences().getInt("sleepTime", -1));
    }

    @Test
    public void sleepTimerSetAgainOrKeptThroughRotationEndsOnceAtTheLatestEnd() throws Exception {
        MediaPlayerService service = Host.play(0, 0).service.get();
        ActivityController<RadioStationActivity> screen = Robolectric.buildActivity(RadioStationActivity.class).setup();
        // The second setting replaces the first one. After 61 s the one-minute end has passed but
        // playback goes on, because only the two-minute end counts.
        setSleepTimer(screen.get(), 1);
        setSleepTimer(screen.get(), 2);
        pass(61);
        assertTrue(service.isPlaying());
        // Rotated: the old screen lets go of its timer and its binding, the new one keeps the end.
        screen.recreate();
        // Exactly one connection was unbound, the old screen's.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        // 61 + 60 = 121 s is past the two-minute end, so playback stops once and the new screen
        // closes.
        pass(60);
        assertFalse(service.isPlaying());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void draggingTheDialSetsTheVolumeAndLockHoldsTheEnd() throws Exception {
        RadioStationActivity screen = Host.play(0, 0).screen;
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        CircularSeekBar dial = screen.findViewById(R.id.circularSeekBar);
        // c is half the dial's width, and the touches treat (c, c) as the centre of a square dial.
        float c = dial.getWidth() / 2f;
        // A quarter turn clockwise from the top is a quarter of the range.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2 * c, c, 0));
        assertEquals(Math.round(max / 4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Setting the progress from code leaves the volume unchanged. Only a touch sets it.
        dial.setProgress(1);
        assertEquals(Math.round(max / 4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Round the dial to just before the top, then past it: the lock holds the end instead of jumping to zero.
        float[][] path = {{c, 2 * c}, {0, c}, {c - 1, 0}, {c + 1, 0}};
        for (float[] point : path) {
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, point[0], point[1], 0));
        }
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
