/*
 * Holds one EventChannel through which MeasurementData objects are passed; the channel is created
 * once per ViewModel instance.
 */
package app.annotation.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.events.EventChannel;

public final class MeasurementViewModel extends AndroidViewModel {
    public final EventChannel<MeasurementData> measurements = new EventChannel<>();

    public MeasurementViewModel(@NonNull Application application) {
        super(application);
    }
}
