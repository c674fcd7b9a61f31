package annotation.toolbar;

import android.view.View;

import androidx.annotation.Nullable;

import app.toolbar.ToolItem;

import com.soldebex.pdf.controls.EditToolbar;
import com.soldebex.pdf.tools.AdvancedShapeCreate;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The annotation toolbar: one button per tool item; a click starts the item's tool. */
public final class AnnotationToolbar implements AdvancedShapeCreate.OnEditToolbarListener {
    @Nullable
    public ToolManager toolManager;
    public final ToolProvider toolProvider = new ToolProvider();
    public EditToolbar editToolbar;
    public final VisibilityHelper visibilityHelper = new VisibilityHelper();
    /** Tool items by button id. */
    public final Map<Integer, ToolItem> toolItems = new LinkedHashMap<>();
    public final ButtonGroup buttons = new ButtonGroup();
    /** Enabled state of the toolbar's menu items by id (undo, redo ...). */
    public final Map<Integer, Boolean> itemEnabled = new HashMap<>();

    public AnnotationToolbar(@Nullable ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    @Nullable
    public ToolManager getToolManager() {
        return toolManager;
    }

    /** Starts the tool of the clicked button; a click on the button of the tool in use goes back to pan. */
    public static void onButtonClick(AnnotationToolbar toolbar, View v) {
        ToolManager toolManager = toolbar.getToolManager();
        ToolItem item = toolbar.toolItems.get(v.getId());
        if (toolManager == null || item == null) {
            return;
        }
        boolean selected = toolbar.buttons.selectedId == item.id;
        toolbar.buttons.selectedId = selected ? -1 : item.id;
        ToolManager.ToolMode mode = selected ? ToolManager.ToolMode.PAN : ToolbarTools.modeOf(item.buttonType);
        toolManager.setTool(toolManager.createTool(mode, toolManager.getTool()));
    }

    public void closeEditToolbar() {
        if (editToolbar != null) {
            editToolbar.setVisible(false);
        }
    }

    public void setItemEnabled(int id, boolean enabled) {
        itemEnabled.put(id, enabled);
    }

    public final class ToolProvider {
        @Nullable
        public Tool getCurrentTool() {
            return toolManager == null ? null : toolManager.getTool();
        }
    }

    /** Shows and hides the action views of menu items. */
    public static final class VisibilityHelper {
        public void hideItem(int index, View view, boolean animate) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public void showItem(View view, boolean animate) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The tool buttons: which are shown and which is selected. */
    public static final class ButtonGroup {
        public final Map<Integer, Boolean> visible = new HashMap<>();
        public int selectedId = -1;

        public void setButtonVisible(int id, boolean isVisible) {
            visible.put(id, isVisible);
        }
    }
}
