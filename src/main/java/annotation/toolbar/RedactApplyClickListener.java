/*
 * Handles the apply-redactions button by showing a confirmation dialog built on the redaction
 * manager's view context. The positive button gives the redaction manager to
 * ApplyRedactionListener, and the negative button uses CancelRedactionListener. The dialog itself
 * applies nothing.
 */
package annotation.toolbar;

import android.app.AlertDialog;
import android.view.View;

import app.annotation.ApplyRedactionListener;
import app.annotation.CancelRedactionListener;
import app.annotation.FeatureGate;
import app.annotation.RedactionManager;

import com.soldebex.pdf.tools.R;
import com.soldebex.pdf.tools.ToolManager;

import java.util.HashMap;

public final class RedactApplyClickListener implements View.OnClickListener {
        public final AnnotationToolbar toolbar;
        public RedactApplyClickListener(AnnotationToolbar toolbar) {
            this.toolbar = toolbar;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, Object> properties = new HashMap<>();
            // When FeatureGate reports locked, the click does nothing and no dialog appears.
            if (!FeatureGate.isLocked()) {
                ToolManager toolManager = toolbar.getToolManager();
                // A missing tool manager also ends the click with no dialog.
                if (toolManager != null) {
                    RedactionManager redactionManager = toolManager.getRedactionManager();
                    // ask for confirmation before applying the redactions
                    new AlertDialog.Builder(redactionManager.view.getContext())
                            .setMessage(R.string.redact_apply_warning_body).setTitle(R.string.redact_apply_warning_title)
                            .setPositiveButton(R.string.apply, new ApplyRedactionListener(redactionManager))
                            .setNegativeButton(R.string.cancel, new CancelRedactionListener()).create().show();
                }
            }
        }
    }
