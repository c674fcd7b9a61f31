/*
 * Unchecked exception that carries a message and a cause, which getCause returns from its own
 * field.
 */
package codec.base64;

public final class DecodeException extends IllegalStateException {

    public Throwable cause;

    public DecodeException(final String message, final Exception cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
