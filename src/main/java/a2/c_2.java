package a2;

/** Told when the player fails; the answer says whether the error was handled. */
public interface c_2 {
    boolean a(Exception e);
}
