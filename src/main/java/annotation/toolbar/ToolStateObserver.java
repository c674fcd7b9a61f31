package annotation.toolbar;

import androidx.lifecycle.Observer;

import app.toolbar.ToolItem;

/**
 * Observes hidden-button state and walks every tool item of the toolbar. Each item's button,
 * addressed by the item's id, is made visible unless the item's button type is in the hidden set.
 */
public final class ToolStateObserver implements Observer<AnnotationToolbarViewModel.ButtonStates> {

        public final AnnotationToolbar toolbar;

        public ToolStateObserver(AnnotationToolbar toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void onChanged(AnnotationToolbarViewModel.ButtonStates states) {
            for (ToolItem item : this.toolbar.toolItems.values()) {
                boolean isVisible = !states.hiddenButtons.contains(item.buttonType);
                toolbar.buttons.setButtonVisible(item.id, isVisible);
            }
        }
    }
