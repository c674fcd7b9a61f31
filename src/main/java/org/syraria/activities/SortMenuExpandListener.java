/*
 * Action-expand listener that returns false from both callbacks, so an item's action view never
 * expands or collapses.
 */
package org.syraria.activities;

import android.view.MenuItem;

public final class SortMenuExpandListener implements MenuItem.OnActionExpandListener {
	@Override
	public boolean onMenuItemActionExpand(MenuItem menuItem) {
		return false;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem menuItem) {
		return false;
	}
}
