package app.listeners;

import io.reactivex.rxjava3.functions.Action;

import com.soldebex.pdf.controls.DocumentTabFragment;

public final class CloseTaskRunner implements Action {

    private final DocumentTabFragment fragment;

    public CloseTaskRunner(DocumentTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() throws Exception {
        // cancelSave runs before saveDisposable is cleared, so cancelSave still sees the old saveDisposable.
        fragment.cancelSave();
        fragment.saveDisposable = null;
    }
}
