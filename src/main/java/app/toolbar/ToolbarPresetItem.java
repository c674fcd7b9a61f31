/*
 * Toolbar entry that describes a preset, so isPreset always returns true. One constructor sets the
 * type and preset name with an empty label. The other sets the type, colour and thickness and
 * leaves the name and label null.
 */
package app.toolbar;

public final class ToolbarPresetItem implements ToolbarItem {

  public int annotType;

  public String presetName;

  public String presetLabel;

  public String styleName;

  public int styleSize;

  public int colorValue;

  public int thickness;

  public ToolbarPresetItem(int annotType, String presetName) {
    this.annotType = annotType;
    this.presetName = presetName;
    this.presetLabel = "";
  }

  public ToolbarPresetItem(int annotType, int colorValue, int thickness) {
    this.annotType = annotType;
    this.colorValue = colorValue;
    this.thickness = thickness;
  }

  @Override
  public final boolean isPreset() {
    return true;
  }

}
