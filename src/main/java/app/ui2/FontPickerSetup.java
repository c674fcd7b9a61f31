/*
 * Wires the font formatting panel once. It fills the font name and size spinners from the panel's
 * lists, then builds two matching color pickers, one for text color and one for background color.
 * Each picker has an 11-column palette grid that feeds a 4-column shade grid. Each picker stores
 * its sheet behavior and palette adapter on the panel, where the toggle and back listeners read
 * them on later clicks. Both pickers share the bottom toolbar sheet.
 */
package app.ui2;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import libreoffice.reader.odt.document.reader.odt.file.reader.R;

public final class FontPickerSetup implements Runnable {
    public final FontPanelController panel;

    public FontPickerSetup(FontPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        Spinner fontNameSpinner = (Spinner) panel.activity.findViewById(R.id.font_name_spinner);
        // The spinner shows the panel's fontNames in their current order, and an empty list gives
        // an empty spinner.
        ArrayAdapter fontNameAdapter = new ArrayAdapter<>(panel.activity, android.R.layout.simple_spinner_item, panel.fontNames);
        fontNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontNameSpinner.setAdapter(fontNameAdapter);
        Spinner fontSizeSpinner = (Spinner) panel.activity.findViewById(R.id.font_size_spinner);
        ArrayAdapter fontSizeAdapter = new ArrayAdapter<>(panel.activity, android.R.layout.simple_spinner_item, panel.fontSizes);
        fontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontSizeSpinner.setAdapter(fontSizeAdapter);

        // Font color picker
        LinearLayout colorPicker = (LinearLayout) panel.activity.findViewById(R.id.toolbar_color_picker);
        RecyclerView colorView = (RecyclerView) colorPicker.findViewById(R.id.fontColorView);
        // Palette cells sit 11 per row, and the shades below sit 4 per row.
        colorView.setLayoutManager(new GridLayoutManager(panel.activity, 11));
        RecyclerView colorSubView = (RecyclerView) colorPicker.findViewById(R.id.fontColorViewSub);
        GridLayoutManager colorSubManager = new GridLayoutManager(panel.activity, 4);
        colorSubView.addItemDecoration(new FontGridSpacingDecoration());
        colorSubView.setLayoutManager(colorSubManager);
        // The shade adapter is made first because the palette adapter takes it, and both are
        // handed the same fontColorSelection object.
        ColorShadeAdapter colorShadeAdapter = new ColorShadeAdapter(panel.activity, panel.fontColorSelection);
        colorSubView.setAdapter(colorShadeAdapter);
        colorView.setAdapter(panel.fontColorAdapter = new ColorPaletteAdapter(panel.activity, colorShadeAdapter, panel.fontColorSelection));
        View colorPickerRow = panel.activity.findViewById(R.id.font_color_picker);
        View colorPickerButton = panel.activity.findViewById(R.id.font_color_picker_button);
        ColorPickerToggleListener colorToggle = new ColorPickerToggleListener(panel);
        LinearLayout bottomToolbar = (LinearLayout) panel.activity.findViewById(R.id.toolbar_bottom);
        // These behaviors are stored on the panel before any listener is attached, since
        // ColorPickerToggleListener and SheetSwitchClickListener read them on click.
        panel.fontColorSheet = BottomSheetBehavior.from(colorPicker);
        panel.bottomToolbarSheet = BottomSheetBehavior.from(bottomToolbar);
        colorPicker.findViewById(R.id.button_go_back_color_picker).setOnClickListener(new SheetSwitchClickListener(panel));
        // The row and its button share one toggle listener, so a tap on either opens the same
        // sheet.
        colorPickerRow.setOnClickListener(colorToggle);
        colorPickerButton.setOnClickListener(colorToggle);
        // The flag is false here and true on the background picker, which tells the two auto-color
        // buttons apart.
        colorPicker.findViewById(R.id.button_auto_color)
                .setOnClickListener(new AutoColorClickListener(panel, false));

        // Background color picker
        LinearLayout backColorPicker = (LinearLayout) panel.activity.findViewById(R.id.toolbar_back_color_picker);
        // Both picker layouts use the same child ids, so each lookup is scoped to its own picker
        // view and not to the activity.
        RecyclerView backColorView = (RecyclerView) backColorPicker.findViewById(R.id.fontColorView);
        backColorView.setLayoutManager(new GridLayoutManager(panel.activity, 11));
        RecyclerView backColorSubView = (RecyclerView) backColorPicker.findViewById(R.id.fontColorViewSub);
        GridLayoutManager backColorSubManager = new GridLayoutManager(panel.activity, 4);
        backColorSubView.addItemDecoration(new ColorGridSpacingDecoration());
        backColorSubView.setLayoutManager(backColorSubManager);
        ColorShadeAdapter backColorShadeAdapter = new ColorShadeAdapter(panel.activity, panel.backColorSelection);
        backColorSubView.setAdapter(backColorShadeAdapter);
        backColorView.setAdapter(panel.backColorAdapter = new ColorPaletteAdapter(panel.activity, backColorShadeAdapter, panel.backColorSelection));
        View backColorPickerRow = panel.activity.findViewById(R.id.font_back_color_picker);
        View backColorPickerButton = panel.activity.findViewById(R.id.font_back_color_picker_button);
        BackColorPickerToggleListener backColorToggle = new BackColorPickerToggleListener(panel);
        // This looks up toolbar_bottom again, so bottomToolbarSheet is set from the same view as
        // for the text color picker.
        LinearLayout backBottomToolbar = (LinearLayout) panel.activity.findViewById(R.id.toolbar_bottom);
        panel.backColorSheet = BottomSheetBehavior.from(backColorPicker);
        panel.bottomToolbarSheet = BottomSheetBehavior.from(backBottomToolbar);
        backColorPicker.findViewById(R.id.button_go_back_color_picker).setOnClickListener(new BackSheetSwitchClickListener(panel));
        backColorPickerRow.setOnClickListener(backColorToggle);
        backColorPickerButton.setOnClickListener(backColorToggle);
        backColorPicker.findViewById(R.id.button_auto_color)
                .setOnClickListener(new AutoColorClickListener(panel, true));
    }
}
