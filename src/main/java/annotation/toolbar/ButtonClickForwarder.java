/*
 * Forwards a click on any toolbar button view to AnnotationToolbar.onButtonClick, passing the
 * toolbar held by the handler together with the clicked view.
 */
package annotation.toolbar;

import android.view.View;

public final class ButtonClickForwarder implements View.OnClickListener {

        public final AnnotationToolbarHandler handler;

        public ButtonClickForwarder(AnnotationToolbarHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            AnnotationToolbar.onButtonClick(handler.toolbar, v);
        }
    }
