/*
 * Base for passing a value back as a one-shot Event: liveInput holds a pending value, and
 * clearSource moves it into liveResult, clears the input and detaches the stored source observer.
 */
package app.annotation.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.annotation.Event;

public abstract class ResultViewModel<T> extends ViewModel {
    @Nullable
    public Observer<Event<T>> source;
    @NonNull
    public final MutableLiveData<Event<T>> liveResult = new MutableLiveData<>();
    @Nullable
    public MutableLiveData<T> liveInput = new MutableLiveData<>();
    public final void clearSource() {
        // Reads liveInput before resetting it; in the other order the result would always be null.
        liveResult.setValue(liveInput.getValue() == null ? null : new Event<>(liveInput.getValue()));
        liveInput.setValue(null);
        if (source != null) {
            liveResult.removeObserver(source);
        }
        source = null;
    }
    public ResultViewModel() {
        this.liveResult.setValue(null);
        this.liveInput.setValue(null);
    }
}
