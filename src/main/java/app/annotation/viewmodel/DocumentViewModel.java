/*
 * Holds the latest PageUpdate in a LiveData; onCleared drops the reference, so documents is null
 * after the ViewModel is cleared and callers must check it.
 */
package app.annotation.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.saf.PageUpdate;

public final class DocumentViewModel extends AndroidViewModel {
    @Nullable
    public MutableLiveData<PageUpdate> documents = new MutableLiveData<>();

    public DocumentViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public final void onCleared() {
        documents = null;
    }
}
