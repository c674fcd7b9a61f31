/*
 * Runs when the preset dialog's action is triggered and opens the editor that fits the current
 * preset group's button type. Nothing happens unless the selection, tool manager, fragment manager
 * and the selected item's style list are all present. Stamp groups go to the rubber stamp tool's
 * dialog, and signature groups go to either the preset dialog or the saved signature list. Count
 * measurement groups go to a properties or a measurement dialog, and every other type goes to
 * StylePresenter.showStyleDialog.
 */
package app.style;

import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.functions.Consumer;
import app.dialogs.AnnotPropertiesDialog;
import app.dialogs.MeasurementDialog;
import app.preset.PresetGroup;
import app.preset.PresetItem;
import app.presetdialog.PresetDialog;
import app.presetdialog.SignaturePresetDialog;
import app.saf.AnnotStyle;

import com.soldebex.pdf.tools.RubberStampCreate;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.preset.signature.SignatureListObserver;
import com.soldebex.pdf.widget.preset.signature.SignaturePresenter;
import com.soldebex.pdf.widget.preset.signature.SignatureListDialog;
import com.soldebex.pdf.widget.preset.signature.SignatureViewModel;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.List;

public final class PresetActionListener implements PresetDialog.ActionCallback {

  public final FragmentManager fragmentManager;

  public final StylePresenter presenter;

  public PresetActionListener(StylePresenter presenter, FragmentManager fragmentManager)
  {
    this.presenter = presenter;
    this.fragmentManager = fragmentManager;
  }

  @Override
  public final void onPresetAction()
  {
    PresetGroup group = presenter.binder.getCurrent();
    // The selection pairs the chosen item with its index in the group, and that index is passed on
    // to each dialog.
    Pair<PresetItem, Integer> selection = group != null ? group.getSelection() : null;
    if(selection == null)
    {
      return;
    }
    final PresetItem item = selection.first;
    final int index = selection.second;
    final ToolManager manager = presenter.toolState.getToolManager();
    if (manager == null || item == null || fragmentManager == null)
    {
      return;
    }
    final ArrayList<AnnotStyle> annotStyles = item.styles;
    if(annotStyles == null || annotStyles.isEmpty())
    {
      return;
    }
    final String presetName = group.getPresetName();

    if (group.getButtonType() == ToolbarButtonType.STAMP.getValue())
    {
      StylePresenter presenter = this.presenter;
      ToolManager toolManager = presenter.toolState.getToolManager();
      if(toolManager != null)
      {
        Tool tool = presenter.toolState.getTool();
        // Only a RubberStampCreate tool can show the stamp dialog; with any other tool this branch
        // does nothing. Both listeners get the same presenter, tool manager, preset name and
        // index.
        if (tool instanceof RubberStampCreate)
        {
          ((RubberStampCreate) tool).showRubberStampDialogFragment(new StampDialogListener(presenter, toolManager, presetName, index),
                  new StampDialogCancelListener(presenter, toolManager, presetName, index));
        }
      }
    }
    else if (group.getButtonType() == ToolbarButtonType.SIGNATURE.getValue())
    {
      StylePresenter presenter = this.presenter;
      // The consumer below runs with the result of loading the dialog's signatures. It reads the
      // view model's signatures, not its own argument.
      presenter.signatureViewModel.loadSignatures(presenter.dialog.getSignatures(), new Consumer() {
        @Override
        public final void accept(Object o) throws Exception
        {
          List signatures = (List) o;
          // saved signatures are listed only if some exist and the tool manager shows them
          SignatureViewModel model = PresetActionListener.this.presenter.signatureViewModel;
          // A null signature list counts as empty.
          boolean hasSignatures = model.signatures.getValue() != null ? !model.signatures.getValue().isEmpty() : false;
          if(!(hasSignatures && manager.isShowSavedSignature()))
          {
            // When there are no saved signatures, or the tool manager hides them, the preset
            // dialog is shown instead, with its flag set to true.
            StylePresenter.showPresetDialog(PresetActionListener.this.presenter, presetName, index, true);
            return;
          }
          StylePresenter stylePresenter = PresetActionListener.this.presenter;
          PresetDialog dialog = stylePresenter.dialog;
          // Only a SignaturePresetDialog carries a signature to preselect; otherwise the list
          // starts with nothing selected.
          if(dialog instanceof SignaturePresetDialog)
          {
            stylePresenter.signatureView.select(dialog.signature);
          }
          else
          {
            stylePresenter.signatureView.select(null);
          }
          SignaturePresenter signaturePresenter = stylePresenter.signaturePresenter;
          SignatureViewModel signatureModel = signaturePresenter.model;
          LifecycleOwner lifecycleOwner = signaturePresenter.owner;
          SignatureListObserver observer = new SignatureListObserver(signaturePresenter);
          // The list observer is tied to the signature presenter's lifecycle owner, so LiveData
          // stops delivering to it once that owner is destroyed. Each pass through here registers
          // another observer.
          signatureModel.signatures.observe(lifecycleOwner, observer);
          SignatureListDialog view = (SignatureListDialog) signaturePresenter.view;
          view.setShown(view.t0);
        }
      });
    }
    else if (group.getButtonType() == ToolbarButtonType.COUNT_MEASUREMENT.getValue())
    {
      PresetGroup currentGroup = presenter.binder.getCurrent();
      Pair<PresetItem, Integer> currentSelection = currentGroup != null ? currentGroup.getSelection() : null;
      ArrayList<AnnotStyle> currentStyles = currentSelection == null ? null : currentSelection.first.styles;
      boolean compositePreset = false;

      // A preset counts as composite only when the first style of the binder's current selection
      // has annotType 1034, reports isComposite and has at least one sub item.
      if (currentStyles != null && !currentStyles.isEmpty() &&
              currentStyles.get(0).annotType == 1034 &&
              currentStyles.get(0).isComposite() && !currentStyles.get(0).subItems.isEmpty())
      {
        compositePreset = true;
      }
      if (!compositePreset) {
        StylePresenter stylePresenter = this.presenter;
        ToolManager toolManager = stylePresenter.toolState.getToolManager();
        if (toolManager == null || annotStyles.isEmpty()) {
          return;
        }

        Bundle args = new Bundle();
        // The dialog receives the first style, serialized as a style string under the key
        // annotStyle, along with the tool manager's style properties, the binder and the preset
        // name.
        args.putString("annotStyle", annotStyles.get(0).toStyleString());

        AnnotPropertiesDialog dialog = new AnnotPropertiesDialog();
        dialog.setArguments(args);
        dialog.annotStyleProperties = toolManager.getAnnotStyleProperties();
        dialog.binder = stylePresenter.binder;
        dialog.presetName = presetName;

        dialog.show(fragmentManager, AnnotPropertiesDialog.TAG);
      } else {
        // Composite presets open the measurement dialog with the first style, its sub items, the
        // tool state and the binder. It uses no title and the tool manager's theme.
        MeasurementDialog measurementDialog = new MeasurementDialog();
        measurementDialog.presetName = presetName;
        AnnotStyle annotStyle = annotStyles.get(0);
        measurementDialog.style = annotStyle;
        measurementDialog.subItems = annotStyle.subItems;
        measurementDialog.toolState = presenter.toolState;
        measurementDialog.binder = presenter.binder;
        measurementDialog.setStyle(DialogFragment.STYLE_NO_TITLE, manager.getTheme());
        measurementDialog.show(fragmentManager, MeasurementDialog.TAG);
      }
    }
    else
    {
      // Every other button type opens the general style dialog with the full style list.
      StylePresenter.showStyleDialog(presenter, annotStyles, fragmentManager, presetName, index);
    }
  }

}
