package app.presetdialog;

import java.util.ArrayList;
import java.util.List;

/** The dialog of a toolbar preset: its action and close callbacks and the signatures it offers. */
public class PresetDialog {
    public interface ActionCallback {
        void onPresetAction();
    }

    public interface CloseCallback {
        void onPresetClose();
    }

    public final List<String> signatures = new ArrayList<>();
    /** The signature in use. */
    public String signature;
    public String presetName;
    public int presetIndex;
    public boolean showSignatures;

    public List<String> getSignatures() {
        return signatures;
    }
}
