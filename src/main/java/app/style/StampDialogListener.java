/*
 * Receives the pick from the stamp dialog. It saves the stamp's name with Prefs under annotation
 * type 12, using the preset name and index given at construction.
 */
package app.style;

import android.content.Context;

import app.annotation.Prefs;
import app.rubberstamp.RubberStampListener;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.sdf.Obj;

/** Stores the picked stamp as the preset at the index. */
public final class StampDialogListener implements RubberStampListener {
    public final StylePresenter presenter;
    public final ToolManager toolManager;
    public final String presetName;
    public final int index;

    public StampDialogListener(StylePresenter presenter, ToolManager toolManager, String presetName, int index) {
        this.presenter = presenter;
        this.toolManager = toolManager;
        this.presetName = presetName;
        this.index = index;
    }

    @Override
    public void onRubberStampSelected(String name) {
        // The context is taken from the PDF view control, so the listener needs no context of its
        // own.
        Context context = toolManager.getPDFViewCtrl().getContext();
        Prefs.setAnnotStyle(12, index, context, presetName, name);
    }

    @Override
    public void onRubberStampSelected(String name, Obj stamp) {
        // A custom stamp is stored by name alone; its object is not saved here.
        onRubberStampSelected(name);
    }
}
