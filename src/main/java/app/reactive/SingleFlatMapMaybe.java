/*
 * Turns a single into a maybe: when the source single succeeds, mapper builds an inner maybe whose
 * success, empty completion or error goes to the downstream maybe observer. subscribeActual
 * creates one FlatMapSingleObserver and hands it to downstream as its disposable before
 * subscribing it to the single, so downstream cancels either stage through the same object. A
 * mapper that throws or returns null ends the flow with an error instead of an inner subscription.
 */
package app.reactive;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

public final class SingleFlatMapMaybe<T, R> extends Maybe<R> {

    public final Function<? super T, ? extends MaybeSource<? extends R>> mapper;

    public final SingleSource<T> source;

    public SingleFlatMapMaybe(SingleSource<T> source, Function<? super T, ? extends MaybeSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(MaybeObserver<? super R> downstream) {
        // downstream receives parent first, so a dispose during its onSubscribe already marks
        // parent, and setOnce then disposes the single's disposable as it arrives.
        FlatMapSingleObserver parent = new FlatMapSingleObserver(downstream, this.mapper);
        downstream.onSubscribe(parent);
        source.subscribe(parent);
    }

    /**
     * One observer serves both stages: first the single, then, through a relay, the inner maybe. It
     * holds the current upstream disposable in itself.
     */
    public static final class FlatMapSingleObserver<T, R> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {
        public final MaybeObserver<? super R> downstream;
        public final Function<? super T, ? extends MaybeSource<? extends R>> mapper;

        public FlatMapSingleObserver(MaybeObserver<? super R> downstream, Function<? super T, ? extends MaybeSource<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        /**
         * Reached when the inner maybe completes without a value; downstream then completes empty.
         */
        public final void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // The single hands its disposable in here; the relay later replaces it with the inner
            // maybe's.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public final void dispose() {
            // Disposes whichever upstream is held, the single's or the inner maybe's, and leaves
            // the disposed marker, so a disposable set or replaced afterwards is disposed on
            // arrival.
            DisposableHelper.dispose(this);
        }

        /**
         * Delivers the inner maybe's value; the single's own value never reaches downstream.
         */
        public final void onValue(R value) {
            this.downstream.onSuccess(value);
        }

        @Override
        public final boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public final void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public final void onSuccess(T value) {
            MaybeSource<? extends R> inner;
            try {
                // A throwing mapper or a null result goes to onError; throwIfFatal rethrows fatal
                // errors instead.
                inner = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }
            inner.subscribe(new MaybeObserver<R>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // replace rather than setOnce: the reference still holds the single's
                    // disposable, which is swapped out without disposing it because the single has
                    // already succeeded.
                    DisposableHelper.replace(FlatMapSingleObserver.this, d);
                }

                @Override
                public void onSuccess(R value) {
                    onValue(value);
                }

                @Override
                public void onError(Throwable e) {
                    FlatMapSingleObserver.this.onError(e);
                }

                @Override
                public void onComplete() {
                    FlatMapSingleObserver.this.onComplete();
                }
            });
        }
    }
}
