/*
 * Unchecked player error whose message is extra.
 */
package app.audio;

public class PlayerException extends RuntimeException {

    public PlayerException(int what, String extra) {
        super(extra);
    }
}
