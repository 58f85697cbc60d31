package app.player;

/** Told when the player has prepared its source and is ready to play. */
public interface PreparedListener {
    /**
     * Called on the player's looper, at most once for each setDataSource.
     */
    void onPrepared();
}
