/*
 * Describes an action as a numeric type with optional payload: the tool-and-selection constructor
 * always uses type 3 and the style constructor type 8, leaving unused fields null or false.
 */
package app.annotation.viewmodel;

import androidx.annotation.NonNull;

import app.saf.AnnotStyle;
import app.toolbar.ToolbarItems;

public final class ActionEvent {
    public final int type;
    public ToolbarItems.Item tool;
    public boolean selected;
    public AnnotStyle style;
    public ActionEvent(int type) {
        this.type = type;
    }
    public ActionEvent(ToolbarItems.Item tool, boolean selected) {
        this(3);
        this.tool = tool;
        this.selected = selected;
    }
    public ActionEvent(@NonNull AnnotStyle style) {
        this(8);
        this.style = style;
    }
}
