/*
 * Pairs a toolbar configuration with its index, copied from config.index at construction, and a
 * selected flag; the title is read from the config for a given context.
 */
package toolbar.switcher;

import android.content.Context;

import app.toolbar.ToolbarConfig;

public final class ToolbarSwitcherItem {

    public final ToolbarConfig config;
    public int index = -1;
    public boolean selected;

    public ToolbarSwitcherItem(ToolbarConfig config) {
        this.index = config.index;
        this.config = config;
    }

    public String getTitle(Context context) {
        return this.config.getTitle(context);
    }
}
