package callback;

/**
 * Outcome of asking the user for runtime permissions: all granted, or at least one refused.
 */
public interface PermissionCallback {
    void permissionSuccess();

    void permissionFail();
}
