/*
 * Keeps the annotation toolbar's observable state in three StateHolder objects: the current
 * toolbar configuration, a set of hidden button types, and a set of tool modes. snapshot starts
 * with no value. The two set holders start with empty sets, so buttons can be hidden before any
 * configuration arrives.
 */
package annotation.toolbar;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.state.StateHolder;
import app.state.StateValue;

import com.soldebex.pdf.tools.ToolManager;
import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

import java.util.HashSet;
import java.util.Set;

import app.toolbar.ToolbarConfig;

public final class AnnotationToolbarViewModel extends AndroidViewModel {

    public StateHolder<ToolbarSnapshot> snapshot;
    public StateHolder<ButtonStates> buttonStates;
    public StateHolder<ToolModeStates> toolModeStates;

    public AnnotationToolbarViewModel(@NonNull Application application) {
        super(application);
        this.snapshot = new StateHolder<>();
        this.buttonStates = new StateHolder<>(new ButtonStates());
        this.toolModeStates = new StateHolder<>(new ToolModeStates());
    }

    /**
     * Edits the hidden set in place and then calls notifyChanged on the same value object. Showing
     * an already shown button or hiding an already hidden one leaves the HashSet unchanged. If the
     * holder has no value, the call does nothing.
     */
    public final void setButtonShown(ToolbarButtonType buttonType, boolean shouldShow) {
        ButtonStates state = this.buttonStates.getValue();
        if (state != null) {
            if (shouldShow) {
                state.hiddenButtons.remove(buttonType);
            } else {
                state.hiddenButtons.add(buttonType);
            }
            state.notifyChanged();
        }
    }

    public static final class ButtonStates extends StateValue {
        public HashSet<ToolbarButtonType> hiddenButtons;

        public ButtonStates() {
            this.hiddenButtons = new HashSet<>();
        }
    }

    public static final class ToolModeStates extends StateValue {
        public Set<ToolManager.ToolMode> toolModes;

        public ToolModeStates() {
            this.toolModes = new HashSet<>();
        }
    }

    public static final class ToolbarSnapshot extends StateValue {

        @NonNull
        public ToolbarConfig config;

        public ToolbarSnapshot(@NonNull ToolbarConfig config) {
            this.config = config;
        }

        /**
         * Always throws, so a snapshot can only be built with a ToolbarConfig.
         */
        public ToolbarSnapshot() {
            throw new RuntimeException("Should not be called without builder");
        }
    }
}
