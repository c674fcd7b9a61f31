package app.annotation.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.settings.AnnotationSettings;

public final class ResultRefreshObserver implements Observer<AnnotationSettings> {
    @NonNull public final CombinedStateViewModel viewModel;
    public ResultRefreshObserver(@NonNull CombinedStateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * The passed settings are ignored. publishResult re-reads settingsSource, so any settings change
     * republishes the combined result.
     */
    @Override
    public final void onChanged(AnnotationSettings settings) {
        CombinedStateViewModel.publishResult(viewModel);
    }
}
