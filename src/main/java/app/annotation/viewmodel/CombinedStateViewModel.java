/*
 * Combines the latest page update and annotation settings into one PageResult. Callers assign
 * documentSource and settingsSource, and the refresh observers call publishResult when either
 * changes.
 */
package app.annotation.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.saf.PageResult;
import app.saf.PageUpdate;
import app.settings.AnnotationSettings;

public final class CombinedStateViewModel extends AndroidViewModel {
    @NonNull
    public final MediatorLiveData<PageResult> resultData = new MediatorLiveData<>();

    @Nullable
    public LiveData<PageUpdate> documentSource = null;
    @Nullable
    public LiveData<AnnotationSettings> settingsSource = null;

    /**
     * Publishes only when both sources and both current values are non-null, setting resultData to
     * the settings applied to the update's page; otherwise resultData keeps its old value.
     */
    public static void publishResult(CombinedStateViewModel viewModel) {
        if (viewModel.settingsSource != null && viewModel.documentSource != null) {
            PageUpdate update = viewModel.documentSource.getValue();
            AnnotationSettings settings = viewModel.settingsSource.getValue();
            if (settings != null && update != null) {
                viewModel.resultData.setValue(
                    new PageResult(settings.apply(update.page))
                );
            }
        }
    }

    public CombinedStateViewModel(@NonNull Application application) {
        super(application);
    }
}
