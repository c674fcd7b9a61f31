/*
 * Reacts to a change in the save-location radio group. The default-folder choice locks the path
 * field to the default path. The SD-card choice shows a placeholder and opens the system folder
 * picker. When the host is a DocumentTreeActivity, its onActivityResult later fills in the real
 * path or falls back to the default radio.
 */
package editor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.BaseActivity;
import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class SaveLocationListener implements RadioGroup.OnCheckedChangeListener {
    public final EditText pathField;
    public final FrameLayout pathLayout;
    public final BaseActivity host;
    public final String defaultPath;
    public final RadioButton defaultRadio;

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        // The path field is disabled in both handled branches, so the user cannot type a path.
        if (id == R.id.radioSaveToDefaultFolder) {
            pathField.setEnabled(false);
            pathField.setText(defaultPath);
            // Checking the radio that is already checked does nothing. This line matters when the
            // default branch is reached some other way.
            defaultRadio.setChecked(true);
            pathLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.radioSaveToOtherPlace) {
            // nothing happens for another place
        } else if (id == R.id.radioSaveToSdCard) {
            pathField.setEnabled(false);
            pathLayout.setVisibility(View.VISIBLE);
            // The sd_card text stays in the field until the picker result replaces it.
            pathField.setText(host.getResources().getString(R.string.sd_card));
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            // Request code 16 is the value that DocumentTreeActivity.onActivityResult matches. Any
            // other checked id falls through all branches and changes nothing.
            host.startActivityForResult(intent, 16);
        }
    }

    public SaveLocationListener(EditText pathField, FrameLayout pathLayout, BaseActivity host, String defaultPath, RadioButton defaultRadio) {
        this.pathField = pathField;
        this.pathLayout = pathLayout;
        this.host = host;
        this.defaultPath = defaultPath;
        this.defaultRadio = defaultRadio;
    }
}
