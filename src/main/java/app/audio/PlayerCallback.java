package app.audio;

/**
 * Base of the player's UI callbacks (PlayerUiCallback).
 */
public interface PlayerCallback {
}
