/*
 * Base for SimpleQueue implementations that refuse offer with an UnsupportedOperationException;
 * subclasses provide the remaining methods.
 */
package app.rx;

import io.reactivex.rxjava3.operators.SimpleQueue;

public abstract class NoOfferQueue<T> implements SimpleQueue<T> {

    @Override
    public final boolean offer(T e) { throw new UnsupportedOperationException("Should not be called"); }
}
