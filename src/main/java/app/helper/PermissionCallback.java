/*
 * Told whether a requested permission was granted or refused.
 */
package app.helper;

public interface PermissionCallback {
    void onAccepted();

    void onRejected();
}
