package app;

/** How long the splash screen reuses a downloaded station feed. */
public final class SplashTimer {
    private SplashTimer() {}

    /** One hour, in milliseconds. */
    public static long getCacheDuration() {
        // 60 × 60 × 1000 = 3,600,000 ms. The L makes the product a long.
        return 60 * 60 * 1000L;
    }
}
