/*
 * Toolbar entry for a plain button rather than a preset, so isPreset always returns false. The
 * id-only constructor gives the label placeholder and sets no icon or type. The other constructors
 * leave position at 0 and leave buttonType null unless it is passed.
 */
package app.toolbar;

import android.graphics.drawable.Drawable;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

public final class ToolbarButtonItem implements ToolbarItem {

  public int buttonId;

  public String label;

  public Drawable icon;

  public int position;

  public ToolbarButtonType buttonType;

  public ToolbarButtonItem(int buttonId) {
    this.buttonId = buttonId;
    this.label = "placeholder";
    this.position = 0;
  }

  public ToolbarButtonItem(int buttonId, String label, Drawable icon) {
    this.buttonId = buttonId;
    this.label = label;
    this.icon = icon;
  }

  public ToolbarButtonItem(int buttonId, ToolbarButtonType buttonType, String label, Drawable icon) {
    this.buttonId = buttonId;
    this.buttonType = buttonType;
    this.label = label;
    this.icon = icon;
  }

  @Override
  public final boolean isPreset() {
    return false;
  }

}
