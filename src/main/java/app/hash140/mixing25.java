package app.hash140;

/**
 * Seeded mixing driven by {@link #seed}; the public, mutable seed is read on every call.
 */
public final class mixing25 {
    public int seed = 416715;
}
