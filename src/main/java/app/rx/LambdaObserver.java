package app.rx;

import app.consumers.NextConsumer;
import app.disposables.Disposable;
import app.errors.FatalErrors;
import app.exceptions.CompositeException;
import app.functions.Action;
import app.functions.Consumer;
import app.internal.DisposableHelper;
import app.plugins.RxPlugins;
import app.reactive.Observer;
import app.rxfunctions.Functions;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the upstream Disposable itself; the DISPOSED marker in it means terminated or cancelled,
 * and each callback checks it first.
 */
public final class LambdaObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {


    public final Consumer<? super T> onNextAction;

    public final Consumer<? super Throwable> onErrorAction;

    public final Action onCompleteAction;

    public final Consumer<? super Disposable> onSubscribeAction;

    public LambdaObserver(NextConsumer action0) {
        final Consumer<Throwable> onErrorConsumer = Functions.ERROR_CONSUMER;
        final Action onCompleteAction = Functions.EMPTY_ACTION;
        final Consumer<? super Disposable> consumerOnSubscribe = Functions.EMPTY_CONSUMER;
        this.onNextAction = action0;
        this.onErrorAction = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeAction = consumerOnSubscribe;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void onNext(T t) {
        if (get() == DisposableHelper.DISPOSED) return;
        try {
            onNextAction.accept(t);
        } catch (Throwable e) {
            FatalErrors.handleFatal(e);
            get().dispose();
            onError(e);
        }
    }


    @Override
    public final void onError(Throwable t) {
        // Marks itself disposed before calling the handler so a second terminal signal is not
        // delivered; an error arriving after termination goes to RxPlugins.
        if (get() != DisposableHelper.DISPOSED) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorAction.accept(t);
            } catch (Throwable e) {
                FatalErrors.handleFatal(e);
                RxPlugins.onError(new CompositeException(t, e));
            }
        } else {
            RxPlugins.onError(t);
        }
    }

    @Override
    public final void onComplete() {
        if (get() != DisposableHelper.DISPOSED) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                FatalErrors.handleFatal(e);
                RxPlugins.onError(e);
            }
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // The subscribe action runs only when this is the first Disposable stored.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeAction.accept(this);
            } catch (Throwable e) {
                // A failing subscribe action disposes the new upstream and ends with onError.
                FatalErrors.handleFatal(e);
                d.dispose();
                onError(e);
            }
        }
    }

}
