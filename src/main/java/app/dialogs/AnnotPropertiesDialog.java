package app.dialogs;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.style.StylePresenter;

/** Edits the style of a preset (argument "annotStyle"); the result goes to the binder. */
public final class AnnotPropertiesDialog extends DialogFragment {
    public static final String TAG = "AnnotPropertiesDialog";

    public Bundle annotStyleProperties;
    public StylePresenter.PresetBinder binder;
    public String presetName;
}
