package app.style;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/**
 * Case number of each button type in ToolChangeObserver's switches: the ordinal for the 35 types
 * that make annotations (18, 19 and 35 are the measuring ones), 0 for the others.
 */
final class ButtonTypeMap {
    static final int[] MAP = new int[ToolbarButtonType.values().length];

    static {
        for (ToolbarButtonType type : ToolbarButtonType.values()) {
            MAP[type.ordinal()] = type.ordinal() <= 35 ? type.ordinal() : 0;
        }
    }
}
