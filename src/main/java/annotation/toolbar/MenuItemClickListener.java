/*
 * Toggles the menu item with id 8009. When the item is checked, the menu controller clears its
 * selection and the item's action view is hidden; otherwise the item is selected and its action
 * view is shown.
 */
package annotation.toolbar;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.toolbar.ui.MenuController;

public final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        public final AnnotationToolbar toolbar;
        public final MenuController menuController;

        public MenuItemClickListener(AnnotationToolbar toolbar, MenuController menuController) {
            this.toolbar = toolbar;
            this.menuController = menuController;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == 8009) {
                if (item.isChecked()) {
                    menuController.deselect();
                    toolbar.visibilityHelper.hideItem(0, item.getActionView(), false);
                } else {
                    menuController.select(itemId);
                    toolbar.visibilityHelper.showItem(item.getActionView(), false);
                }
            }
            // Always returns false, including for id 8009, so the click is reported as not
            // consumed; other ids get no handling here.
            return false;
        }
    }
