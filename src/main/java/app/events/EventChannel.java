package app.events;

import io.reactivex.rxjava3.subjects.PublishSubject;

/** Hands each posted event to the current subscribers. */
public final class EventChannel<T> {
    public final PublishSubject<T> subject = PublishSubject.create();

    public void post(T event) {
        subject.onNext(event);
    }
}
