/*
 * Turns each new toolbar snapshot into the configuration to display and passes it to the handler,
 * which acts as an Observer of ToolbarConfig. It copies the snapshot's config and applies the view
 * model's current tool modes to the copy. It then swaps in a version that hides the view model's
 * hidden buttons. A null snapshot is ignored.
 */
package annotation.toolbar;

import androidx.lifecycle.Observer;

import app.toolbar.ToolbarConfig;

public final class ToolbarStateObserver implements Observer<AnnotationToolbarViewModel.ToolbarSnapshot> {
        public final Observer<ToolbarConfig> observer;
        public final AnnotationToolbarViewModel viewModel;

        public ToolbarStateObserver(AnnotationToolbarViewModel viewModel,
                                             AnnotationToolbarHandler handler) {
            this.viewModel = viewModel;
            this.observer = handler;
        }

        @Override
        public void onChanged(AnnotationToolbarViewModel.ToolbarSnapshot snapshot) {
            if (snapshot != null) {
                ToolbarConfig config = snapshot.config.copy();
                // Only a snapshot change triggers this method, so a change to toolModeStates or
                // buttonStates alone is not reflected until the next snapshot arrives.
                AnnotationToolbarViewModel.ToolModeStates toolModeStates = this.viewModel.toolModeStates.getValue();
                if (toolModeStates != null) {
                    ToolbarConfig.applyToolModes(config.toolModeConfig, toolModeStates.toolModes);
                }
                AnnotationToolbarViewModel.ButtonStates buttonStates = this.viewModel.buttonStates.getValue();
                if (buttonStates != null) {
                    // The config returned by withHiddenButtons replaces the working one, so that
                    // returned object is what reaches the observer.
                    config = config.withHiddenButtons(buttonStates.hiddenButtons);
                }
                this.observer.onChanged(config);
            }
        }
    }
