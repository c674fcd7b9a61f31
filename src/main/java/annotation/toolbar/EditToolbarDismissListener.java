/*
 * Chooses the next tool when the edit toolbar closes, then hides the edit toolbar. It takes the
 * current tool from the toolbar's tool provider and switches on the default mode of that tool's
 * mode. Multi-point shape and measure tools are recreated with their own bundle when keepToolMode
 * is set; otherwise they switch to pan. Ink tools always switch to pan. Nothing happens, not even
 * hiding, when there is no tool manager or no current tool.
 */
package annotation.toolbar;

import android.os.Bundle;

import com.soldebex.pdf.controls.EditToolbar;
import com.soldebex.pdf.tools.AdvancedShapeCreate;
import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import app.toolbar.ToolItem;

public final class EditToolbarDismissListener implements EditToolbar.OnCloseListener {
        public final AnnotationToolbar toolbar;
        public final boolean keepToolMode;
        public EditToolbarDismissListener(AnnotationToolbar toolbar, boolean keepToolMode) {
            this.toolbar = toolbar;
            this.keepToolMode = keepToolMode;
        }
        @Override
        public void onClose() {
            if (toolbar.getToolManager() != null) {
                Tool tool = toolbar.toolProvider.getCurrentTool();
                if (tool != null) {
                    // Cleared before any replacement tool is created below, whichever case runs.
                    tool.setForceSameNextToolMode(false);
                    ToolManager.ToolMode curToolMode = tool.getToolMode();
                    // The switch works on the default mode for the current mode, not on the
                    // current mode itself.
                    ToolManager.ToolMode baseToolMode = ToolManager.getDefaultToolMode(curToolMode);
                    switch (baseToolMode) {
                        case POLYGON_CREATE:
                        case POLYLINE_CREATE:
                        case CLOUD_CREATE:
                        case AREA_MEASURE_CREATE:
                        case PERIMETER_MEASURE_CREATE: {
                            // When keepToolMode is false, this block is skipped and control falls
                            // through to the ink case, so the shape tool is replaced by pan
                            // instead of being recreated.
                            if (keepToolMode) {
                                // recreate the same tool mode with the current tool's arguments
                                Bundle args = tool.getBundle();
                                ToolManager toolManager = toolbar.getToolManager();
                                Tool newTool = toolManager.
                                    createTool(baseToolMode, toolbar.toolProvider.getCurrentTool(), args);
                                toolManager.setTool(newTool);
                                // Only an AdvancedShapeCreate result gets the toolbar as its edit
                                // toolbar listener.
                                if (newTool instanceof AdvancedShapeCreate) {
                                    ((AdvancedShapeCreate) newTool).setOnEditToolbarListener(toolbar);
                                }
                                break;
                            }
                        }
                        case INK_CREATE:
                        case SMART_PEN_INK: {
                            // The pan tool is created with the default tool item stored under the
                            // key toolbarItem.
                            Bundle args = new Bundle();
                            args.putParcelable("toolbarItem", ToolItem.defaultItem);
                            ToolManager toolManager = toolbar.getToolManager();
                            Tool newTool = toolManager.
                                createTool(ToolManager.ToolMode.PAN, toolbar.toolProvider.getCurrentTool(), args);
                            toolManager.setTool(newTool);
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    // Runs for every mode, including the default case, as long as a current tool
                    // exists.
                    toolbar.editToolbar.setVisible(false);
                }
            }
        }
    }
