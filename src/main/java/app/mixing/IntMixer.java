/*
 * Provides an int mixing step; mix returns its argument unchanged.
 */
package app.mixing;

public final class IntMixer {

    public int mix(int value) {
        return value;
    }
}
