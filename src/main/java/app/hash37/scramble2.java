package app.hash37;

/**
 * Holds no members: its one caller names it in an import only.
 */
public final class scramble2 {
}
