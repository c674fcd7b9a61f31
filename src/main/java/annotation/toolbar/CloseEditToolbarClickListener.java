/*
 * Click listener that closes the edit toolbar of the stored annotation toolbar each time its view
 * is tapped, by calling closeEditToolbar.
 */
package annotation.toolbar;

import android.view.View;

public final class CloseEditToolbarClickListener implements View.OnClickListener {
        public final AnnotationToolbar toolbar;
        public CloseEditToolbarClickListener(AnnotationToolbar toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void onClick(View view) {
            toolbar.closeEditToolbar();
        }
    }
