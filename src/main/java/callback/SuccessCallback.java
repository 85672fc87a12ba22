/*
 * Success carries no value; failure uses onError inherited from ErrorCallback.
 */
package callback;

public interface SuccessCallback extends ErrorCallback {
    @Override
    void onError();

    void onSuccess();
}
