package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

/**
 * An ExoPlayer built from PlayerBuilder's components on the handler's looper, driven through the
 * media-player style calls that MediaPlayerService makes.
 */
public final class Player {
    private final ExoPlayer exoPlayer;
    private final v2.a_2 listener;
    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    /** Set by setDataSource() until the source first becomes ready, so the prepared listener hears once a source. */
    private boolean preparing;

    Player(Context context, Clock clock, v2.a_2 listener, TrackSelector trackSelector, Handler handler,
           RenderersFactory renderersFactory, BandwidthMeter bandwidthMeter, DataSource.Factory dataSourceFactory,
           LoadControl loadControl, AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes,
           MediaSource.Factory mediaSourceFactory, MediaCodecSelector codecSelector) {
        this.listener = listener;
        // The codec selector only reaches a DefaultRenderersFactory. Any other factory keeps its
        // own selector.
        if (renderersFactory instanceof DefaultRenderersFactory) {
            ((DefaultRenderersFactory) renderersFactory).setMediaCodecSelector(codecSelector);
        }
        // The player is bound to the handler's looper. ExoPlayer must be called from that thread,
        // and its listener callbacks run there.
        exoPlayer = new ExoPlayer.Builder(context, renderersFactory, mediaSourceFactory, trackSelector, loadControl,
                bandwidthMeter, analyticsCollector)
                .setClock(clock)
                .setLooper(handler.getLooper())
                .setAudioAttributes(audioAttributes, false)
                .build();
        exoPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // STATE_READY comes back after every rebuffer. The flag limits onPrepared to the
                // first ready state after setDataSource.
                if (state == com.google.android.exoplayer2.Player.STATE_READY && preparing) {
                    preparing = false;
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Errors are dropped while no listener is set.
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
    }

    /** Sets the listener told when a source is prepared. */
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    /** Sets the listener told of playback errors. */
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** Resets: stops and drops the current source. */
    public void reset() {
        // Stopping and then clearing the items leaves the player empty but reusable. The next
        // setDataSource starts from nothing.
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
    }

    /** Plays on the given AudioManager stream type. */
    public void setAudioStreamType(int streamType) {
        // Maps an AudioManager stream type to a usage and a content type. false again leaves focus
        // handling to the caller.
        exoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(Util.getAudioUsageForStreamType(streamType))
                .setContentType(Util.getAudioContentTypeForStreamType(streamType))
                .build(), false);
    }

    /** Sets the source for the given uri and starts preparing it. */
    public void setDataSource(Uri uri, MediaSource source) {
        // The flag is set before prepare(), so a source that becomes ready at once still reports
        // it.
        preparing = true;
        exoPlayer.setMediaSource(source);
        exoPlayer.prepare();
    }

    public void start() {
        // Before the source is ready, this only sets play-when-ready; sound starts once it is
        // prepared.
        exoPlayer.play();
    }

    /** Whether it is playing. */
    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    /** Pauses. */
    public void pause() {
        exoPlayer.pause();
    }

    public void stop() {
        // Leaves the player idle with its source. Playing again needs prepare(), which only
        // setDataSource calls here.
        exoPlayer.stop();
    }

    /** Seeks to the position in milliseconds. */
    public void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    /** Releases the player. */
    public void release() {
        // The player cannot be used after this.
        exoPlayer.release();
    }
}
