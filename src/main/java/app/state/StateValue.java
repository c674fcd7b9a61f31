package app.state;

/** A value held in a StateHolder; notifyChanged posts it to the holder's observers again. */
public abstract class StateValue {
    StateHolder holder;

    public void notifyChanged() {
        if (holder != null) {
            holder.setValue(this);
        }
    }
}
