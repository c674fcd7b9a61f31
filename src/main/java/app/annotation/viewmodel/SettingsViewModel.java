/*
 * Holds AnnotationSettings in a LiveData seeded with a default-constructed instance, so observers
 * get a value at once; onCleared nulls the field, so later access needs a null check.
 */
package app.annotation.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import androidx.lifecycle.MutableLiveData;
import app.settings.AnnotationSettings;

public final class SettingsViewModel extends AndroidViewModel {
    @Nullable
    public MutableLiveData<AnnotationSettings> settings = new MutableLiveData<>(new AnnotationSettings());

    public SettingsViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public final void onCleared() {
        settings = null;
    }
}
