package callbacks;

/** Starts the player service for the station a list adapter was tapped on. */
public interface PlayerStarter {
    /**
     * CategoryAdapter calls this after storing the playlist and index and before it opens the
     * player screen.
     */
    void startPlayerService();
}
