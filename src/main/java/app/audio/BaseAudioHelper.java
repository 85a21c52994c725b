/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package app.audio;

public abstract class BaseAudioHelper {
}
