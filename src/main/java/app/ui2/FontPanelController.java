package app.ui2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Arrays;
import java.util.List;

import org.caldavan.LibreOfficeMainActivity;

/**
 * The bottom toolbar's font panel: font name and size lists, the two color pickers and the
 * bottom sheets they switch between. FontPickerSetup wires it to the views.
 */
public final class FontPanelController {
    public final LibreOfficeMainActivity activity;
    public final List<String> fontNames = Arrays.asList("sans-serif", "serif", "monospace");
    public final List<String> fontSizes = Arrays.asList("8", "10", "12", "14", "18", "24", "36");
    /**
     * The chosen palette column and color; the color -1 means automatic.
     */
    public final int[] fontColorSelection = {0, -1};
    public final int[] backColorSelection = {0, -1};
    public ColorPaletteAdapter fontColorAdapter;
    public ColorPaletteAdapter backColorAdapter;
    public BottomSheetBehavior fontColorSheet;
    public BottomSheetBehavior backColorSheet;
    public BottomSheetBehavior bottomToolbarSheet;

    public FontPanelController(LibreOfficeMainActivity activity) {
        this.activity = activity;
    }
}
