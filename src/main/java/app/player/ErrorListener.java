package app.player;

/** Told when the player fails; the answer says whether the error was handled. */
public interface ErrorListener {
    /**
     * Player ignores the answer, so returning false changes nothing there.
     */
    boolean onError(Exception e);
}
