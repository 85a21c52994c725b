/*
 * Overlay control: visibility, hide timer, full screen, lock and cutout height.
 */
package app.audio;

public interface PlayerOverlay {
    void show();
    void hide();
    boolean isShowing();
    void startHideTimer();
    void enterFullScreen();
    void exitFullScreen();
    void toggleFullScreen();
    boolean isFullScreen();
    boolean isLocked();
    void toggleLock();
    void setLocked(boolean locked);
    int getCutoutHeight();
}
