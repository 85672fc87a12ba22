package app.hash140;

/** Seeded int mixes; its callers call none of its members yet. */
public final class mixing25 {
    public int seed = 610522;
}
