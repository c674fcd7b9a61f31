package annotation.toolbar;

import androidx.lifecycle.Observer;

import app.toolbar.ToolItem;

public final class ToolVisibilityObserver implements Observer<AnnotationToolbarViewModel.ButtonStates> {

        public final AnnotationToolbarHandler holder;

        public ToolVisibilityObserver(AnnotationToolbarHandler holder) {
            this.holder = holder;
        }

        /**
         * Each change sets visibility for every tool item. A button type removed from
         * hiddenButtons therefore becomes visible again.
         */
        @Override
        public void onChanged(AnnotationToolbarViewModel.ButtonStates states) {
            for (ToolItem item : holder.toolbar.toolItems.values()) {
                boolean isVisible = !states.hiddenButtons.contains(item.buttonType);
                holder.toolbarView.buttons.setButtonVisible(item.id, isVisible);
            }
        }
    }
