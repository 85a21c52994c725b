/*
 * Serializable wrapper around a single path string field.
 */
package app.audio;

import java.io.Serializable;

public class StringHolder implements Serializable {
    public String path;
}
