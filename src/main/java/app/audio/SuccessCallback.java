/*
 * Single callback invoked when an operation succeeds, taking no arguments.
 */
package app.audio;

public interface SuccessCallback {
    void onSuccess();
}
