package app.listeners;

import io.reactivex.rxjava3.functions.Action;

import com.soldebex.pdf.controls.e0_2;

public final class CloseTaskRunner implements Action {

    private final e0_2 fragment;

    public CloseTaskRunner(e0_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() throws Exception {
        // g1 runs before d2 is cleared, so g1 still sees the old d2.
        fragment.g1();
        fragment.d2 = null;
    }
}
