package app.preset;

import android.util.Pair;

import app.toolbaritem.ToolbarItemInfo;

import java.util.ArrayList;

/** The presets of the toolbar button in use, and how the preset bar shows them. */
public final class PresetGroup {
    public final ToolbarItemInfo info;
    public final ArrayList<PresetItem> items = new ArrayList<>();
    public boolean showStyleOptions;
    public boolean showSecondary;
    public boolean dismissed;

    public PresetGroup(ToolbarItemInfo info) {
        this.info = info;
    }

    /** The selected preset and its index, or null when none is selected. */
    public Pair<PresetItem, Integer> getSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                return new Pair<>(items.get(i), i);
            }
        }
        return null;
    }

    public String getPresetName() {
        return info.getPresetName();
    }

    public int getButtonType() {
        return info.buttonType.getValue();
    }

    public void dismiss() {
        dismissed = true;
    }
}
