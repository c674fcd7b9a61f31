package app.state;

import androidx.lifecycle.MutableLiveData;

/** LiveData of a StateValue that can announce its own changes. */
public final class StateHolder<T extends StateValue> extends MutableLiveData<T> {
    public StateHolder() {
    }

    public StateHolder(T value) {
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        if (value != null) {
            value.holder = this;
        }
        super.setValue(value);
    }
}
