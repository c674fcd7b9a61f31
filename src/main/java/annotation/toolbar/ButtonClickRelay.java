package annotation.toolbar;

import android.view.View;

/**
 * Sends every click to AnnotationToolbar.onButtonClick using the handler's toolbar.
 */
public final class ButtonClickRelay implements View.OnClickListener {

        public final AnnotationToolbarHandler holder;

        public ButtonClickRelay(AnnotationToolbarHandler holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AnnotationToolbar.onButtonClick(holder.toolbar, v);
        }
    }
