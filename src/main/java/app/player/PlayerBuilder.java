/*
 * Holds optional player components and assembles a Player from them in build. Any field still null
 * when build runs is replaced by a library default. Some defaults depend on others: the default
 * analytics collector is built from the resolved clock, so a supplied clock also reaches it.
 * Shared constants are reused across builds for clock, audio attributes and codec selector, while
 * the other defaults are new objects for each build.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.upstream.DefaultDataSource;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerBuilder {
    private final Context context;
    private Handler handler;
    private TrackSelector trackSelector;
    private v2.a_2 listener;
    private RenderersFactory renderersFactory;
    private Clock clock;
    private DefaultBandwidthMeter bandwidthMeter;
    private DefaultDataSource.Factory dataSourceFactory;
    private LoadControl loadControl;
    private DefaultAnalyticsCollector analyticsCollector;
    private AudioAttributes audioAttributes;
    private MediaSource.Factory mediaSourceFactory;
    private MediaCodecSelector codecSelector;

    public PlayerBuilder(Context context) {
        // Rejects a null context at once, since build constructs many defaults from it, including
        // the renderers, track selector, bandwidth meter, data source and media source factories.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    // Any component left unset falls back to its default implementation.
    public final Player build() {
        Handler hand;
        if (handler == null) {
            // Without a handler, a new one bound to the main looper is made on each build, so
            // messages posted through it run on the main thread.
            Looper mainLooper = Looper.getMainLooper();
            hand = new Handler(mainLooper);
        } else {
            hand = handler;
        }

        v2.a_2 lis;
        if (listener == null) {
            // A fresh DefaultListener is made for each build with no listener; it holds no state,
            // so separate instances behave the same.
            lis = new DefaultListener();
        } else {
            lis = listener;
        }

        RenderersFactory fact;
        if (renderersFactory == null) {
            fact = new DefaultRenderersFactory(context);
        } else {
            fact = renderersFactory;
        }

        Clock cloc;
        if (clock == null) {
            // The clock is resolved before the analytics collector because the default collector
            // below is constructed from it.
            cloc = Clock.DEFAULT;
        } else {
            cloc = clock;
        }

        TrackSelector track;
        if (trackSelector == null) {
            // The default selector gets parameters built from context with no overrides.
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(context);
            track = new DefaultTrackSelector(context, builder.build());
            Intrinsics.checkNotNullExpressionValue(track, "Builder(context).build()");
        } else {
            track = trackSelector;
        }

        DefaultBandwidthMeter bandwidth;
        if (bandwidthMeter == null) {
            bandwidth = new DefaultBandwidthMeter.Builder(context).build();
        } else {
            bandwidth = bandwidthMeter;
        }

        DefaultDataSource.Factory dataFact;
        if (dataSourceFactory == null) {
            dataFact = new DefaultDataSource.Factory(context);
        } else {
            dataFact = dataSourceFactory;
        }

        LoadControl load;
        if (loadControl == null) {
            load = new DefaultLoadControl();
        } else {
            load = loadControl;
        }

        DefaultAnalyticsCollector analytics;
        if (analyticsCollector == null) {
            // A supplied analyticsCollector is used as given; the resolved clock is only applied
            // when the collector is created here.
            analytics = new DefaultAnalyticsCollector(cloc);
        } else {
            analytics = analyticsCollector;
        }

        AudioAttributes audio;
        if (audioAttributes == null) {
            // Like Clock.DEFAULT and MediaCodecSelector.DEFAULT, this is a shared constant, so
            // every build that falls back to it gets the same object.
            audio = AudioAttributes.DEFAULT;
        } else {
            audio = audioAttributes;
        }

        MediaSource.Factory media;
        if (mediaSourceFactory == null) {
            media = new DefaultMediaSourceFactory(context);
        } else {
            media = mediaSourceFactory;
        }

        MediaCodecSelector cod;
        if (codecSelector == null) {
            cod = MediaCodecSelector.DEFAULT;
        } else {
            cod = codecSelector;
        }

        // Argument order must match Player's constructor: context, clock, listener, then selector,
        // handler, renderers, bandwidth meter, data source factory, load control, analytics, audio
        // attributes, media source factory and codec selector. None is null here, because each
        // null field was replaced above.
        return new Player(context, cloc, lis, track, hand, fact, bandwidth, dataFact, load, analytics, audio, media, cod);
    }
}
