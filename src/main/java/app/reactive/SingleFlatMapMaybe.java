package app.reactive;

import com.soldebex.pdf.widget.preset.signature.d;

import java.util.concurrent.atomic.AtomicReference;

import disposables.Disposable;

import reactive.MaybeProducer;
import reactive.MaybeStream;
import reactive.SingleConsumer;
import reactive.SingleProducer;

import singles.SourceSingle;

/**
 * Maps the single's success value to a maybe and relays that maybe's value, completion or error
 * downstream.
 */
public final class SingleFlatMapMaybe<T, R> extends MaybeStream<R> {

    public final functions.Mapper<? super T, ? extends MaybeProducer<? extends R>> mapper;

    public final SingleProducer<T> source;

    public SingleFlatMapMaybe(SourceSingle source, d mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(reactive.MaybeConsumer<? super R> downstream) {
        // Downstream receives the parent as its disposable before the source is subscribed, so a
        // dispose during subscription already reaches it.
        FlatMapSingleObserver parent = new FlatMapSingleObserver(downstream, this.mapper);
        downstream.onSubscribe(parent);
        source.subscribe(parent);
    }

    /**
     * One observer serves both stages: first the single, then the inner maybe. It holds the
     * current upstream disposable in itself.
     */
    public static final class FlatMapSingleObserver<T, R> extends AtomicReference<Disposable> implements reactive.MaybeConsumer<R>, SingleConsumer<T>, Disposable {
        public final reactive.MaybeConsumer<? super R> downstream;
        public final functions.Mapper<? super T, ? extends MaybeProducer<? extends R>> mapper;

        public FlatMapSingleObserver(reactive.MaybeConsumer<? super R> actual, functions.Mapper<? super T, ? extends MaybeProducer<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        /**
         * Only the inner maybe calls this. An empty maybe completes downstream with no value.
         */
        @Override
        public final void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // Both the single and, later, the inner maybe hand their disposable in here.
            disposal.DisposableRefs.setOnce(this, d);
        }

        @Override
        public final void dispose() {
            disposal.DisposableRefs.dispose(this);
        }

        @Override
        public final void onValue(R value) {
            this.downstream.onValue(value);
        }

        @Override
        public final boolean isDisposed() {
            return disposal.DisposableRefs.isDisposed(get());
        }

        @Override
        public final void onError(Throwable e) {
            this.downstream.onError(e);
        }

        /**
         * Fatal errors are left to throwIfFatal. A mapper failure or a null result ends the stream
         * through onError instead of subscribing.
         */
        @Override
        public final void onSuccess(T value) {
            MaybeProducer<? extends R> o;
            try {
                Object r = mapper.apply(value);
                checks.Checks.requireNonNull(r, "The mapper returned a null Publisher");
                o = (MaybeProducer<? extends R>) r;
            } catch (Throwable e) {
                errors.Errors.throwIfFatal(e);
                onError(e);
                return;
            }
            // Kept outside the try so that an error thrown while subscribing is not reported as a
            // mapper error.
            o.subscribe(this);
        }
    }
}
