/*
 * Base failure hook extended by the bitmap, URI and plain success callbacks.
 */
package callback;

public interface ErrorCallback {
    void onError();
}
