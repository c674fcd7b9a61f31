package app.annotation;

/** Holds a non-null value together with a flag telling whether it has been handled. */
public final class Event<T> {

    public T value;
    public boolean handled = false;

    /**
     * Rejects null so value can be relied on; handled starts false.
     */
    public Event(final T value) {
        if (value == null) {
            throw new IllegalArgumentException("Null values in Event are not allowed.");
        }

        this.value = value;
    }
}
