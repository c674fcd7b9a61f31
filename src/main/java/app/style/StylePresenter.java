package app.style;

import androidx.fragment.app.FragmentManager;

import app.preset.PresetGroup;
import app.preset.PresetItem;
import app.presetdialog.PresetDialog;
import app.saf.AnnotStyle;
import app.toolstate.ToolState;

import com.soldebex.pdf.controls.AnnotStyleDialogFragment;
import com.soldebex.pdf.widget.preset.signature.SignaturePresenter;
import com.soldebex.pdf.widget.preset.signature.SignatureViewModel;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.Set;

/** Drives the preset bar of the annotation toolbar: the presets of the tool in use and their dialogs. */
public final class StylePresenter {
    public final ToolState toolState;
    public final PresetBinder binder = new PresetBinder();
    public Set<ToolbarButtonType> disabledTypes;
    public PresetDialog dialog;
    public SignatureViewModel signatureViewModel;
    public SignaturePresenter signaturePresenter;
    public SignatureView signatureView;

    public StylePresenter(ToolState toolState) {
        this.toolState = toolState;
    }

    /** Shows the preset dialog for the preset at the index. */
    public static void showPresetDialog(StylePresenter presenter, String presetName, int index, boolean showSignatures) {
        PresetDialog dialog = presenter.dialog;
        if (dialog != null) {
            dialog.presetName = presetName;
            dialog.presetIndex = index;
            dialog.showSignatures = showSignatures;
        }
    }

    /** Opens the style dialog on the preset's first style; changes there rebind the preset. */
    public static void showStyleDialog(StylePresenter presenter, ArrayList<AnnotStyle> styles,
            FragmentManager fragmentManager, String presetName, int index) {
        AnnotStyleDialogFragment styleDialog = new AnnotStyleDialogFragment();
        styleDialog.setStyle(styles.get(0));
        styles.get(0).listener = new AnnotStyleChangeListener(presenter, styleDialog, index);
        styleDialog.presetListener = new AnnotStylePresetClickListener(presenter, styleDialog, index, presetName);
        styleDialog.show(fragmentManager, AnnotStyleDialogFragment.TAG);
    }

    /** Holds the preset group of the current tool and writes style changes into it. */
    public static final class PresetBinder {
        public final PresetStore presetStore = new PresetStore();

        public PresetGroup getCurrent() {
            return presetStore.get();
        }

        /** Puts the style into the preset at the index of the current group. */
        public void bind(int index, AnnotStyle style) {
            PresetGroup group = presetStore.get();
            if (group == null || index < 0 || index >= group.items.size()) {
                return;
            }
            PresetItem item = group.items.get(index);
            item.styles = new ArrayList<>();
            item.styles.add(style);
        }
    }

    public static final class PresetStore {
        private PresetGroup group;

        public PresetGroup get() {
            return group;
        }

        public void set(PresetGroup group) {
            this.group = group;
        }
    }

    /** The list of saved signatures; select marks the one in use. */
    public interface SignatureView {
        void select(String signature);
    }
}
