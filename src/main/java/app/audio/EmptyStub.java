/*
 * Declares an empty public class that has no members of its own.
 */
package app.audio;

public class EmptyStub {
}
