/*
 * Observer that forwards each item to a consumer and keeps its upstream Disposable in its own
 * atomic reference, so it also serves as the Disposable handed to callers. onSubscribe stores the
 * upstream once. onNext, onError and onComplete all check for the DISPOSED marker, so signals
 * after termination or disposal are dropped or, for errors, sent to RxJavaPlugins. A failing
 * onNext consumer disposes the upstream and turns into onError.
 */
package app.rx;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {


    public final Consumer<? super T> onNextAction;

    public final Consumer<? super Throwable> onErrorAction;

    public final Action onCompleteAction;

    public final Consumer<? super Disposable> onSubscribeAction;

    /**
     * Only onNext is supplied. Errors go to the library's default error consumer, completion does
     * nothing and the subscribe hook ignores its argument.
     */
    public LambdaObserver(Consumer<? super T> onNext) {
        final Consumer<Throwable> onErrorConsumer = Functions.ERROR_CONSUMER;
        final Action onCompleteAction = Functions.EMPTY_ACTION;
        final Consumer<? super Disposable> consumerOnSubscribe = Functions.emptyConsumer();
        this.onNextAction = onNext;
        this.onErrorAction = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeAction = consumerOnSubscribe;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onNext(T t) {
        // Items that arrive after dispose or after a terminal signal are dropped without notice.
        if (get() == DisposableHelper.DISPOSED) return;
        try {
            onNextAction.accept(t);
        } catch (Throwable e) {
            // Fatal errors are rethrown. Any other error disposes the upstream held in this
            // reference and is then routed through onError, which marks this observer disposed.
            Exceptions.throwIfFatal(e);
            get().dispose();
            onError(e);
        }
    }


    @Override
    public final void onError(Throwable t) {
        // Marks itself disposed before calling the handler so a second terminal signal is not
        // delivered; an error arriving after termination goes to RxJavaPlugins.
        if (get() != DisposableHelper.DISPOSED) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        // As in onError, the marker is set before the action runs, and a second completion is
        // ignored rather than reported.
        if (get() != DisposableHelper.DISPOSED) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce keeps only the first upstream Disposable; if one is already held, the hook below
        // does not run.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                // The hook receives this observer, not d, so calling dispose on it cancels the
                // upstream and sets the DISPOSED marker.
                onSubscribeAction.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                d.dispose();
                onError(e);
            }
        }
    }

}
