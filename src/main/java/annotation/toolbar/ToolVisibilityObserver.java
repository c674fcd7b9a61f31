package annotation.toolbar;

import androidx.lifecycle.Observer;

import app.toolbar.ToolItem;

/**
 * Applies hidden-button state by walking the tool items of the handler's toolbar and showing or
 * hiding each button on the handler's toolbar view.
 */
public final class ToolVisibilityObserver implements Observer<AnnotationToolbarViewModel.ButtonStates> {

        public final AnnotationToolbarHandler handler;

        public ToolVisibilityObserver(AnnotationToolbarHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onChanged(AnnotationToolbarViewModel.ButtonStates states) {
            for (ToolItem item : handler.toolbar.toolItems.values()) {
                // The item list comes from handler.toolbar while the buttons come from
                // handler.toolbarView, so both must refer to the same toolbar content.
                boolean isVisible = !states.hiddenButtons.contains(item.buttonType);
                handler.toolbarView.buttons.setButtonVisible(item.id, isVisible);
            }
        }
    }
