package app.audio;

public class StringBuilderUtils {

    /**
     * Creates a new StringBuilder with the given initial string.
     *
     * @param initialStr The initial string for the StringBuilder.
     * @return A new StringBuilder containing the given initial string.
     */
    public static StringBuilder newBuilder(String initialStr) {
        // A null initialStr appends the text "null", as StringBuilder does.
        return new StringBuilder().append(initialStr);
    }
}
