/*
 * Only holds what the dialog edits: the preset name, its style, the sub-styles, the tool state and
 * the binder that receives the result, all as public fields.
 */
package app.dialogs;

import androidx.fragment.app.DialogFragment;

import app.saf.AnnotStyle;
import app.style.StylePresenter;
import app.toolstate.ToolState;

import java.util.ArrayList;

/** Edits the sub-styles of a count measurement preset. */
public final class MeasurementDialog extends DialogFragment {
    public static final String TAG = "MeasurementDialog";

    public String presetName;
    public AnnotStyle style;
    public ArrayList<AnnotStyle> subItems;
    public ToolState toolState;
    public StylePresenter.PresetBinder binder;
}
