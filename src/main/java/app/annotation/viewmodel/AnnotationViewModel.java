/*
 * Holds the current Tool and a set of Annot objects as LiveData. The factory carries a fixed
 * Application and Tool into the constructor, which seeds toolState so observers see a tool from
 * the start.
 */
package app.annotation.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.soldebex.pdf.tools.Tool;

import com.soldebex.pdf.Annot;

import java.util.HashSet;

public final class AnnotationViewModel extends AndroidViewModel {
    @NonNull
    public final MutableLiveData<Tool> toolState = new MutableLiveData<>();
    @NonNull
    public final MutableLiveData<HashSet<Annot>> annotations = new MutableLiveData<>(new HashSet<>());

    public AnnotationViewModel(@NonNull Application application, @NonNull Tool tool) {
        super(application);
        toolState.setValue(tool);
    }

    public static final class AnnotationViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        @NonNull public final Application application;
        @NonNull public final Tool tool;
        public AnnotationViewModelFactory(@NonNull Application application, @NonNull Tool tool) {
            this.application = application;
            this.tool = tool;
        }
        @NonNull
        @Override
        public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds an AnnotationViewModel, so the unchecked cast
            // holds only when that class is requested.
            return (T) new AnnotationViewModel(application, tool);
        }
    }
}
