package app.annotation.viewmodel;

import androidx.lifecycle.ViewModel;

import app.events.EventChannel;

public final class ActionViewModel extends ViewModel {
    public final EventChannel<ActionEvent> events = new EventChannel<>();
    /**
     * Posts a type-only event, so tool, selected and style stay at their defaults.
     */
    public final void sendAction(int actionType) {
        events.post(new ActionEvent(actionType));
    }
}
