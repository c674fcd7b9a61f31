/*
 * Shares key presses as LiveData: each KeyPressEvent pairs a key code with its KeyEvent, and
 * keyEvents keeps only the most recent one.
 */
package app.annotation.viewmodel;

import android.view.KeyEvent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class KeyEventViewModel extends ViewModel {
    public MutableLiveData<KeyPressEvent> keyEvents = new MutableLiveData<>();
    public static final class KeyPressEvent {
        public final int keyCode;
        public final KeyEvent event;
        public KeyPressEvent(int keyCode, KeyEvent event) {
            this.keyCode = keyCode;
            this.event = event;
        }
    }
}
