/*
 * Handles the choice of a preset in the style view. The dialog first saves its style. Then, given
 * a context and an active tool, the current style is written to Prefs under its annotation type,
 * itemIndex and presetName, and the style for the chosen preset is loaded from ToolPreferences and
 * set back into the dialog.
 */
package app.style;

import android.content.Context;

import app.annotation.Prefs;
import app.saf.AnnotStyle;
import app.toolprefs.ToolPreferences;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.controls.AnnotStyleView;
import com.soldebex.pdf.tools.Tool;

public final class AnnotStylePresetClickListener implements AnnotStyleView.OnPresetSelectedListener {

  public final StylePresenter presenter;

  public final AnnotStyleDialogFragment styleDialog;

  public final String presetName;

  public final int itemIndex;

  public AnnotStylePresetClickListener(StylePresenter presenter, AnnotStyleDialogFragment styleDialog, int itemIndex, String presetName) {
    this.presenter = presenter;
    this.styleDialog = styleDialog;
    this.itemIndex = itemIndex;
    this.presetName = presetName;
  }

  @Override
  public final void onPresetSelected(int presetIndex)
  {
    styleDialog.saveStyle();
    Context context = styleDialog.context();
    Tool tool = presenter.toolState.getTool();
    // Without a context or an active tool nothing is saved or loaded, although saveStyle has already run.
    if(context == null || tool == null)
    {
      return;
    }

    AnnotStyle currentStyle = styleDialog.getStyle();
    // The outgoing style is written to the itemIndex slot; presetIndex only selects which style is
    // loaded next.
    Prefs.setAnnotStyle(currentStyle.annotType, itemIndex, context, presetName, currentStyle.toStyleString());

    ToolPreferences toolPrefs = ToolPreferences.getInstance();
    AnnotStyle style = toolPrefs.createAnnotStyle(presetIndex, itemIndex, context, presetName);
    styleDialog.setStyle(style);
  }

}
