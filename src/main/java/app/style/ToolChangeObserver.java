/*
 * Rebuilds the toolbar's preset group each time the observed tool state changes. The new tool's
 * bundle supplies the ToolbarItemInfo. Without it, or when the tool mode is flagged disabled, the
 * current group is dismissed, and only if the tool is the pan tool. Otherwise a PresetGroup is
 * filled with PRESET_COUNT items loaded from preferences, with the selected and visible items
 * marked, and the group is published through presenter.binder.presetStore.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.annotation.Prefs;
import app.preset.PresetGroup;
import app.preset.PresetItem;
import app.saf.AnnotStyle;
import app.toolbaritem.ToolbarConstants;
import app.toolbaritem.ToolbarItemInfo;
import app.toolprefs.ToolPreferences;
import app.toolstate.ToolState;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.ArrayList;

public final class ToolChangeObserver implements Observer {

  public final Context context;

  public final StylePresenter presenter;

  public ToolChangeObserver(StylePresenter presenter, Context context) {
    this.presenter = presenter;
    this.context = context;
  }

  @Override
  public final void onChanged(Object value)
  {
    ToolState.Change change = (ToolState.Change) value;
    if(context == null || change == null || change.tool == null)
    {
      return;
    }

    Bundle bundle = change.tool.getBundle();
    ToolbarItemInfo info = bundle == null ? null : bundle.getParcelable("toolbarItem");
    // A missing bundle counts as not disabled.
    boolean disabled = bundle != null && bundle.getBoolean("toolmode_disabled");
    if(info == null || disabled)
    {
      if (change.tool.getToolMode() == ToolManager.ToolMode.PAN)
      {
        PresetGroup group = presenter.binder.presetStore.get();
        if (group != null)
        {
          group.showStyleOptions = false;
          group.dismiss();
        }
      }
      return;
    }

    int buttonType = info.buttonType.getValue();
    String presetName = info.getPresetName();

    boolean showStyleOptions;
    boolean showSecondary;
    // Button types whose mapped value is 1 through 35 get style options; all other values get
    // none.
    switch (ButtonTypeMap.MAP[info.buttonType.ordinal()]) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
        showStyleOptions = true;
        break;
      default:
        showStyleOptions = false;
        break;
    }
    // Only mapped values 18, 19 and 35 show the secondary options, and all three also have style
    // options.
    switch (ButtonTypeMap.MAP[info.buttonType.ordinal()]) {
      case 18:
      case 19:
      case 35:
        showSecondary = true;
        break;
      default:
        showSecondary = false;
        break;
    }
    // Types listed in presenter.disabledTypes lose their style options but keep their secondary
    // flag.
    if(presenter.disabledTypes != null && presenter.disabledTypes.contains(info.buttonType))
    {
      showStyleOptions = false;
    }

    ToolPreferences toolPrefs = ToolPreferences.getInstance();

    // The saved index of the selected preset is keyed by button type and preset name, and it
    // defaults to 0.
    int selectedIndex = Prefs.getPrefs(context).getInt(toolPrefs.getPrefKey(buttonType, presetName), 0);

    PresetGroup group = new PresetGroup(info);

    int presetAttr = toolPrefs.getPresetAttr(buttonType);

    int defaultResId = toolPrefs.getDefaultResId(buttonType);

    // The theme attribute for this type names an array resource, and the default resource id is
    // used when the theme does not set it. Only the array's length is read.
    TypedArray array = context.obtainStyledAttributes(new int[]{
            presetAttr
    });
    int resourceId = array.getResourceId(0, defaultResId);
    array.recycle();

    TypedArray presetColors = context.getResources().obtainTypedArray(resourceId);
    int presetCount = presetColors.length();
    presetColors.recycle();

    // Presets past the array's length are built but hidden. For example, a 3-entry array makes
    // items 0 to 2 visible and hides the later ones when PRESET_COUNT is larger.
    int visibleCount = Math.min(presetCount, ToolbarConstants.PRESET_COUNT);

    ArrayList<PresetItem> items = new ArrayList<>();
    // Exactly PRESET_COUNT items are created, whatever the array's length.
    for (int i = 0; i < ToolbarConstants.PRESET_COUNT; i++)
    {
      PresetItem item = new PresetItem();
      if (buttonType != ToolbarButtonType.SMART_PEN.getValue())
      {
        item.populate(buttonType, i, context, presetName);
      }
      else
      {
        // Smart pen items are populated as ink first and then again with the stored annotation
        // type, which defaults to 8 when no preference is saved. The key gets the preset name as a
        // suffix when one is set.
        item.populate(ToolbarButtonType.INK.getValue(), i, context, presetName);
        // the smart pen preset also loads the annotation type it last used
        String annotModePrefName = "pref_preset_annot_style_more_annot_type_1030_" + i;
        if (presetName != null && !presetName.isEmpty()) {
          annotModePrefName += "_" + presetName;
        }
        int annotType = Prefs.getPrefs(context).getInt(annotModePrefName, 8);
        item.populate(annotType, i, context, presetName);
      }
      if (i == selectedIndex)
      {
        item.selected = true;
      }
      if (item.styles != null)
      {
        for (AnnotStyle annotStyle : item.styles) {
          annotStyle.visible = i < visibleCount;
        }
      }
      items.add(item);
    }

    // select the preset matching the default style, or store the default style as the first preset
    if (presetName.equals("")
            && buttonType != ToolbarButtonType.SMART_PEN.getValue())
    {
      AnnotStyle defaultStyle = ToolPreferences.getInstance().getDefaultAnnotStyle(context, buttonType, "");
      // changed stays true unless some item's first style equals the default. Either way exactly
      // one item ends up selected: the match, or the first item.
      boolean changed = true;
      for (PresetItem item : items)
      {
        item.selected = false;
      }
      for (PresetItem item : items)
      {
        if (defaultStyle.equals(item.styles.get(0)))
        {
          item.selected = true;
          changed = false;
          break;
        }
      }
      if (changed)
      {
        // The default style is written to preference slot 0 and replaces the first item's styles,
        // overriding whatever that slot held.
        Prefs.setAnnotStyle(buttonType, 0, context, presetName, defaultStyle.toStyleString());
        PresetItem firstItem = items.get(0);
        firstItem.selected = true;
        ArrayList<AnnotStyle> styles = new ArrayList<>();
        styles.add(defaultStyle);
        firstItem.styles = styles;
      }
    }

    for (PresetItem item : items)
    {
      group.items.add(item);
    }

    group.showStyleOptions = showStyleOptions;
    group.showSecondary = showSecondary;

    presenter.binder.presetStore.set(group);

  }

}
