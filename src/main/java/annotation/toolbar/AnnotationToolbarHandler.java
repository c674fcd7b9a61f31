/*
 * Observes toolbar configs, and on each change replaces the toolbar's item map with the config's
 * items, keyed by item id.
 */
package annotation.toolbar;

import androidx.lifecycle.Observer;

import app.toolbar.ToolItem;
import app.toolbar.ToolbarConfig;

/** Rebuilds the toolbar's tool items from each config it is handed. */
public final class AnnotationToolbarHandler implements Observer<ToolbarConfig> {
    public final AnnotationToolbar toolbar;
    public final ToolbarView toolbarView = new ToolbarView();

    public AnnotationToolbarHandler(AnnotationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onChanged(ToolbarConfig config) {
        // Clearing first drops items missing from the new config. A repeated id keeps the later
        // item, at the first item's place in the LinkedHashMap.
        toolbar.toolItems.clear();
        for (ToolItem item : config.toolItems) {
            toolbar.toolItems.put(item.id, item);
        }
    }

    public static final class ToolbarView {
        public final AnnotationToolbar.ButtonGroup buttons = new AnnotationToolbar.ButtonGroup();
    }
}
