package app.audio;

/**
 * Settings of the player's toast; PlayerUtils holds one.
 */
public class ToastConfig {
}
