package annotation.toolbar;

import android.view.View;

    /**
     * Sends every click to AnnotationToolbar.onButtonClick using the handler's toolbar.
     */
    public final class ButtonClickListener implements View.OnClickListener {
        public final AnnotationToolbarHandler holder;
        public ButtonClickListener(AnnotationToolbarHandler holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AnnotationToolbar.onButtonClick(holder.toolbar, v);
        }
    }
