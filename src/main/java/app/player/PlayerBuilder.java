package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d2.PlayerDataSourceFactory;

import q4.f_2;
import q4.s_2;

import u2.a3_2;
import u2.l_2;
import u2.r1_2;

import w3.d0_2;
import w3.j_2;

import za.g_2;

/**
 * Unset components are resolved once per build() call, so every Player built from one builder
 * without overrides gets its own fresh defaults rather than shared instances.
 */
public final class PlayerBuilder {
    private final Context context;
    private Handler handler;
    private f_2 trackSelector;
    private v2.a_2 listener;
    private a3_2 renderersFactory;
    private f2.PlayerClock clock;
    private e2.PlayerBandwidthMeter bandwidthMeter;
    private PlayerDataSourceFactory dataSourceFactory;
    private r1_2 loadControl;
    private d2.PlayerAnalyticsCollector analyticsCollector;
    private u1.PlayerAudioAttributes audioAttributes;
    private d0_2 mediaSourceFactory;
    private w1.CodecSelector codecSelector;

    public PlayerBuilder(Context context) {
        // The context is the only required input. It is kept because several defaults below are
        // built from it.
        g_2.e(context, "context");
        this.context = context;
    }

    // Any component left unset falls back to its default implementation.
    public final Player build() {
        // Without a handler, the player is driven on the main looper, so callbacks dispatched
        // through it run on the UI thread.
        Handler hand;
        if (handler == null) {
            Looper mainLooper = Looper.getMainLooper();
            hand = new Handler(mainLooper);
        } else {
            hand = handler;
        }

        v2.a_2 lis;
        if (listener == null) {
            // The fallback listener is created per build, and its constructor is package-private,
            // so only classes in app.player can create one.
            lis = new DefaultListener();
        } else {
            lis = listener;
        }

        a3_2 fact;
        if (renderersFactory == null) {
            // The default renderers factory, bandwidth meter, data source factory, track selector
            // and media source factory are all built from the same context given to this builder.
            fact = new s1.PlayerRenderersFactory(context);
        } else {
            fact = renderersFactory;
        }

        f2.PlayerClock cloc;
        if (clock == null) {
            cloc = new f2.PlayerClock();
        } else {
            cloc = clock;
        }

        f_2 track;
        if (trackSelector == null) {
            // The default track selector comes from its builder with no options set beyond the
            // context.
            s_2.b_2 builder = new s_2.b_2(context);
            track = builder.a();
            g_2.d(track, "Builder(context).build()");
        } else {
            track = trackSelector;
        }

        e2.PlayerBandwidthMeter bandwidth;
        if (bandwidthMeter == null) {
            bandwidth = new e2.PlayerBandwidthMeter(context);
        } else {
            bandwidth = bandwidthMeter;
        }

        PlayerDataSourceFactory dataFact;
        if (dataSourceFactory == null) {
            dataFact = new PlayerDataSourceFactory(context);
        } else {
            dataFact = dataSourceFactory;
        }

        r1_2 load;
        if (loadControl == null) {
            load = new l_2();
        } else {
            load = loadControl;
        }

        d2.PlayerAnalyticsCollector analytics;
        if (analyticsCollector == null) {
            analytics = new d2.PlayerAnalyticsCollector();
        } else {
            analytics = analyticsCollector;
        }

        u1.PlayerAudioAttributes audio;
        if (audioAttributes == null) {
            audio = new u1.PlayerAudioAttributes();
        } else {
            audio = audioAttributes;
        }

        d0_2 media;
        if (mediaSourceFactory == null) {
            media = new j_2(context);
        } else {
            media = mediaSourceFactory;
        }

        w1.CodecSelector cod;
        if (codecSelector == null) {
            cod = new w1.DefaultCodecSelector();
        } else {
            cod = codecSelector;
        }

        // The argument order here differs from the field order: clock comes before listener, and
        // the track selector before the handler. Keep the two in step when adding components.
        return new Player(context, cloc, lis, track, hand, fact, bandwidth, dataFact, load, analytics, audio, media, cod);
    }
}
