/*
 * Ignores the passed update and calls publishResult, which re-reads documentSource and
 * settingsSource to rebuild the combined result.
 */
package app.annotation.viewmodel;

import app.saf.PageUpdate;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public final class ViewModelRefreshObserver implements Observer<PageUpdate> {
    @NonNull public final CombinedStateViewModel viewModel;
    public ViewModelRefreshObserver(@NonNull CombinedStateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(PageUpdate update) {
        CombinedStateViewModel.publishResult(viewModel);
    }
}
