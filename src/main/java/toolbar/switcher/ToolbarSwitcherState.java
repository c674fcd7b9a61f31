package toolbar.switcher;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

import app.state.StateValue;
import app.toolbar.ToolItem;
import app.toolbar.ToolbarConfig;

/**
 * Holds the list of toolbar switcher items and requires exactly one of them to be selected. The
 * check runs at construction and again on each getSelectedItem call, and throws RuntimeException
 * otherwise. A static helper also tells whether a switcher item's config holds a tool item with a
 * given id.
 */
public final class ToolbarSwitcherState extends StateValue {

    public final List<ToolbarSwitcherItem> items;

    public ToolbarSwitcherState(@NonNull List<ToolbarSwitcherItem> items) {
        this.items = items;
        validateSingleSelection();
    }

    public ToolbarSwitcherItem getSelectedItem() {
        validateSingleSelection();
        for (ToolbarSwitcherItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        // Validation has just ensured one selected item, so this throw only serves as a fallback.
        throw new RuntimeException(SPEC_CHECK_FAIL_MSG);
    }

    public static boolean containsToolId(int id, @NonNull List<ToolItem> items) {
        for (ToolItem item : items) {
            if (item.id == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsTool(ToolbarSwitcherItem switcherItem, int returnTool) {
        ToolbarConfig config = switcherItem.config;
        // Checks the combined list first and then toolItems and overflowItems, stopping at the
        // first match; an id missing from all three gives false.
        return containsToolId(returnTool, config.getAllItems()) ||
                containsToolId(returnTool, Collections.unmodifiableList(config.toolItems)) ||
                containsToolId(returnTool, Collections.unmodifiableList(config.overflowItems));
    }

    public void validateSingleSelection() {
        int selectedCount = 0;
        for (ToolbarSwitcherItem item : items) {
            if (item.selected) {
                selectedCount++;
            }
            // Counting stops at a second selection because any count above one already fails; an
            // empty list counts zero and fails too.
            if (selectedCount > 1) {
                break;
            }
        }
        if (selectedCount != 1) {
            throw new RuntimeException(SPEC_CHECK_FAIL_MSG);
        }
    }

    private static final String SPEC_CHECK_FAIL_MSG = "State check at ToolbarSwitcherState failed. 1 state must always be selected.";
}
