package app.toolbar;

import android.content.Context;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One toolbar set (annotate, draw, ...): its tool and overflow items and which tool modes are on. */
public final class ToolbarConfig {
    public final int index;
    public final String title;
    public final ArrayList<ToolItem> toolItems;
    public final ArrayList<ToolItem> overflowItems;
    /** Enabled state of each tool mode the set's tools use. */
    public final HashMap<ToolManager.ToolMode, Boolean> toolModeConfig;

    public ToolbarConfig(int index, String title, List<ToolItem> toolItems, List<ToolItem> overflowItems,
            Map<ToolManager.ToolMode, Boolean> toolModeConfig) {
        this.index = index;
        this.title = title;
        this.toolItems = new ArrayList<>(toolItems);
        this.overflowItems = new ArrayList<>(overflowItems);
        this.toolModeConfig = new HashMap<>(toolModeConfig);
    }

    public ToolbarConfig copy() {
        return new ToolbarConfig(index, title, toolItems, overflowItems, toolModeConfig);
    }

    /** Turns off every mode of the config that is in the disabled set, and on every other. */
    public static void applyToolModes(Map<ToolManager.ToolMode, Boolean> toolModeConfig,
            Set<ToolManager.ToolMode> disabledModes) {
        for (Map.Entry<ToolManager.ToolMode, Boolean> entry : toolModeConfig.entrySet()) {
            entry.setValue(!disabledModes.contains(entry.getKey()));
        }
    }

    /** A copy without the items whose button type is hidden. */
    public ToolbarConfig withHiddenButtons(Set<ToolbarButtonType> hidden) {
        ArrayList<ToolItem> tools = new ArrayList<>();
        for (ToolItem item : toolItems) {
            if (!hidden.contains(item.buttonType)) {
                tools.add(item);
            }
        }
        ArrayList<ToolItem> overflow = new ArrayList<>();
        for (ToolItem item : overflowItems) {
            if (!hidden.contains(item.buttonType)) {
                overflow.add(item);
            }
        }
        return new ToolbarConfig(index, title, tools, overflow, toolModeConfig);
    }

    public String getTitle(Context context) {
        return title;
    }

    public List<ToolItem> getAllItems() {
        ArrayList<ToolItem> all = new ArrayList<>(toolItems);
        all.addAll(overflowItems);
        return all;
    }
}
