package annotation.toolbar;

import android.view.View;

/**
 * Closes the edit toolbar on any click.
 */
public final class CloseEditToolbarClickListener implements View.OnClickListener {
        public final AnnotationToolbar holder;
        public CloseEditToolbarClickListener(AnnotationToolbar holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            holder.closeEditToolbar();
        }
    }
