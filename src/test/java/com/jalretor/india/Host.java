package com.jalretor.india;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalretor.india.service.MediaPlayerService;
import com.squareup.picasso.PicassoProvider;

import feedserver.StubFeedServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import storage.AppStorage;

/** The device's part, for the tests and the start: the feed server, providers, the main loop and the service. */
final class Host {
    /**
     * Static, so PicassoProvider is set up only once however many times server() runs.
     */
    private static boolean picassoProvided;

    private Host() {}

    static StubFeedServer server() throws Exception {
        if (!picassoProvided) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picassoProvided = true;
        }
        return StubFeedServer.start();
    }

    /** Turns the main loop, letting time pass, until the condition holds; 20 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 20 s of wall time, checked after every turn of the loop.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the main looper's clock ahead 50 ms and fires delayed posts. The sleep
            // gives background threads, such as the player and the network, real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and answers that one's intent. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeks first, so waiting does not take the intent that is then returned.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the splash screen and follows it to MainActivity, as the device would. */
    static MainActivity splashToMain() throws Exception {
        server();
        Intent main = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** A station playing in the service, with the player screen bound to it. */
    static final class Playing {
        final ServiceController<MediaPlayerService> service;
        final RadioStationActivity screen;

        Playing(ServiceController<MediaPlayerService> service, RadioStationActivity screen) {
            this.service = service;
            this.screen = screen;
        }
    }

    /** Loads the feed, picks the station as a list tap does, starts the service and opens the player screen. */
    static Playing play(int category, int station) throws Exception {
        splashToMain();
        // Stores the same two values that a tap in CategoryAdapter stores, without the list.
        AppStorage.INSTANCE.setPlaylistJson(AppStorage.INSTANCE.getRadioData().getJSONObject(category).getJSONArray("cat_list"));
        AppStorage.INSTANCE.saveIndex(station);
        ServiceController<MediaPlayerService> service = startService();
        // The screen is opened after the service has started and its binder is registered, so it
        // can bind.
        Playing playing = new Playing(service, Robolectric.buildActivity(RadioStationActivity.class).setup().get());
        waitUntil(() -> service.get().isPlaying());
        return playing;
    }

    /** Starts the service, as startService would, and hands its binder to bindService. */
    static ServiceController<MediaPlayerService> startService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerService.class);
        // startCommand with flags 0 and start id 1.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
        // Robolectric does not bind real services. This tells it which binder to hand back for
        // this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayerService.class), service.get().onBind(intent));
        return service;
    }
}
