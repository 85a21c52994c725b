/*
 * Deprecated empty interface that declares no members.
 */
package app.audio;

@Deprecated
public interface DeprecatedMarker {
}
