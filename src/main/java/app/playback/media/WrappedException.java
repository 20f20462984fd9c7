/*
 * A checked exception that carries either no details or a wrapped cause.
 */
package app.playback.media;

public final class WrappedException extends Exception {
    public WrappedException() {
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
