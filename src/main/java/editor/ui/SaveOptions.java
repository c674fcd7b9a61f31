/*
 * Holds the save dialog's path field and default-location radio, which DocumentTreeActivity fills
 * or checks after the folder picker returns.
 */
package editor.ui;

import android.widget.EditText;
import android.widget.RadioButton;

public final class SaveOptions implements SaveOptionsView {
    public final EditText pathField;
    public final RadioButton defaultRadio;

    public SaveOptions(EditText pathField, RadioButton defaultRadio) {
        this.pathField = pathField;
        this.defaultRadio = defaultRadio;
    }
}
