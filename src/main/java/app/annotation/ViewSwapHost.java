package app.annotation;

import android.view.View;

/** Two views that swap places when an animation ends. */
public final class ViewSwapHost {
    public View outgoingView;
    public View incomingView;

    public ViewSwapHost(View outgoingView, View incomingView) {
        this.outgoingView = outgoingView;
        this.incomingView = incomingView;
    }
}
