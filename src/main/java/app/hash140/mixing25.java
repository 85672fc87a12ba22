package app.hash140;

/**
 * Named by the imports of app.hash12.HashMixer7, which calls nothing on it.
 */
public final class mixing25 {
}
