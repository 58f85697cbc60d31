package a2;

/** Told when the player has prepared its source and is ready to play. */
public interface d_2 {
    void a();
}
