/*
 * Robolectric tests of where SplashActivity gets the station feed: the stub server's feed host,
 * its mirror, or the files cached in the app's cache directory. Each test starts the server
 * through Host.server(), launches the splash screen and checks the activity it starts, what
 * AppStorage then holds and how many feed requests the server counted. The server's counter is not
 * reset between tests, so tests that count read it before launching and compare the difference.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.SplashTimer;

import feedserver.StubFeedServer;

import fm.radios.india.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import storage.AppStorage;

/** The feed, from the server, its mirror or the cache. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launchSplash() throws Exception {
        // Runs the splash screen through setup and returns the intent that Host.nextStarted
        // reports for it.
        return Host.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Writes the feed to music.txt and the time of writing, now minus age in milliseconds, to
     * time.txt. An age of 60_000, for example, makes the cache look a minute old.
     */
    private static void cache(String feed, long age) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try (FileWriter music = new FileWriter(new File(dir, "music.txt")); FileWriter time = new FileWriter(new File(dir, "time.txt"))) {
            music.write(feed);
            time.write(String.valueOf(System.currentTimeMillis() - age));
        }
    }

    @Test
    public void loadsTheFeedAndOpensMain() throws Exception {
        Host.server();
        Intent next = launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, AppStorage.INSTANCE.getRadioData().length());
        assertEquals("Bollywood", AppStorage.INSTANCE.getRadioData().getJSONObject(0).getString("cat_name"));
    }

    @Test
    public void failingFeedHostFallsBackToTheMirror() throws Exception {
        StubFeedServer server = Host.server();
        // The feed host answers 500, and the stored data is emptied so that the three categories
        // must come from this launch. There are two requests, the failing one and the mirror's.
        server.failingHosts.add("feed.example");
        AppStorage.INSTANCE.setRadioData(new org.json.JSONArray());
        int requests = server.feedRequests.get();
        assertEquals(MainActivity.class.getName(), launchSplash().getComponent().getClassName());
        assertEquals(requests + 2, server.feedRequests.get());
        assertEquals(3, AppStorage.INSTANCE.getRadioData().length());
    }

    @Test
    public void feedAndMirrorBothFailingSayItAndClose() throws Exception {
        StubFeedServer server = Host.server();
        // With both hosts failing, the screen shows stations_not_loaded, closes and starts no
        // other activity.
        server.failingHosts.add("feed.example");
        server.failingHosts.add("mirror.example");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitUntil(splash::isFinishing);
        assertEquals(splash.getString(R.string.stations_not_loaded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void cacheYoungerThanTheCacheDurationIsUsedWithoutRequest() throws Exception {
        StubFeedServer server = Host.server();
        // A cache one minute old is used with no request. This holds only while the cache duration
        // is longer than a minute.
        cache("{\"radio_data\": [{\"cat_name\": \"Cached\", \"cat_list\": []}]}", 60_000);
        int requests = server.feedRequests.get();
        launchSplash();
        assertEquals(requests, server.feedRequests.get());
        assertEquals("Cached", AppStorage.INSTANCE.getRadioData().getJSONObject(0).getString("cat_name"));
    }

    @Test
    public void cacheOlderThanTheCacheDurationIsFetchedAgain() throws Exception {
        StubFeedServer server = Host.server();
        // The age is one second past the cache duration, so one request is made and the server's
        // feed replaces the cached one.
        cache("{\"radio_data\": [{\"cat_name\": \"Cached\", \"cat_list\": []}]}", SplashTimer.getCacheDuration() + 1000);
        int requests = server.feedRequests.get();
        launchSplash();
        assertEquals(requests + 1, server.feedRequests.get());
        assertEquals("Bollywood", AppStorage.INSTANCE.getRadioData().getJSONObject(0).getString("cat_name"));
    }
}
