package playback;

/** The state the notification shows. */
public enum PlaybackState {
    /**
     * Only two values; there is none for stopped or buffering.
     */
    PLAYING,
    PAUSED
}
