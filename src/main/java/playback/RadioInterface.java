package playback;

/** What the player service tells the player screen. */
public interface RadioInterface {
    /**
     * While loading, the player screen's progress bar shows, as the fallback test checks.
     */
    void showLoading();

    void hideLoading();

    /** Playback failed. */
    void onPlaybackStopped();

    /** The station changed through the previous action. */
    void onStationChanged();

    void showPlayIcon();

    void showPauseIcon();

    /** The station changed through the next action. */
    void next();
}
