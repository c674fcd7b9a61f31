// Stand-in for the PDF SDK's toolbar button types (outside SDK UI library): the buttons the annotation toolbar knows.
package com.soldebex.pdf.widget.toolbar.builder;

public enum ToolbarButtonType {
    PAN, INK, SMART_PEN, HIGHLIGHT, UNDERLINE, STRIKEOUT, SQUIGGLY, FREE_TEXT, CALLOUT, STICKY_NOTE,
    LINE, ARROW, RECTANGLE, OVAL, POLYGON, POLYLINE, CLOUD, FREE_HIGHLIGHT, RULER, PERIMETER, TEXT_REDACTION,
    RECT_REDACTION, SOUND, ATTACHMENT, LINK, STAMP, SIGNATURE, IMAGE, DATE, CHECKMARK, CROSS, DOT,
    TEXT_FIELD, CHECKBOX, COUNT_MEASUREMENT, AREA, ERASER, UNDO, REDO, EDIT_TOOLBAR;

    public int getValue() {
        return ordinal() + 1;
    }
}
