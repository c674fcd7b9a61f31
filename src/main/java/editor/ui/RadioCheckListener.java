/*
 * A click listener bound to one RadioButton, which it queries for its checked state on each click.
 */
package editor.ui;

import android.view.View;
import android.widget.RadioButton;

public final class RadioCheckListener implements View.OnClickListener {
    public final RadioButton radioButton;

    @Override
    public final void onClick(View v) {
        radioButton.isChecked();
    }

    public RadioCheckListener(RadioButton radioButton) {
        this.radioButton = radioButton;
    }
}
