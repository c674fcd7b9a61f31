/*
 * Handles the preset dialog closing by switching the tool manager back to a newly created pan
 * tool. Then, on devices that FileUtils does not report as tablets, it builds an analytics
 * parameter map.
 */
package app.style;

import android.content.Context;

import app.annotation.Analytics;
import app.annotation.FileUtils;
import app.presetdialog.PresetDialog;
import app.toolstate.ToolState;

import com.soldebex.pdf.tools.Tool;
import com.soldebex.pdf.tools.ToolManager;

import java.util.HashMap;

public final class PresetCloseListener implements PresetDialog.CloseCallback {

  public final Context context;

  public final ToolState toolState;

  public PresetCloseListener(ToolState toolState, Context context)
  {
    this.toolState = toolState;
    this.context = context;
  }

  @Override
  public final void onPresetClose()
  {
    final ToolManager toolManager = toolState.getToolManager();
    // Skipped when the tool state has no tool manager.
    if(toolManager != null)
    {
      // A new pan tool replaces whatever tool was active when the dialog closed.
      Tool tool = toolManager.createTool(ToolManager.ToolMode.PAN, null);
      toolManager.setTool(tool);
    }

    if(!FileUtils.isTablet(context))
    {
      // the event parameters are built, but no event is sent
      Analytics analytics = Analytics.getInstance();
      HashMap<String, String> params = new HashMap<>();
      params.put("toggle_close", "preset_close");
    }
  }

}
