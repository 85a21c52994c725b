/*
 * Network states: mobile, Wi-Fi, unconnected and published.
 */
package app.audio;

public enum NetworkType {
    MOBILE,
    WIFI,
    UN_CONNECTED,
    PUBLISHED;
}
